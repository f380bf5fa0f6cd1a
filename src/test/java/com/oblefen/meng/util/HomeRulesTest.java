package com.oblefen.meng.util;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.oblefen.meng.Backend;
import com.oblefen.meng.bean.Gps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the home screen rests on: return areas, coordinate systems and the server's fee script. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void pointInPolygonCountsInsideOutsideAndAConcaveNotch() {
        // A U shape: the notch between its arms is outside.
        List<LatLng> u = Arrays.asList(new LatLng(0, 0), new LatLng(0, 3), new LatLng(3, 3), new LatLng(3, 2),
                new LatLng(1, 2), new LatLng(1, 1), new LatLng(3, 1), new LatLng(3, 0));
        assertTrue(LatLngUtil.isPointInPolygon(new LatLng(0.5, 1.5), u));
        assertTrue(LatLngUtil.isPointInPolygon(new LatLng(2, 0.5), u));
        assertFalse(LatLngUtil.isPointInPolygon(new LatLng(2, 1.5), u));
        assertFalse(LatLngUtil.isPointInPolygon(new LatLng(4, 1), u));
    }

    @Test
    public void gpsToMapCoordinatesAndBackAgreeWithinTwoMetres() {
        CoordinateConverter converter = new CoordinateConverter(RuntimeEnvironment.getApplication());
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng map = converter.coord(new LatLng(31.2320, 121.4690)).convert();
        // GCJ-02 shifts Shanghai by some hundred metres south-east.
        assertTrue(map.latitude < 31.2320 && map.longitude > 121.4690);
        Gps back = PositionUtil.gcj02ToWgs84(map.latitude, map.longitude);
        assertEquals(31.2320, back.getWgLat(), 2e-5);
        assertEquals(121.4690, back.getWgLon(), 2e-5);
        // Outside China nothing is shifted.
        assertEquals(48.8566, converter.coord(new LatLng(48.8566, 2.3522)).convert().latitude, 1e-9);
    }

    @Test
    public void feeScriptChargesPerStartedHalfHour() {
        String script = Backend.start().seed("home").get("calculate_way").getAsString();
        String[] fees = new String[4];
        int[] seconds = {1, 1800, 1801, 5400};
        for (int i = 0; i < seconds.length; i++) {
            fees[i] = JsUtil.callScriptFunction(script, "rentalCalculate", new Integer[]{seconds[i]},
                    RuntimeEnvironment.getApplication(), "HomeRulesTest");
        }
        assertEquals(Arrays.asList("1.00", "1.00", "2.00", "3.00"), Arrays.asList(fees));
    }
}
