/*
 * Builds frames with each organizer and compares them with hand-computed strings, then feeds reply
 * strings to the parsers to see which are accepted. A reply is matched against the command of the
 * frame the same organizer built last, so each parse test builds a request first.
 */
package com.dorvito.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvito.RetResult;
import com.dorvito.error.ErrorManager;
import com.dorvito.protocol.satetyunit_zx.SFrameOrgenize;
import com.dorvito.protocol.uhf_cw.RFrameOrganize;
import com.dorvito.protocol.zbord.ZFrameOrganize;

import org.junit.Test;

/**
 * The three frame layers: Z board (CA..AC), UHF module (C88C..0D0A) and safety unit (55..).
 */
public class FrameOrganizeTest {

    /**
     * Byte sum of hex text modulo 256, the Z frame checksum: "CA82" gives 0x14C, kept as 4C.
     */
    private static int sum(String hex) {
        int sum = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return sum & 0xFF;
    }

    @Test
    public void zFrameCarriesLowFirstLengthAndByteSum() {
        StringBuffer frame = new StringBuffer();
        assertTrue(new ZFrameOrganize().getFrameStr("3112", "82", frame).isSuccess());
        // The serial byte is not fixed by the test, so it is read back from the frame.
        String serial = frame.substring(6, 8);
        // CA, command 3112, serial, data length 0100 (1, low byte first), CA, then the data 82.
        String body = "CA3112" + serial + "0100CA82";
        assertEquals(body + String.format("%02X", sum(body)) + "AC", frame.toString());

        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            data.append("5A");
        }
        new ZFrameOrganize().getFrameStr("0811", data.toString(), frame);
        // 300 is 0x012C, written low byte first as 2C01.
        assertEquals("2C01", frame.substring(8, 12));
        // Nine bytes besides the data: CA, command 2, serial, length 2, CA, sum, AC, which is 18
        // hex characters.
        assertEquals(300 * 2 + 18, frame.length());
    }

    @Test
    public void zFrameParsingChecksReplyCommandAndLength() {
        ZFrameOrganize organize = new ZFrameOrganize();
        organize.getFrameStr("3112", "82", new StringBuffer());
        StringBuffer data = new StringBuffer();

        // Reply command B112 is 3112 with the top bit set; length 0200 is 2, matching the data
        // 8231.
        RetResult ok = organize.frameParsing("CAB112010200CA8231" + "00AC", data);
        assertTrue(ok.isSuccess());
        assertEquals("8231", data.toString());

        RetResult error = organize.frameParsing("CAF112010300CA010300" + "00AC", data);
        assertFalse(error.isSuccess());
        assertEquals("红外错误:帧结束位验证错误", error.getError());

        // B113 does not answer 3112, even with length 0 and no data.
        RetResult wrongCommand = organize.frameParsing("CAB113010300CA010300" + "00AC", data);
        assertEquals("返回帧命令类型错误", wrongCommand.getError());
        assertEquals("返回帧命令类型错误", organize.frameParsing("CAB113010000CA" + "00AC", data).getError());

        // Length 3 with only two data bytes present.
        RetResult badLength = organize.frameParsing("CAB112010300CA8231" + "00AC", data);
        assertEquals("Z板接收帧解析失败(数据域长度与长度域不符)", badLength.getError());

        // A string too short to hold a header is an illegal argument.
        RetResult shortFrame = organize.frameParsing("CAB11201", data);
        assertEquals(ErrorManager.CommIllegalArgument.getValue(), shortFrame.getError());
    }

    @Test
    public void uhfFrameCarriesWholeLengthAndBcc() {
        StringBuffer frame = new StringBuffer();
        assertTrue(new RFrameOrganize().getFrameStr("00", "", frame).isSuccess());
        // Length 0008 counts the whole frame; the BCC 08 is the XOR of length, command and data:
        // 00 ^ 08 ^ 00.
        assertEquals("C88C000800080D0A", frame.toString());
        new RFrameOrganize().getFrameStr("84", "0102", frame);
        // 00 ^ 0A ^ 84 ^ 01 ^ 02 = 8D.
        assertEquals("C88C000A8401028D0D0A", frame.toString());
    }

    @Test
    public void uhfFrameParsingMatchesReplyCommand() {
        RFrameOrganize organize = new RFrameOrganize();
        StringBuffer data = new StringBuffer();
        organize.getFrameStr("84", "0102", new StringBuffer());
        // Request 84 is answered by 85; the BCC position holds 00 and the frame still passes.
        assertTrue(organize.frameParsing("C88C000C8501020304000D0A", data).isSuccess());
        assertEquals("01020304", data.toString());
        // 87 is the wrong reply command, and 000D disagrees with the 12 bytes present.
        assertFalse(organize.frameParsing("C88C000C8701020304000D0A", data).isSuccess());
        assertFalse(organize.frameParsing("C88C000D8501020304000D0A", data).isSuccess());
        assertEquals(ErrorManager.CommIllegalArgument.getValue(), organize.frameParsing("C88C0008", data).getError());

        organize.getFrameStr("8E", "", new StringBuffer());
        // 8E is answered by E0, and 8F is rejected as a format error.
        assertTrue(organize.frameParsing("C88C000AE01122000D0A", data).isSuccess());
        assertEquals("1122", data.toString());
        assertEquals(ErrorManager.UHFFrameFormatErr.getValue(),
                organize.frameParsing("C88C000A8F1122000D0A", data).getError());

        organize.getFrameStr("E3", "01", new StringBuffer());
        // E3 is answered by 8F, and E4 is rejected.
        assertTrue(organize.frameParsing("C88C000A8F0100000D0A", data).isSuccess());
        assertFalse(organize.frameParsing("C88C000AE40100000D0A", data).isSuccess());
    }

    @Test
    public void safetyFrameCarriesDataByteCountAndLrc() {
        StringBuffer frame = new StringBuffer();
        assertTrue(new SFrameOrgenize().getFrameStr("00A00700", "", frame).isSuccess());
        // 55, command 00A00700, data byte count 0000, then the LRC.
        assertEquals("5500A00700000058", frame.toString());

        frame = new StringBuffer();
        new SFrameOrgenize().getFrameStr("00A00300", "0102030405", frame);
        // Both frames end in 58: the bytes after 55 XOR to A7 in each, and 58 is A7 inverted.
        assertEquals("5500A00300000501020304" + "0558", frame.toString());

        // The two-argument constructor with getFrameStr(frame) builds the same frame as the
        // three-argument getFrameStr.
        SFrameOrgenize organize = new SFrameOrgenize("00A00300", "0102030405");
        frame = new StringBuffer();
        organize.getFrameStr(frame);
        assertEquals("5500A0030000050102030405" + "58", frame.toString());
    }
}
