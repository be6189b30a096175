/*
 * Exercises UHFFunction, HFFunction, SafetyZXFunction and ZBoardFunction over one ZCommandM, with
 * every reply taken from the table held by the ReplyTable rule. setUp loads the native library and
 * installs TABLE before the device is built; a test that needs other replies calls table.use again
 * mid-test, and the requests after it answer from the new text. Each check follows a call either
 * to its parsed output buffer or, through getData, to the frame it sent, so building and parsing
 * are both asserted.
 */
package com.dorvito.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvito.RetResult;
import com.dorvito.error.ErrorManager;
import com.dorvito.product.hardware.ZCommandM;
import com.dorvito.stub.ReplyTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The function classes joined to ZCommandM, the libzdevice stand-in and the Z board stand-in
 * answering from this test's table.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionLayerTest {

    /**
     * Lines are keyed by board command and, after the colon, the module or safety unit command of
     * the request, as the sent frames below show: setTransmitPower sends command 10 and is
     * answered by the 0811:10 line. A UHF reply whose first byte is 01 passes where 00 fails, and
     * safety unit replies open with status 9000.
     */
    private static final String TABLE = "3125\n"
            + "0811:00 01020A\n"
            + "0811:02 020001\n"
            + "0811:04 000004D2\n"
            + "0811:12 01 01 0BB8 0A28\n"
            + "0811:10 01\n"
            + "0811:16 02 0E0A3D 0E0E25\n"
            + "0811:14 01\n"
            + "0811:22 00000001 12345678\n"
            + "0811:20 01\n"
            + "0811:30 01\n"
            + "0811:54 010001\n"
            + "0811:52 01\n"
            + "0811:2E 01 08 00\n"
            + "0811:2C 01\n"
            + "0811:8E A1B2C3D4 0000 E2003412B802011234567890\n"
            + "0811:E1 1122334455667788\n"
            + "0811:E3 0100\n"
            + "2511 04A1B2C3\n"
            + "2512 00112233445566778899AABBCCDDEEFF\n"
            + "0611:00A00100 9000 312E3030 322E3031 1111111111111111 2222222222222222\n"
            + "0611:00A00700 9000 2222222222222222 A5A5A5A5A5A5A5A5\n"
            + "0611:00A00200 9000 0102030405060708\n"
            + "0611:00A00201 9000\n"
            + "0611:00A00300 9000 CAFE0001\n"
            + "0611:00A00400 9000 DEADBEEF\n"
            + "0611:00A00500 9000 0A0B0C0D\n"
            + "0611:00A00600 9000\n"
            + "3112:82 82 312E302E35\n"
            + "3112:81 81 312E30\n"
            + "3112:93 93 0A\n"
            + "3112:84 84 5F\n";

    /**
     * A 16-hex-digit tag ID for the crypto calls; macCheck with the 4-digit ID 0123 is refused in
     * argumentsAreCheckedBeforeSending.
     */
    private static final String TID = "0123456789ABCDEF";

    @Rule
    public ReplyTable table = new ReplyTable();

    private ZCommandM device;
    private UHFFunction uhf;

    @Before
    public void setUp() throws IOException {
        // ZCommand declares its natives without loading the library, so the test loads it before
        // building ZCommandM, as RfidImpl does in the app.
        System.loadLibrary("zdevice");
        table.use(TABLE);
        device = new ZCommandM();
        uhf = new UHFFunction(device);
    }

    /**
     * Using getError as the message prints the failure text together with the texts of any failed
     * causes it chains.
     */
    private static void assertSuccess(RetResult result) {
        assertTrue(result.getError(), result.isSuccess());
    }

    @Test
    public void uhfVersionsAndDeviceId() throws IOException {
        // One buffer serves all three UHF getters without being cleared, so each getter replaces
        // its content.
        StringBuffer value = new StringBuffer();
        assertSuccess(uhf.getHardweraVer(value));
        // Reply bytes 01 02 0A become "1.2.10": each byte in decimal, joined by dots.
        assertEquals("1.2.10", value.toString());
        assertSuccess(uhf.getFirmwareVer(value));
        assertEquals("2.0.1", value.toString());
        assertSuccess(uhf.getDeviceID(value));
        // 0x000004D2 is 1234 in decimal.
        assertEquals("1234", value.toString());
        // an ID with the top bit set
        table.use("0811:04 80000000\n");
        assertSuccess(uhf.getDeviceID(value));
        // The ID is read as unsigned: 0x80000000 gives 2147483648 rather than a negative int.
        assertEquals("2147483648", value.toString());
        // HFFunction parses the same reply to the same value.
        assertSuccess(new HFFunction(device).getDeviceID(value));
        assertEquals("2147483648", value.toString());
    }

    @Test
    public void transmitPower() {
        StringBuffer power = new StringBuffer();
        assertSuccess(uhf.getTransmitPower(power));
        // The reply 01 01 0BB8 0A28 yields only its last two fields, joined.
        assertEquals("0BB80A28", power.toString());
        // Powers are sent times 100: 30 becomes 3000 (0BB8) and 26 becomes 2600 (0A28).
        RetResult set = uhf.setTransmitPower("01", 1, 30, 26);
        assertSuccess(set);
        // Length 000E counts the whole frame, 14 bytes: header 2, length 2, command 1, data 6, BCC
        // 1, tail 2.
        assertTrue(set.getData("SEND_FRAME_UHF").startsWith("C88C000E10" + "01" + "01" + "0BB8" + "0A28"));
    }

    @Test
    public void frequencyHopping() {
        List<String> points = new ArrayList<>();
        assertSuccess(uhf.getFH(points));
        // Reply 02 0E0A3D 0E0E25 is a count followed by that many three-byte points, returned as
        // hex strings.
        assertEquals(Arrays.asList("0E0A3D", "0E0E25"), points);
        RetResult set = uhf.setFH(Arrays.asList(0x0E0A3D, 0x0E0E25));
        assertSuccess(set);
        // Points go in as ints and leave as three bytes each after the count 02; length 000F is 15
        // bytes.
        assertTrue(set.getData("SEND_FRAME_UHF").startsWith("C88C000F14" + "02" + "0E0A3D" + "0E0E25"));
    }

    @Test
    public void gen2IsWrittenBackFromTheOneRead() throws IOException {
        StringBuffer gen2 = new StringBuffer();
        assertSuccess(uhf.getGen2(gen2));
        // Both reply words, eight bytes, come back as one hex string.
        assertEquals("0000000112345678", gen2.toString());
        // algorithm 1 (dynamic Q), startQ 4, minQ 2, maxQ 8, session 2; bit 0 kept as read
        RetResult set = uhf.setgetGen2((short) 1, (short) 4, (short) 2, (short) 8, (short) 2);
        assertSuccess(set);
        // Only the first word is built from the arguments; 00000000 follows it, so the second word
        // read, 12345678, is not carried over.
        assertTrue(set.getData("SEND_FRAME_UHF").startsWith("C88C001020" + "0142802100000000"));
        // dynamic Q takes minQ and maxQ from bit 24, whatever bit 0 holds
        table.use("0811:22 00000000 12345678\n0811:20 01\n");
        set = uhf.setgetGen2((short) 1, (short) 4, (short) 2, (short) 8, (short) 2);
        // With bit 0 read as clear the built word ends 20 instead of 21.
        assertTrue(set.getData("SEND_FRAME_UHF").startsWith("C88C001020" + "0142802000000000"));
        // HFFunction builds the identical frame from the same read.
        set = new HFFunction(device).setgetGen2((short) 1, (short) 4, (short) 2, (short) 8, (short) 2);
        assertTrue(set.getData("SEND_FRAME_UHF").startsWith("C88C001020" + "0142802000000000"));
    }

    @Test
    public void inventoryArea() {
        RetResult set = uhf.setInventoryArea("00000000", "03", 0, 4);
        assertSuccess(set);
        // Password 4 bytes, region 1 byte, then offset and length as 2 bytes each; length 0011 is
        // 17 bytes.
        assertTrue(set.getData("SEND_FRAME_UHF").startsWith("C88C001130" + "00000000" + "03" + "0000" + "0004"));
    }

    @Test
    public void linkCombination() {
        StringBuffer code = new StringBuffer();
        StringBuffer text = new StringBuffer();
        // Code and text both come from the single 0811:54 reply, which
        // failureStatusOfTheModuleIsAnError replaces to make this call fail.
        assertSuccess(uhf.getLinkComb(code, text));
        assertEquals("02", code.toString());
        assertEquals("PR_ASK/Miller4/250KHz", text.toString());
        assertSuccess(uhf.setLinkComb("01", "01"));
    }

    @Test
    public void region() {
        StringBuffer code = new StringBuffer();
        StringBuffer text = new StringBuffer();
        assertSuccess(uhf.getArea(code, text));
        assertEquals("08", code.toString());
        assertEquals("USA(902MHz-928MHz)", text.toString());
        // Region code 08 is accepted here, while setArea("01", "03") is refused before sending.
        assertSuccess(uhf.setArea("01", "08"));
    }

    @Test
    public void tagSecurity() {
        StringBuffer random = new StringBuffer();
        StringBuffer tid = new StringBuffer();
        // The 8E reply holds the random A1B2C3D4, then two bytes that are not returned, then the
        // TID as the rest.
        assertSuccess(uhf.getTagRandom("00000000", "01", "E2000000000000000000000A", 2, "03", 0, "", random, tid));
        assertEquals("A1B2C3D4", random.toString());
        assertEquals("E2003412B802011234567890", tid.toString());
        StringBuffer token2 = new StringBuffer();
        // getToken2 takes an 8-byte token; a 2-byte one is refused before anything is sent.
        assertSuccess(uhf.getToken2("0102030405060708", token2));
        assertEquals("1122334455667788", token2.toString());
        // Passes because the E3 reply starts with 01; the reply 0000 makes it fail.
        assertSuccess(uhf.writeConfirm("01"));
    }

    @Test
    public void hf() {
        HFFunction hf = new HFFunction(device);
        assertSuccess(hf.open());
        StringBuffer uid = new StringBuffer();
        // HF replies are keyed by board command alone (2511 for the UID, 2512 for the block data),
        // with no colon part.
        assertSuccess(hf.getUID("00", uid));
        assertEquals("04A1B2C3", uid.toString());
        StringBuffer data = new StringBuffer();
        RetResult read = hf.readData("00", uid.toString(), "04", "00", "FFFFFFFFFFFF", data);
        assertSuccess(read);
        assertEquals("00112233445566778899AABBCCDDEEFF", data.toString());
        // After the CA separator come the first argument 00, a 04 that matches the UID's byte
        // count, the UID, the third and fourth arguments 04 and 00, and the six-byte key.
        assertTrue(read.getData("SEND_FRAME_BOARD").contains("CA" + "00" + "04" + "04A1B2C3" + "04" + "00" + "FFFFFFFFFFFF"));
        assertSuccess(hf.setInventoryArea("00000000", "03", 0, 4));
        assertSuccess(hf.close());
    }

    @Test
    public void safetyUnitVerification() {
        SafetyZXFunction safety = new SafetyZXFunction(device);
        assertSuccess(safety.open());
        StringBuffer softVer = new StringBuffer();
        StringBuffer hardVer = new StringBuffer();
        StringBuffer cesamId = new StringBuffer();
        StringBuffer yesamId = new StringBuffer();
        // The 00A00100 reply after 9000 splits into two 4-byte versions shown as ASCII text
        // (312E3030 is "1.00") and two 8-byte IDs kept as hex.
        assertSuccess(safety.bootVerify(softVer, hardVer, cesamId, yesamId));
        assertEquals(Arrays.asList("1.00", "2.01", "1111111111111111", "2222222222222222"),
                Arrays.asList(softVer.toString(), hardVer.toString(), cesamId.toString(), yesamId.toString()));
        StringBuffer random = new StringBuffer();
        // The random is the 8 bytes that follow 2222222222222222 in the 00A00700 reply.
        assertSuccess(safety.getSafetyRandom(yesamId, random));
        assertEquals("A5A5A5A5A5A5A5A5", random.toString());
        StringBuffer token1 = new StringBuffer();
        RetResult token = safety.getToken1("00112233445566778899AABBCCDDEEFF", "01020304", "A5A5A5A5", token1);
        assertSuccess(token);
        assertEquals("0102030405060708", token1.toString());
        // the safety unit frame: 55, command, data length 24 bytes, data, LRC
        assertTrue(token.getData("SAFETY_SEND_FRAME").startsWith("5500A002000018" + "00112233"));
        // The one-argument form takes a 4-byte value; a 2-byte one is refused.
        assertSuccess(safety.getSafetyRandom("11223344"));
        assertSuccess(safety.close());
    }

    @Test
    public void safetyUnitCrypto() {
        SafetyZXFunction safety = new SafetyZXFunction(device);
        // out is reused, and each call replaces its content.
        StringBuffer out = new StringBuffer();
        // Each crypto call answers from its own command line: encrypt 00A00300, decrypt 00A00400,
        // MAC 00A00500, check 00A00600.
        assertSuccess(safety.dataEncrypt("01", TID, "00112233", out));
        assertEquals("CAFE0001", out.toString());
        assertSuccess(safety.dataDecrypt("01", TID, "CAFE0001", out));
        assertEquals("DEADBEEF", out.toString());
        assertSuccess(safety.macCalculate("01", TID, "00112233", out));
        assertEquals("0A0B0C0D", out.toString());
        // macCheck returns no data; its reply holds only the 9000 status.
        assertSuccess(safety.macCheck("01", TID, "00112233", "0A0B0C0D"));
    }

    @Test
    public void zBoardVersionsAndParameter() {
        ZBoardFunction board = new ZBoardFunction(device);
        StringBuffer value = new StringBuffer();
        // The board replies repeat the sub-command byte before the value: 312E302E35 is shown as
        // the text "1.0.5", 0A as decimal "10", and the parameter 5F stays hex.
        assertSuccess(board.getSofeVer(value));
        assertEquals("1.0.5", value.toString());
        value.setLength(0);
        assertSuccess(board.getBootVer(value));
        assertEquals("1.0", value.toString());
        value.setLength(0);
        assertSuccess(board.getHardVer(value));
        assertEquals("10", value.toString());
        // Called with "10" still in the buffer and still yields "5F", so this getter replaces the
        // content.
        assertSuccess(board.getSystemParam("84", value));
        assertEquals("5F", value.toString());
    }

    @Test
    public void zCommandOpensTheFlaggedModules() throws IOException {
        // flag i opens module i + 1: the safety unit (06) and UHF (08)
        String flags = "0000000000" + "01" + "00" + "01" + "000000000000";
        // Succeeds against the full table; with the empty table set next, the same call fails, so
        // open depends on the board answering.
        assertSuccess(device.open(flags));
        table.use("");
        assertFalse(device.open(flags).isSuccess());
    }

    @Test
    public void argumentsAreCheckedBeforeSending() throws IOException {
        // With no replies at all, any request that was sent would fail with a receive error
        // instead; getting exactly the illegal-argument text shows each check runs before sending.
        table.use("");
        String illegal = ErrorManager.CommIllegalArgument.getValue();
        // SafetyZXFunction reports its argument errors with the text of UHFBuildFrameErr, so the
        // safety checks compare against that.
        String safetyIllegal = ErrorManager.UHFBuildFrameErr.getValue();
        StringBuffer out = new StringBuffer();
        // The access password must be 8 hex digits.
        assertEquals(illegal, uhf.setInventoryArea("0000", "03", 0, 4).getError());
        // Region 08 lies outside 0-3.
        assertEquals(illegal, uhf.setInventoryArea("00000000", "08", 0, 4).getError());
        assertEquals(illegal, uhf.setLinkComb("02", "00").getError());
        assertEquals(illegal, uhf.setArea("01", "03").getError());
        assertEquals(illegal, uhf.getToken2("0102", out).getError());
        assertEquals(illegal, uhf.writeConfirm("1").getError());
        // A null EPC is refused.
        assertEquals(illegal, uhf.readTag("00000000", "01", null, 2, "03", 0, 2, out).getError());
        // A one-character parameter code is refused.
        assertEquals(illegal, new ZBoardFunction(device).getSystemParam("8", out).getError());
        SafetyZXFunction safety = new SafetyZXFunction(device);
        assertEquals(safetyIllegal, safety.getToken1("00", "01020304", "A5A5A5A5", out).getError());
        assertEquals(safetyIllegal, safety.dataEncrypt("1", TID, "00", out).getError());
        assertEquals(safetyIllegal, safety.macCheck("01", "0123", "00", "00").getError());
        assertEquals(safetyIllegal, safety.getSafetyRandom("1122").getError());
    }

    @Test
    public void replyOfTheWrongLengthFailsTheParse() throws IOException {
        // The 00 reply carries three bytes in TABLE (01 02 0A); two bytes fail the parse.
        table.use("0811:00 0102\n");
        StringBuffer version = new StringBuffer("unchanged");
        RetResult result = uhf.getHardweraVer(version);
        assertEquals(ErrorManager.UHFFrameFormatErr.getValue(), result.getError());
        // On failure the output buffer is left untouched.
        assertEquals("unchanged", version.toString());
    }

    @Test
    public void failureStatusOfTheModuleIsAnError() throws IOException {
        // Each reply starts 00 where TABLE has 01; HF and UHF both turn that status into
        // UHFFrameFormatErr.
        table.use("0811:10 00\n0811:54 000001\n0811:E3 0000\n");
        HFFunction hf = new HFFunction(device);
        String format = ErrorManager.UHFFrameFormatErr.getValue();
        StringBuffer code = new StringBuffer();
        assertEquals(format, uhf.setTransmitPower("01", 1, 30, 26).getError());
        assertEquals(format, hf.setTransmitPower("01", 1, 30, 26).getError());
        assertEquals(format, uhf.getLinkComb(code, new StringBuffer()).getError());
        assertEquals(format, hf.getLinkComb(code, new StringBuffer()).getError());
        assertEquals(format, uhf.writeConfirm("01").getError());
    }
}
