/*
 * Converts command hex text to raw bytes. The framing step passes the bytes on as they are.
 */
package com.quavaria.bluetoothcommunication.util;

/**
 * Turns Constant's hex commands into the bytes written to the tag.
 */
public class encodeUtil {

    /**
     * Two hex digits per byte, e.g. "AABBCC0163" gives AA BB CC 01 63. An odd last digit is
     * dropped.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair is parsed in base 16 and narrowed to a byte, so "FF" gives 255 and then
            // -1. A non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The commands already come framed (AABBCC, length, command), so the bytes go on unchanged.
     */
    public static byte[] encodeMessage(byte[] data) {
        // Returns the same array, not a copy, so later changes by the caller show in the data
        // written.
        return data;
    }
}
