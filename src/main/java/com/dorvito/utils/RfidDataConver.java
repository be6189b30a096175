/*
 * Converts hex-string payloads for RFID frames: it pads a value to a fixed byte length, can swap
 * the characters within each pair, and computes XOR checksums over two-character hex bytes.
 */
package com.dorvito.utils;

public class RfidDataConver {
    public static String dataPadding(String data, int length, char padding, boolean isLeft, boolean isInversion) {
        int position = 0;
        StringBuffer retData = new StringBuffer(data);

        // The target length counts bytes, so it is doubled to get two hex characters per byte;
        // input that is already long enough passes through unchanged.
        while (retData.length() < length * 2) {
            if (isLeft) {
                retData.insert(0, padding);
            } else {
                retData.append(padding);
            }
        }

        // Swap the two characters within each pair
        if (isInversion) {
            String dataCache = retData.toString();
            // Reads from the unmodified copy, so each write uses an original character; "1234"
            // becomes "2143".
            for (char c : dataCache.toCharArray()) {
                if (position % 2 == 0)
                    retData.replace(position + 1, position + 2, String.valueOf(c));
                else
                    retData.replace(position - 1, position, String.valueOf(c));
                position++;
            }
        }

        return retData.toString();
    }

    /* XOR of all hex bytes */
    public static String getBCC(String data) {
        // Input must hold at least one whole byte; for "0102" the result is 01 XOR 02 = 03.
        int ret = Integer.parseInt(data.substring(0, 2), 16);

        for (int index = 2; index < data.length(); index += 2) {
            ret = ret ^ Integer.parseInt(data.substring(index, index + 2), 16);
        }

        return DataConvert.toHexString(ret, 1);
    }

    public static String getLRC(String data) {
        int lrc = 0;
        String retData = "";

        if (data.length() % 2 != 0) {
            return "00";
        }

        lrc = Integer.parseInt(data.substring(0, 2), 16);
        for (int i = 2; i <= data.length() - 2; i+=2) {
            lrc = lrc ^ Integer.parseInt(data.substring(i, i + 2), 16);
        }

        // The XOR fits in one byte, so ~lrc is negative and toHexString always gives eight digits;
        // the last two are the complemented byte, so 03 becomes "fc".
        retData = Integer.toHexString(~lrc);

        return retData.substring(retData.length() - 2, retData.length());
    }
}
