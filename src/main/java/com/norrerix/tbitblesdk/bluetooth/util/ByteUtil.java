/*
 * Static helpers that turn byte arrays into hex text and convert between byte[] and Byte[]. The
 * hex variants all build on bytesToHexString, and decode reads each byte as an unsigned value.
 */
package com.norrerix.tbitblesdk.bluetooth.util;

/**
 * Byte array conversions; hex text is lower case.
 */
public class ByteUtil {

    /**
     * "0a 1b ff" form.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // Masking with 0xFF makes the byte unsigned before formatting, so (byte) -1 prints as
            // ff rather than a negative number.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    public static String boxedBytesToHexString(Byte[] bytes) {
        return bytesToHexString(toPrimitive(bytes));
    }

    /**
     * "0a1bff" form.
     */
    public static String bytesToHexStringWithoutSpace(byte[] bytes) {
        // Removes the separators from the spaced form; null input still yields an empty string,
        // because the spaced form does.
        return bytesToHexString(bytes).replace(" ", "");
    }

    /**
     * A null array gives null. Every element must be non-null, since unboxing a null Byte throws
     * NullPointerException.
     */
    public static byte[] toPrimitive(Byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i];
        }
        return result;
    }

    /**
     * Expects a non-null array; the result is a new array with one boxed Byte per input byte.
     */
    public static Byte[] toBoxed(byte[] bytes) {
        Byte[] result = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i];
        }
        return result;
    }

    /**
     * Each byte as its unsigned value.
     */
    public static int[] decode(Byte[] bytes) {
        int[] result = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // For example, a stored byte of -2 (0xfe) yields 254.
            result[i] = bytes[i] & 0xFF;
        }
        return result;
    }
}
