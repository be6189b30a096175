package com.dorvito.utils;

/**
 * Conversions between bytes, numbers and upper-case hex text.
 */
public class DataConvert {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "0A1B" gives {0x0A, 0x1B}. An odd trailing character is dropped.
     */
    public static byte[] toBytes(String hex) {
        byte[] ret = new byte[hex.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return ret;
    }

    public static String toHexString(byte[] data) {
        StringBuilder ret = new StringBuilder(data.length * 2);
        for (byte b : data) {
            ret.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return ret.toString();
    }

    /**
     * The low {@code bytes} bytes of value, most significant first: (0x1234, 3) gives "001234".
     */
    public static String toHexString(int value, int bytes) {
        byte[] data = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            data[bytes - 1 - i] = (byte) (value >> (8 * i));
        }
        return toHexString(data);
    }

    /**
     * The byte sum of the hex text, modulo 256, as two characters: "CAFF" gives "C9".
     */
    public static String getSumValue(String hex) {
        int sum = 0;
        for (byte b : toBytes(hex)) {
            sum += b & 0xFF;
        }
        return toHexString(sum, 1);
    }
}
