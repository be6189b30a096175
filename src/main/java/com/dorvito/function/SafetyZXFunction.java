/*
 * Drives a safety unit over a hardware link using two nested frame formats. open and close send a
 * power-status command that the inherited mZFrameOrganize frames directly. The other methods first
 * build a safety-unit command with mFrameOrganize, then wrap that frame as the payload of a
 * SECURITY_COM board frame. Every method builds, sends through mDevice, receives and parses,
 * stopping at the first failing step with error info set on a fresh RetResult. One StringBuffer
 * per call is reused for the built frame, the reply and the parsed reply, so each step passes a
 * toString snapshot into the next call.
 */
package com.dorvito.function;

import com.dorvito.RetResult;
import com.dorvito.error.ErrorManager;
import com.dorvito.product.hardware.IHardware;
import com.dorvito.protocol.satetyunit_zx.ESCmd;
import com.dorvito.protocol.satetyunit_zx.SFrameOrgenize;
import com.dorvito.protocol.zbord.EModuleType;
import com.dorvito.protocol.zbord.EZCmd;

/**
 * mDevice and mZFrameOrganize are used here but declared in BaseFunction. Each call allocates its
 * own RetResult and work buffer, so callers only share the framers and the device between calls.
 */
public class SafetyZXFunction extends BaseFunction {
    /**
     * Builds the inner safety-unit command frames from an ESCmd code and a hex payload. Its output
     * is never sent on its own; it becomes the payload of a SECURITY_COM board frame.
     */
    private SFrameOrgenize mFrameOrganize = new SFrameOrgenize();

    public SafetyZXFunction(IHardware devices) {
        super(devices);
    }

    /**
     * Sends the power-status command for the SAFETY_UNIT module with the suffix "01". The reply is
     * parsed only to confirm that it is well formed, and no status word is checked.
     */
    public RetResult open() {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        // The payload is the module index followed by "01". close differs only in using "00".
        RetResult sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.MOD_SET_POWER_STATUS.getComIndex(), EModuleType.SAFETY_UNIT.getIndex() + "01", recData);

        // A build is rejected only when getFrameStr reports failure and also leaves the buffer
        // empty. A failed build that still wrote characters goes on to be sent.
        if (!sendRet.isSuccess() && recData.length() == 0) {
            // This uses a fixed message with code -1 and no nested cause, unlike the later steps,
            // which attach the failing RetResult.
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "\u6784\u5efa\u4e0b\u884c\u5e27\u5931\u8d25", null);
            return retResult;
        } else {
            // The built board frame is stored under SEND_FRAME_BOARD so that callers can inspect
            // the exact bytes that went out.
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        // The reply is written into the same buffer that held the outgoing frame. The outgoing
        // frame survives only through the copy already stored in retResult.
        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        // The raw reply is stored before parsing, so it stays available in the result even when
        // frameParsing fails below.
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        // The toString snapshot is taken before the call, so frameParsing can read the raw reply
        // while writing its parsed form into the same buffer.
        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        // On success, the result carries only the recorded frames. The parsed reply in recData is
        // discarded.
        return retResult;
    }

    /**
     * This mirrors open but sends the "00" suffix to the SAFETY_UNIT module. It follows the same
     * build, send, receive and parse sequence and applies the same failure rules.
     */
    public RetResult close() {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        RetResult sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.MOD_SET_POWER_STATUS.getComIndex(), EModuleType.SAFETY_UNIT.getIndex() + "00", recData);

        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "\u6784\u5efa\u4e0b\u884c\u5e27\u5931\u8d25", null);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        return retResult;
    }

    /**
     * Sends BOOT_CER and fills the four caller buffers from a 60-character parsed reply. The
     * buffers are cleared and written only after every check has passed, so on any failure they
     * keep their previous contents.
     */
    public RetResult bootVerify(StringBuffer softVer, StringBuffer hardVer, StringBuffer cesamID, StringBuffer yesamID) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        // All four output buffers must be non-null because each is overwritten at the end. A null
        // buffer fails before anything is sent.
        if ((softVer == null) || (hardVer == null) || (cesamID == null) || (yesamID == null)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, ErrorManager.UHFBuildFrameErr.getKey(), ErrorManager.UHFBuildFrameErr.getValue(), retResult);
            return retResult;
        }

        // BOOT_CER takes an empty payload, so the inner frame carries only the command.
        RetResult sendRet = this.mFrameOrganize.getFrameStr(ESCmd.BOOT_CER.getmCmd(), "", recData);
        // The inner build uses the stricter test: failure or an empty buffer aborts on its own.
        // The outer wrap below aborts only when both happen together.
        if (!sendRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        }
        // The inner safety-unit frame is stored under SAFETY_SEND_FRAME, separately from the outer
        // board frame stored under SEND_FRAME_BOARD.
        retResult.setData("SAFETY_SEND_FRAME", recData.toString());

        // The inner frame is passed as a string snapshot, so reusing recData as the output does
        // not disturb the payload being wrapped.
        sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.SECURITY_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        // The parsed reply must be exactly 60 characters with "9000" at [2,6). Anything else is
        // reported as a frame error, and the output buffers stay untouched.
        if (!recRet.isSuccess() || recData.length() != 60 || !recData.substring(2, 6).equals("9000")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        // Status word at [2,6), data length in bytes (hex) at [6,10), data from index 10
        int frameLength = Integer.parseInt(recData.substring(6, 10), 16);
        // Example: a length field of "0018" gives 24 bytes, so the data is substring(10, 58),
        // which is 48 hex characters and exactly the span read below. A length field pointing past
        // the buffer makes substring throw StringIndexOutOfBoundsException, and a non-hex field
        // makes parseInt throw NumberFormatException; neither is caught here.
        String dataDomain = recData.substring(10, frameLength * 2 + 10);

        // The first 8 hex digits become 4 characters, one per byte. For example, the pair "41"
        // parses to 65 and is appended as 'A'.
        softVer.delete(0, softVer.length());
        for (int i = 0; i < 4; i++) {
            int charCode = Integer.parseInt(dataDomain.substring(i * 2, i * 2 + 2), 16);
            softVer.append((char) charCode);
        }

        // Hex digits 8 to 16 are decoded the same way into 4 characters for hardVer.
        hardVer.delete(0, hardVer.length());
        for (int i = 0; i < 4; i++) {
            int charCode = Integer.parseInt(dataDomain.substring(i * 2 + 8, i * 2 + 10), 16);
            hardVer.append((char) charCode);
        }

        // The two IDs are copied as raw hex without decoding. cesamID takes digits 16 to 32 and
        // yesamID takes digits 32 to 48, which is 8 bytes each.
        cesamID.delete(0, cesamID.length()).append(dataDomain.substring(16, 32));
        yesamID.delete(0, yesamID.length()).append(dataDomain.substring(32, 48));
        return retResult;
    }

    /**
     * Sends GET_RANDOM with an empty payload and splits the 16-byte data field into two
     * 16-hex-digit strings. The first goes to yesamID and the second to random.
     */
    public RetResult getSafetyRandom(StringBuffer yesamID, StringBuffer random) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        if ((yesamID == null) || (random == null)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, ErrorManager.UHFBuildFrameErr.getKey(), ErrorManager.UHFBuildFrameErr.getValue(), retResult);
            return retResult;
        }

        RetResult sendRet = this.mFrameOrganize.getFrameStr(ESCmd.GET_RANDOM.getmCmd(), "", recData);
        if (!sendRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SAFETY_SEND_FRAME", recData.toString());

        sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.SECURITY_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        // The reply must be exactly 44 characters: 10 header characters, 32 data digits and 2
        // more.
        if (!recRet.isSuccess() || recData.length() != 44 || !recData.substring(2, 6).equals("9000")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        int frameLength = Integer.parseInt(recData.substring(6, 10), 16);
        // Example: a length field of "0010" gives 16 bytes, so the data is substring(10, 42), and
        // the two copies below take digits 0 to 16 and 16 to 32 of it.
        String dataDomain = recData.substring(10, frameLength * 2 + 10);
        yesamID.delete(0, yesamID.length()).append(dataDomain.substring(0, 16));
        random.delete(0, random.length()).append(dataDomain.substring(16, 32));

        return retResult;
    }

    /**
     * Sends GET_TOKEN1 with a fixed-size payload and copies the whole returned data field into
     * token1.
     */
    public RetResult getToken1(String cerData, String dataMac, String random, StringBuffer token1) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        // Lengths are counted in hex characters: cerData is 16 bytes, dataMac 4 bytes and random 4
        // bytes. Any other length, or a null, fails before a frame is built.
        if ((cerData == null || cerData.length() != 32) ||
                (dataMac == null || dataMac.length() != 8) ||
                (random == null || random.length() != 8) ||
                (token1 == null)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, ErrorManager.UHFBuildFrameErr.getKey(), ErrorManager.UHFBuildFrameErr.getValue(), retResult);
            return retResult;
        }

        // The three inputs are concatenated in this order into a 48-character payload.
        RetResult sendRet = this.mFrameOrganize.getFrameStr(ESCmd.GET_TOKEN1.getmCmd(), cerData + dataMac + random, recData);
        if (!sendRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SAFETY_SEND_FRAME", recData.toString());

        sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.SECURITY_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        // A 28-character reply leaves room for 16 data digits. For example, a length field of
        // "0008" gives substring(10, 26), which is copied whole into token1.
        if (!recRet.isSuccess() || recData.length() != 28 || !recData.substring(2, 6).equals("9000")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        int frameLength = Integer.parseInt(recData.substring(6, 10), 16);
        String dataDomain = recData.substring(10, frameLength * 2 + 10);
        token1.delete(0, token1.length()).append(dataDomain);

        return retResult;
    }

    /**
     * This overload takes only a token and sends CHECK_TOKEN2. It reports success or failure alone
     * and returns no data.
     */
    public RetResult getSafetyRandom(String token2) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        // The token must be exactly 8 hex characters, which is 4 bytes.
        if ((token2 == null || token2.length() != 8)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, ErrorManager.UHFBuildFrameErr.getKey(), ErrorManager.UHFBuildFrameErr.getValue(), retResult);
            return retResult;
        }

        RetResult sendRet = this.mFrameOrganize.getFrameStr(ESCmd.CHECK_TOKEN2.getmCmd(), token2, recData);
        if (!sendRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SAFETY_SEND_FRAME", recData.toString());

        sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.SECURITY_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        // A length of exactly 12 leaves room only for the header fields and 2 more characters.
        // Only the "9000" status decides the outcome.
        if (!recRet.isSuccess() || recData.length() != 12 || !recData.substring(2, 6).equals("9000")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        return retResult;
    }

    /**
     * Sends DATA_ENCRYPTION with kid, tid and data concatenated, and copies the data field of the
     * reply into encData.
     */
    public RetResult dataEncrypt(String kid, String tid, String data, StringBuffer encData) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        // kid must be 2 hex characters and tid 16. data has no length check and may be empty.
        if ((kid == null || kid.length() != 2) ||
                (tid == null || tid.length() != 16) ||
                (data == null) ||
                (encData == null)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, ErrorManager.UHFBuildFrameErr.getKey(), ErrorManager.UHFBuildFrameErr.getValue(), retResult);
            return retResult;
        }

        RetResult sendRet = this.mFrameOrganize.getFrameStr(ESCmd.DATA_ENCRYPTION.getmCmd(), kid + tid + data, recData);
        if (!sendRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SAFETY_SEND_FRAME", recData.toString());

        sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.SECURITY_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        // Unlike the fixed-size commands, any reply longer than 12 characters is accepted, because
        // the result length follows the input. The length field alone then decides how much is
        // copied.
        if (!recRet.isSuccess() || recData.length() <= 12 || !recData.substring(2, 6).equals("9000")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        int frameLength = Integer.parseInt(recData.substring(6, 10), 16);
        // Example: a length field of "0004" gives substring(10, 18), which is 8 hex digits. If the
        // field claims more than the reply holds, substring throws
        // StringIndexOutOfBoundsException.
        String dataDomain = recData.substring(10, frameLength * 2 + 10);
        encData.delete(0, encData.length()).append(dataDomain);

        return retResult;
    }

    /**
     * Same flow and checks as dataEncrypt, but with the DATA_DECRYPT command. The returned data
     * field is written into the parameter named encData.
     */
    public RetResult dataDecrypt(String kid, String tid, String data, StringBuffer encData) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        if ((kid == null || kid.length() != 2) ||
                (tid == null || tid.length() != 16) ||
                (data == null) ||
                (encData == null)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, ErrorManager.UHFBuildFrameErr.getKey(), ErrorManager.UHFBuildFrameErr.getValue(), retResult);
            return retResult;
        }

        // The payload layout matches dataEncrypt: 2 characters of kid, 16 of tid, then data.
        RetResult sendRet = this.mFrameOrganize.getFrameStr(ESCmd.DATA_DECRYPT.getmCmd(), kid + tid + data, recData);
        if (!sendRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SAFETY_SEND_FRAME", recData.toString());

        sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.SECURITY_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        // The result length varies, so only a lower bound is checked before the length field is
        // trusted.
        if (!recRet.isSuccess() || recData.length() <= 12 || !recData.substring(2, 6).equals("9000")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        int frameLength = Integer.parseInt(recData.substring(6, 10), 16);
        String dataDomain = recData.substring(10, frameLength * 2 + 10);
        encData.delete(0, encData.length()).append(dataDomain);

        return retResult;
    }

    /**
     * Same flow as dataEncrypt with the MAC_CALCULATE command. The returned data field, whatever
     * its length, is copied into encData.
     */
    public RetResult macCalculate(String kid, String tid, String data, StringBuffer encData) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        if ((kid == null || kid.length() != 2) ||
                (tid == null || tid.length() != 16) ||
                (data == null) ||
                (encData == null)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, ErrorManager.UHFBuildFrameErr.getKey(), ErrorManager.UHFBuildFrameErr.getValue(), retResult);
            return retResult;
        }

        RetResult sendRet = this.mFrameOrganize.getFrameStr(ESCmd.MAC_CALCULATE.getmCmd(), kid + tid + data, recData);
        if (!sendRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SAFETY_SEND_FRAME", recData.toString());

        sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.SECURITY_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        // Any reply longer than 12 characters with "9000" is accepted. The MAC length comes only
        // from the length field at [6,10).
        if (!recRet.isSuccess() || recData.length() <= 12 || !recData.substring(2, 6).equals("9000")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        int frameLength = Integer.parseInt(recData.substring(6, 10), 16);
        String dataDomain = recData.substring(10, frameLength * 2 + 10);
        encData.delete(0, encData.length()).append(dataDomain);

        return retResult;
    }

    /**
     * Sends MAC_CHECK with kid, tid, data and mac concatenated. The reply carries no data, so
     * success or failure is the whole answer.
     */
    public RetResult macCheck(String kid, String tid, String data, String mac) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();

        // mac is only null-checked, so its length is passed through to the frame as given.
        if ((kid == null || kid.length() != 2) ||
                (tid == null || tid.length() != 16) ||
                (data == null) ||
                (mac == null)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, ErrorManager.UHFBuildFrameErr.getKey(), ErrorManager.UHFBuildFrameErr.getValue(), retResult);
            return retResult;
        }

        // mac is appended last, after the same kid, tid and data layout used by macCalculate.
        RetResult sendRet = this.mFrameOrganize.getFrameStr(ESCmd.MAC_CHECK.getmCmd(), kid + tid + data + mac, recData);
        if (!sendRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SAFETY_SEND_FRAME", recData.toString());

        sendRet = this.mZFrameOrganize.getFrameStr(EZCmd.SECURITY_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameOrganizeError.getKey(), ErrorManager.SafetyFrameOrganizeError.getValue(), sendRet);
            return retResult;
        } else {
            retResult.setData("SEND_FRAME_BOARD", recData.toString());
        }

        sendRet = this.mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetySendError.getKey(), ErrorManager.SafetySendError.getValue(), sendRet);
            return retResult;
        }

        RetResult recRet = this.mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyReceiveError.getKey(), ErrorManager.SafetyReceiveError.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = this.mZFrameOrganize.frameParsing(recData.toString(), recData);
        // The reply must be exactly 12 characters, the header-only size also used by CHECK_TOKEN2,
        // with "9000" as its status word.
        if (!recRet.isSuccess() || recData.length() != 12 || !recData.substring(2, 6).equals("9000")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, ErrorManager.SafetyFrameError.getKey(), ErrorManager.SafetyFrameError.getValue(), recRet);
            return retResult;
        }

        // Nothing is copied back, so a caller learns the check result only from whether error info
        // was set.
        return retResult;
    }
}
