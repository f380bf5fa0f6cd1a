package com.norrerix.tbitblesdk.Bike.util;

import com.norrerix.tbitblesdk.Bike.model.ManufacturerAd;
import com.norrerix.tbitblesdk.Bike.model.ParsedAd;

public class BikeUtil {

    /**
     * Request codes kept for the user: 0 success, -3 timeout, -4 BLE unsupported, -5 Bluetooth
     * off. Every other code becomes -1, failure.
     */
    public static int parseResultCode(int code) {
        switch (code) {
            case 0:
            case -3:
            case -4:
            case -5:
                return code;
            default:
                return -1;
        }
    }

    /**
     * The machine id a lock advertises: the first 9 hex digits of its manufacturer data.
     */
    public static String getMachineId(byte[] scanRecord) {
        return ManufacturerAd.parse(ParsedAd.parse(scanRecord).getData()).getMachineId();
    }
}
