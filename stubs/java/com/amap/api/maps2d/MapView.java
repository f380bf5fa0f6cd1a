// Stand-in for AMap 2D's MapView (the real one shows AMap tiles from the network): draws a flat
// background with the map's areas, lines, markers and own position in Web Mercator around the
// camera target; shows a marker's info window above it; reports taps on markers and the map.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker infoMarker;
    private View infoView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub, while AMap's MapView needs them forwarded
     * from the host to create, pause and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    void showInfoWindow(Marker marker) {
        hideInfoWindow(infoMarker);
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        View view = adapter == null ? null : adapter.getInfoWindow(marker);
        if (view == null && adapter != null) {
            view = adapter.getInfoContents(marker);
        }
        if (view == null) {
            TextView text = new TextView(getContext());
            text.setText(marker.getTitle());
            text.setBackgroundColor(0xFFFFFFFF);
            view = text;
        }
        infoMarker = marker;
        infoView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoMarker) {
            removeView(infoView);
            infoMarker = null;
            infoView = null;
        }
    }

    Marker getInfoWindowMarker() {
        return infoMarker;
    }

    private double scale() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density / 2;
    }

    /** The largest zoom at which the area fits inside the view, less the padding on each side. */
    float zoomToFit(LatLngBounds bounds, int padding) {
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 180 * scale();
        double spanY = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / Math.PI * scale();
        double fit = Math.min((getWidth() - 2.0 * padding) / spanX, (getHeight() - 2.0 * padding) / spanY);
        return (float) (map.getCameraPosition().zoom + Math.log(fit) / Math.log(2));
    }

    private PointF toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double x = (point.longitude - camera.target.longitude) / 180 * scale();
        double y = (mercatorY(camera.target.latitude) - mercatorY(point.latitude)) / Math.PI * scale();
        return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
    }

    private LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double lng = camera.target.longitude + (x - getWidth() / 2.0) / scale() * 180;
        double my = mercatorY(camera.target.latitude) - (y - getHeight() / 2.0) / scale() * Math.PI;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(my)) - Math.PI / 2), lng);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private Path path(List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    private int iconHeight(Marker marker) {
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        return icon == null ? 0 : icon.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoView != null && infoMarker.getPosition() != null) {
            PointF p = toScreen(infoMarker.getPosition());
            int x = (int) p.x - infoView.getMeasuredWidth() / 2;
            int y = (int) p.y - iconHeight(infoMarker) - infoView.getMeasuredHeight();
            infoView.layout(x, y, x + infoView.getMeasuredWidth(), y + infoView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(0xFFF2EFE9);
        for (Polygon polygon : map.getPolygons()) {
            Path path = path(polygon.getPoints());
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getOptions().getFillColor());
            canvas.drawPath(path, paint);
            if (polygon.getOptions().getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polygon.getOptions().getStrokeWidth());
                paint.setColor(polygon.getOptions().getStrokeColor());
                canvas.drawPath(path, paint);
            }
        }
        for (Polyline polyline : map.getPolylines()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polyline.getOptions().getWidth());
            paint.setColor(polyline.getOptions().getColor());
            canvas.drawPath(path(polyline.getPoints()), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y, 8 * density, paint);
            }
        }
        if (map.getMyLocation() != null) {
            PointF p = toScreen(map.getMyLocation());
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 9 * density, paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finished tap has any effect here; this stub has no pan or pinch, unlike AMap's
        // map gestures.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float reach = 24 * getResources().getDisplayMetrics().density;
        List<Marker> markers = map.getMapScreenMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(marker.getPosition());
            if (Math.hypot(event.getX() - p.x, event.getY() - p.y - iconHeight(marker) / 2f) <= reach) {
                AMap.OnMarkerClickListener listener = map.getMarkerClickListener();
                if (listener == null || !listener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return true;
            }
        }
        if (map.getMapClickListener() != null) {
            map.getMapClickListener().onMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }
}
