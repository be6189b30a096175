/*
 * Checks RfidDataConver's hex padding and checksum helpers on fixed inputs, and the branches by
 * which EErrorIndex.getDescription turns an error code into text.
 */
package com.dorvito.utils;

import static org.junit.Assert.assertEquals;

import com.dorvito.protocol.zbord.EErrorIndex;

import org.junit.Test;

public class ConversionTest {

    @Test
    public void paddingBccAndLrc() {
        // The second argument is a length in bytes. "A1B" is padded on the left with 0 to four
        // characters, and "A" on the right with F to two. The last flag swaps the two characters
        // of each byte, so "0A1B" becomes "A0B1". "ABCDEF" is already longer than two bytes and
        // comes back unchanged.
        assertEquals("0A1B", RfidDataConver.dataPadding("A1B", 2, '0', true, false));
        assertEquals("AF", RfidDataConver.dataPadding("A", 1, 'F', false, false));
        assertEquals("A0B1", RfidDataConver.dataPadding("0A1B", 2, '0', true, true));
        assertEquals("ABCDEF", RfidDataConver.dataPadding("ABCDEF", 2, '0', true, false));

        // BCC is the XOR of the bytes: 01^02=03 and FF^0F=F0. LRC is the inverted byte sum in
        // lower case, so 01+02=03 gives fc. An odd-length input gives 00.
        assertEquals("03", RfidDataConver.getBCC("0102"));
        assertEquals("F0", RfidDataConver.getBCC("FF0F"));

        assertEquals("fc", RfidDataConver.getLRC("0102"));
        assertEquals("00", RfidDataConver.getLRC("010"));
    }

    @Test
    public void errorDescriptionBranches() {
        // A code shorter than six characters, a known class and detail, a detail FF, class 80 and
        // an unknown class each take a separate branch.
        assertEquals("错误码长度不足", EErrorIndex.getDescription("0103"));
        assertEquals("红外错误:帧结束位验证错误", EErrorIndex.getDescription("010300"));
        assertEquals("参数升级包错误", EErrorIndex.getDescription("310200"));
        assertEquals("电源未定义错误(错误码FF)", EErrorIndex.getDescription("33FF00"));
        assertEquals("扫描头返回错误,错误码:0102", EErrorIndex.getDescription("800102"));
        assertEquals("非已定义的错误类:非已定义的错误详情", EErrorIndex.getDescription("7F7F00"));
    }
}
