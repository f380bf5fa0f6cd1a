/*
 * Decodes the 12-byte manufacturer-specific payload of a bike's advertisement into its fields.
 * parse is the only code here that fills them; the setters simply store values. Input of any other
 * length yields an object that keeps the constructor defaults.
 */
package com.norrerix.tbitblesdk.Bike.model;

import android.text.TextUtils;

import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;

import java.util.Arrays;

public class ManufacturerAd {
    private byte[] manuId;
    private byte[] maskId;
    private String machineId;
    private byte[] reverse;
    private int hardwareVersion;
    private int softwareVersion;
    private int type;


    /**
     * Defaults used when parse gets unusable input: manuId, maskId and reverse each hold a single
     * zero byte, machineId is empty, and the version and type ints are 0.
     */
    public ManufacturerAd(){
        manuId = new byte[1];
        maskId = new byte[1];
        machineId = "";
        reverse = new byte[1];
    }

    public void setManuId(byte[] manuId) {
        this.manuId = manuId;
    }

    public void setMaskId(byte[] maskId) {
        this.maskId = maskId;
    }

    public byte[] getManuId() {
        return manuId;
    }

    public byte[] getMaskId() {
        return maskId;
    }

    public byte[] getReverse() {
        return reverse;
    }

    public int getSoftwareVersion() {
        return softwareVersion;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ManufacturerAd{" +
                "manuId=" + Arrays.toString(manuId) +
                ", maskId=" + Arrays.toString(maskId) +
                ", machineId='" + machineId + '\'' +
                ", reverse=" + Arrays.toString(reverse) +
                ", hardwareVersion=" + hardwareVersion +
                ", softwareVersion=" + softwareVersion +
                ", type=" + type +
                '}';
    }

    /**
     * Layout: byte 0 manuId, byte 1 maskId, bytes 2 to 7 machineId, byte 8 reverse, byte 9
     * hardware version, byte 10 software version, byte 11 type. Null or any length other than
     * exactly 12 returns the defaults without an error.
     */
    public static ManufacturerAd parse(byte[] data){
        ManufacturerAd ad = new ManufacturerAd();
        if (data !=null && data.length == 12){
            ad.setManuId(new byte[]{data[0]});
            ad.setMaskId(new byte[]{data[1]});
            // Arrays.copyOfRange(data, 2, 8) takes six bytes, indices 2 up to but not including 8.
            String machineId = ByteUtil.bytesToHexStringWithoutSpace(Arrays.copyOfRange(data,2,8));
            // Only the first nine characters of the hex text are kept, so a 12-character string is
            // cut to 9; shorter text is stored unchanged.
            if(!TextUtils.isEmpty(machineId) && machineId.length() >= 9) {
                machineId = machineId.substring(0, 9);
            }
            ad.setMachineId(machineId);
            ad.setReverse(new byte[]{data[8]});
            // The bytes are widened without masking, so a value of 0x80 or above is stored as a
            // negative int, for example 0x80 becomes -128.
            ad.setHardwareVersion(data[9]);
            ad.setSoftwareVersion(data[10]);
            ad.setType(data[11]);
        }
        return ad;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setReverse(byte[] reverse) {
        this.reverse = reverse;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public void setSoftwareVersion(int softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }
}
