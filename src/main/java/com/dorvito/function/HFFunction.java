/*
 * Drives the HF and UHF functions of a reader board through one hardware link, with each public
 * method doing a single request and reply and reporting the outcome in a RetResult. After any
 * argument checks, a method builds its request, sends it with mDevice.send and reads the reply
 * back into the same StringBuffer with mDevice.receive. It then strips the board layer with
 * mZFrameOrganize.frameParsing and, for UHF module commands, the inner layer with mFrameOrganize,
 * before checking the remaining data domain by its length or by a leading "01". Frames are stored
 * in the result under keys such as SEND_FRAME_BOARD and RECEIVE_FRAME_UHF as each one becomes
 * available, and the first step that fails sets the error and returns at once. Output buffers and
 * lists are written only at the end, after the reply has passed its checks, and setgetGen2 calls
 * getGen2 first to read the settings it then edits.
 */
package com.dorvito.function;

import com.dorvito.RetResult;
import com.dorvito.error.ErrorManager;
import com.dorvito.product.hardware.IHardware;
import com.dorvito.protocol.IFrameOrganize;
import com.dorvito.protocol.uhf_cw.ERCmd;
import com.dorvito.protocol.uhf_cw.RFrameOrganize;
import com.dorvito.protocol.uhf_cw.TagDataDomain;
import com.dorvito.protocol.zbord.EModuleType;
import com.dorvito.protocol.zbord.EZCmd;
import com.dorvito.utils.DataConvert;

import java.util.Arrays;
import java.util.List;

/**
 * Driver for the HF module and the UHF module behind one board link. HF calls (open, close,
 * getUID, readData) and searchTag send a single board frame. Every other call wraps a UHF frame
 * built by mFrameOrganize inside an EZCmd.UHF_COM board frame, and unwraps the reply in the
 * reverse order.
 */
public class HFFunction extends BaseFunction {

    /**
     * Builds and unwraps the inner UHF frames: getFrameStr takes an ERCmd index and a hex payload,
     * and the methods below treat what frameParsing leaves in the buffer as the reply's data
     * domain. The same instance serves every call on this object.
     */
    private IFrameOrganize mFrameOrganize = new RFrameOrganize();
    /**
     * Builds the request bodies for readTag, writeTag, lockTag, killTag and getTagRandom from the
     * access password, filter area, filter offset, filter data and operation fields. One instance
     * is shared by all those calls.
     */
    private TagDataDomain mDataDomain = new TagDataDomain();

    /**
     * Passes the hardware link to the base class. Both frame-organizer fields above are created
     * with each instance, so every HFFunction has its own pair.
     */
    public HFFunction(IHardware devices) {
        super(devices);
    }

    /**
     * Sends the board power-status command for the HF module with state "01", where close sends
     * "00". Success only means that the board reply parsed, because its payload is never read.
     * Build, send, receive and parse failures are reported as COMM_ERR with -1, then
     * UHFDataSendErr, UHFReqRevErr and UHFFrameFormatErr, in that order.
     */
    public RetResult open() {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // The payload is the HF module index with "01" appended. The board framer puts it under
        // the MOD_SET_POWER_STATUS command and writes the finished frame into recData.
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.MOD_SET_POWER_STATUS.getComIndex(),
                EModuleType.HF.getIndex()+"01", recData);
        // A build counts as failed only when the result is unsuccessful and nothing was written to
        // recData, so a frame that was produced goes on to be sent. This failure carries error
        // code -1 and no cause.
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "构建下行帧失败", null);
            return retResult;
        }
        // Stored before sending, so the outgoing frame is already in the result if a later step
        // sets an error.
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        // toString copies the frame text before the send, which leaves recData free to be reused
        // as the receive buffer in the next step.
        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // The reply is read into the same buffer that held the outgoing frame. From here on, the
        // sent frame survives only in the SEND_FRAME_BOARD entry.
        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFReqRevErr.getKey(),
                    ErrorManager.UHFReqRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        // The raw reply is handed over as a String snapshot while recData serves as the output, so
        // the parser reads a stable copy as the buffer is refilled with the payload. open ignores
        // that payload.
        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), recRet);
            return retResult;
        }

        // Reached only after all four steps succeeded. No error is set, and the result holds the
        // two recorded board frames.
        return retResult;
    }

    /**
     * Mirror of open that sends state "00" for the HF module. Its checks, error codes and recorded
     * frames are the same, and the reply payload is not read.
     */
    public RetResult close() {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.MOD_SET_POWER_STATUS.getComIndex(),
                EModuleType.HF.getIndex()+"00", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "构建下行帧失败", null);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFReqRevErr.getKey(),
                    ErrorManager.UHFReqRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), recRet);
            return retResult;
        }

        return retResult;
    }

    /**
     * Reads a card UID with the HF_READ_UID board command. On success, uid is cleared and refilled
     * with the parsed board payload as it stands, with no check on its length or content.
     */
    public RetResult getUID(String cardType, StringBuffer uid) {

        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // cardType is passed unchanged as the entire payload, with no check on its value or
        // length.
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.HF_READ_UID.getComIndex(), cardType, recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "构建下行帧失败", null);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFReqRevErr.getKey(),
                    ErrorManager.UHFReqRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), recRet);
            return retResult;
        }

        // uid is touched only here, after every step has passed, so any failure leaves the
        // caller's buffer with its earlier contents.
        uid.delete(0, uid.length()).append(recData);
        return retResult;
    }

    /**
     * Reads data blocks from an HF card chosen by uid. The request carries the card type, the UID
     * byte count, the UID, the address, the read type and optional extra data, and the reply's
     * board payload is copied unchanged into recReadData.
     */
    public RetResult readData(String cardType, String uid, String address,
                              String readType, String readData, StringBuffer recReadData) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // A null readData becomes an empty tail, because string concatenation would otherwise
        // insert the text "null" into the payload.
        if (readData == null) {
            readData = "";
        }
        // The UID length byte is the number of hex characters halved, so a 16-character uid gives
        // a byte count of 8, placed in one byte ahead of the UID. An odd length is rounded down by
        // the integer division, and a null uid throws here before any frame is built.
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.HF_READ_DATA_BLOCKS.getComIndex(),
                cardType + DataConvert.toHexString(uid.length()/2, 1) + uid + address + readType + readData, recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "构建下行帧失败", null);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFReqRevErr.getKey(),
                    ErrorManager.UHFReqRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), recRet);
            return retResult;
        }

        // recReadData is replaced only after the reply parsed. As in getUID, no status or length
        // check is made on the data.
        recReadData.delete(0, recReadData.length()).append(recData);

        return retResult;
    }

    /**
     * Asks the UHF module for its hardware version. Once both layers are removed, the data domain
     * must be exactly 6 hex characters, which become three dot-separated decimal numbers in
     * hardwareVer.
     */
    public RetResult getHardweraVer(StringBuffer hardwareVer) {

        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        String dataDomain;

        // The inner command carries an empty payload. Build failures here and at the wrapping step
        // both report UHFBuildFrameErr with the framer's result as the cause, unlike the HF
        // methods, which use COMM_ERR with -1.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_HARDWARE_VERSION.getCmdIndex(), "", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        // The inner frame text is copied by toString before the call, so recData can be
        // overwritten with the board frame that carries it. The inner frame stays in the result
        // under SEND_FRAME_UHF.
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // UHF calls report a receive failure as UHFDataRevErr, whereas the HF methods above use
        // UHFReqRevErr for the same step.
        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        // An empty board payload also counts as a parse error here, because an inner UHF frame has
        // to remain for the second parse.
        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        // The second parse strips the UHF frame and leaves the data domain in recData. An empty
        // domain is rejected together with a failed parse, both as UHFParseFrameErr.
        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        dataDomain = recData.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Anything other than 6 hex characters (3 bytes) is a format error, reported under
        // CIPHERMACHINE_ERR with UHFFrameFormatErr and no cause.
        if (dataDomain.length() != 6) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Each byte pair is parsed as hex and appended in decimal, so a data domain of "01020A"
        // gives "1.2.10". The String "." and the char '.' append the same dot.
        hardwareVer.delete(0, hardwareVer.length())
                .append(Integer.parseInt(dataDomain.substring(0, 2), 16))
                .append(".")
                .append(Integer.parseInt(dataDomain.substring(2, 4), 16))
                .append('.')
                .append(Integer.parseInt(dataDomain.substring(4, 6), 16));

        return retResult;
    }

    /**
     * Same exchange and 6-character rule as getHardweraVer, but with GET_GU_VERSION, and the
     * dotted decimal result goes into firmwareVer. For example, "030100" becomes "3.1.0".
     */
    public RetResult getFirmwareVer(StringBuffer firmwareVer) {

        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        String dataDomain;

        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_GU_VERSION.getCmdIndex(), "", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        dataDomain = recData.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        if (dataDomain.length() != 6) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // firmwareVer is cleared only at this point, so every failure above leaves the caller's
        // earlier text in place.
        firmwareVer.delete(0, firmwareVer.length())
                .append(Integer.parseInt(dataDomain.substring(0, 2), 16))
                .append(".")
                .append(Integer.parseInt(dataDomain.substring(2, 4), 16))
                .append('.')
                .append(Integer.parseInt(dataDomain.substring(4, 6), 16));

        return retResult;
    }

    /**
     * Reads the UHF module's device ID. The data domain must be exactly 8 hex characters, which
     * are returned as one decimal number in deviceID.
     */
    public RetResult getDeviceID(StringBuffer deviceID) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        String dataDomain;

        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_DEVICE_ID.getCmdIndex(), "", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        dataDomain = recData.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Exactly 8 hex characters keeps the value within 32 bits, which a long holds without
        // overflow when it is parsed below.
        if (dataDomain.length() != 8) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Parsed as an unsigned 32-bit value and written in decimal, so "0000012C" gives "300".
        deviceID.delete(0, deviceID.length()).append(Long.parseLong(dataDomain, 16));

        return retResult;
    }

    /**
     * Reads the transmit power setting. The data domain must be at least 12 hex characters, and
     * characters 4 to 11 (bytes 2 to 5) are returned as hex text without conversion.
     */
    public RetResult getTransmitPower(StringBuffer power) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        String dataDomain;

        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_TRANSMIT_POWER.getCmdIndex(), "", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        dataDomain = recData.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Only a lower bound is checked, so a longer domain is accepted and its extra characters
        // are ignored.
        if (dataDomain.length() < 12) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // The first two bytes are skipped and the next four kept, so a domain of "0102A1B2C3D4"
        // yields "A1B2C3D4".
        power.delete(0, power.length()).append(dataDomain.substring(4, 12));

        return retResult;
    }

    /**
     * Sets the read and write transmit power for one antenna. status is placed in front without
     * any check, and success requires the data domain to be exactly "01".
     */
    public RetResult setTransmitPower(String status, int antenna, int readPower, int writePower) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        String dataDomain;

        // antenna takes one byte and each power is multiplied by 100 into two bytes. Status "01",
        // antenna 1 and read and write power 30 therefore give "01" + "01" + "0BB8" + "0BB8",
        // since 3000 is 0x0BB8. A power above 655 yields more than two bytes can hold.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_TRANSMIT_POWER.getCmdIndex(),
                status + DataConvert.toHexString(antenna, 1) + DataConvert.toHexString(readPower * 100, 2)
                        + DataConvert.toHexString(writePower * 100, 2), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        dataDomain = recData.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Any domain other than exactly "01" is treated as a format error, including a longer
        // reply that begins with "01".
        if (!dataDomain.equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * Reads the FH point list. The data domain starts with a one-byte count, followed by that many
     * 3-byte entries, which are appended to points as 6-character hex strings.
     */
    public RetResult getFH(List<String> points) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        String dataDomain;

        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_FH.getCmdIndex(), "", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        dataDomain = recData.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The reply is rejected only when it is both shorter than 6 characters and its length
        // minus one is not a multiple of 5. A 4-character reply, for example, fails because 3 % 5
        // is 3.
        if (dataDomain.length() < 6 && (dataDomain.length() - 1) % 5 != 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // The count in the first byte is parsed again on each pass, and entry i is taken from
        // characters 2+6i to 8+6i, so "02AAAAAABBBBBB" adds "AAAAAA" and then "BBBBBB". points is
        // not cleared, so any entries it already held stay ahead of the new ones.
        for (int i = 0; i < Integer.parseInt(dataDomain.substring(0, 2), 16); i++) {
            points.add(dataDomain.substring(2+i*6, 8+i*6));
        }


        return retResult;
    }

    /**
     * Writes the FH point list. The payload is a one-byte count followed by each frequency as
     * three bytes, and the module must answer with exactly "01".
     */
    public RetResult setFH(List<Integer> frequencies) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // recData first assembles the payload, so the values 256 and 512 give the count "02"
        // followed by "000100" and "000200". More than 255 entries, or a value above 0xFFFFFF, is
        // too large for its field.
        recData.append(DataConvert.toHexString(frequencies.size(), 1));
        for (Integer frequency : frequencies) {
            recData.append(DataConvert.toHexString(frequency, 3));
        }
        // The payload is copied with toString before recData is handed over as the output buffer
        // for the UHF frame, so building the frame cannot disturb the payload being read.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_FH.getCmdIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // After the parse and empty checks, anything other than exactly "01" fails with
        // UHFFrameFormatErr under CIPHERMACHINE_ERR.
        if (!recData.toString().equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * Reads the Gen2 settings. The data domain must be exactly 16 hex characters (8 bytes) and is
     * returned unchanged in dataDomain, which is the form that setgetGen2 reads back and edits.
     */
    public RetResult getGen2(StringBuffer dataDomain) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_GEN2.getCmdIndex(), "", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        // A failed parse and a wrong length share one check and both report UHFParseFrameErr, so a
        // short reply is not told apart from a broken frame.
        if (!recRet.isSuccess() || recData.length() != 16) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // dataDomain receives the 16 characters only when both layers parsed and the length
        // matched.
        dataDomain.delete(0, dataDomain.length()).append(recData);

        return retResult;
    }

    /**
     * Changes chosen Gen2 fields by read-modify-write. It fetches the current 16-character
     * settings with getGen2, edits bits in the first 32-bit word and sends the result with
     * SET_GEN2. An argument outside its range leaves that field as it was read, so passing -1
     * keeps the current value.
     */
    public RetResult setgetGen2(short algorithm, short startQ, short minQ, short maxQ, short session) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        RetResult genResult;  //当前Gen2参数设置
        long genParam;
        // getGen2 fills recData with the current settings, but its frames are not copied into this
        // result. Its result becomes the cause when it fails or returns anything other than 16
        // characters.
        genResult = getGen2(recData);
        if (!genResult.isSuccess() || recData.length() != 16) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, -1, "获取当前设置失败", genResult);
            return retResult;
        }
        // Only the first 8 hex characters (one 32-bit word) are edited. The other 8 are discarded
        // and replaced by zeros when the request is rebuilt below.
        genParam = Long.parseLong(recData.substring(0, 8), 16);
        // Bit 24 is cleared and then set from algorithm, and XOR after the mask acts as OR because
        // the bit is already zero. Only the values 0 and 1 are applied.
        if (algorithm >= 0 && algorithm <= 1) {
            genParam = (genParam & ~0x01000000 )^ (algorithm << 24);
        }
        // startQ fills bits 20 to 23, so startQ 4 sets 0x00400000 once those four bits have been
        // cleared.
        if (startQ >= 0 && startQ <= 0x0F) {
            genParam = (genParam & ~0x00F00000 )^ (startQ << 20);
        }
        // Bit 24 is read after the algorithm update above, so the branch follows the new value
        // when one was given and the current setting otherwise.
        if ((genParam & 0x01000000) != 0) {    //动态Q算法
            // minQ goes to bits 16-19 and maxQ to bits 12-15, but only when both are 0..15 and
            // maxQ is strictly greater than minQ. For example, minQ 2 and maxQ 8 give 0x00028000.
            if (minQ >= 0 && minQ <= 0x0F && maxQ >= 0 && maxQ <= 0x0F && maxQ > minQ) {
                genParam = (genParam & ~0x000FF000 )^ (minQ<<16)^(maxQ<<12);
            }
        } else {    //固定Q算法
            // With bit 24 clear, both bits 16 to 19 and bits 12 to 15 take startQ, so startQ 4
            // writes 0x00044000. minQ and maxQ are ignored in this branch.
            if (startQ >= 0 && startQ <= 0x0F) {
                genParam = (genParam & ~0x000FF000) ^ (startQ<<16)^(startQ<<12);
            }
        }
        // session occupies bits 4 and 5, so session 1 sets 0x10. Only values 0 to 3 are applied.
        if (session >= 0 && session <= 0x03) {
            genParam = (genParam & ~0x00000030) ^ (session<<4);
        }
        // Long.toHexString drops leading zeros, so the word is followed by eight zero characters
        // and then padded on the left. Starting from 0 with algorithm 1, startQ 4, minQ 2, maxQ 8
        // and session 1 gives 0x01428010, written as "1428010" plus "00000000", which is 15
        // characters.
        recData.delete(0, recData.length()).append(Long.toHexString(genParam)).append("00000000" );
        // Left padding restores the lost zero and turns that 15-character example into
        // "0142801000000000", the same 16-character form that getGen2 returns.
        while (recData.length() < 16) {
            recData.insert(0, "0");
        }


        // The edited settings become the SET_GEN2 payload, and success requires the module to
        // answer with exactly "01".
        sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_GEN2.getCmdIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        if (!recData.toString().equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * Sets the inventory area parameters. The payload is the access password, the area code, then
     * offset and length as two bytes each, and the reply must be exactly "01".
     */
    public RetResult setInventoryArea(String accessPassword, String area, int offset, int length) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // accessPassword must be 8 characters (4 bytes), and area must be one of "01" to "07". Null
        // arguments are rejected before any frame is built.
        if (accessPassword == null || area == null ||
                accessPassword.length() != 8 || !Arrays.asList("01", "02", "03", "04", "05",
                "06", "07").contains(area)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }
        // Password "12345678", area "03", offset 2 and length 6 give the payload "12345678" + "03"
        // + "0002" + "0006". Neither offset nor length is range-checked.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_INVENTORY_AREA.getCmdIndex(),
                accessPassword+area+DataConvert.toHexString(offset, 2)+DataConvert.toHexString(length, 2), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        if (!recData.toString().equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * Reads the current link combination and returns a code together with a fixed text
     * description. Both buffers must be non-null, and both are overwritten only after the reply
     * passes its checks.
     */
    public RetResult getLinkComb(StringBuffer linkComCode, StringBuffer linkComDescribe) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        String dataDomain;

        // The check runs before any frame is built, so nothing is sent when an output buffer is
        // missing, and the result object itself is passed as the cause.
        if (linkComCode == null || linkComDescribe == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }
        // GET_LINK_COMB is sent with the fixed payload "0000", whereas the other UHF getters here
        // send an empty payload.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_LINK_COMB.getCmdIndex(), "0000", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        dataDomain = recData.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The domain must be exactly 3 bytes with "01" first, and the code is read from the third
        // byte.
        if (!(dataDomain.length() == 6 && dataDomain.substring(0, 2).equals("01"))) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Reply bytes "00" to "03" become codes "01" to "04", one above the byte received, each
        // with its description. A reply byte "02", for example, reports code "03" with
        // "PR_ASK/Miller4/300KHz".
        switch (dataDomain.substring(4, 6)) {
            case "00": {
                linkComCode.delete(0, linkComCode.length()).append("01");
                linkComDescribe.delete(0, linkComDescribe.length()).append("DSB_ASK/FM0/40KHz");
                break;
            }
            case "01": {
                linkComCode.delete(0, linkComCode.length()).append("02");
                linkComDescribe.delete(0, linkComDescribe.length()).append("PR_ASK/Miller4/250KHz");
                break;
            }
            case "02": {
                linkComCode.delete(0, linkComCode.length()).append("03");
                linkComDescribe.delete(0, linkComDescribe.length()).append("PR_ASK/Miller4/300KHz");
                break;
            }
            case "03": {
                linkComCode.delete(0, linkComCode.length()).append("04");
                linkComDescribe.delete(0, linkComDescribe.length()).append("DSB_ASK/FM0/400KHz");
                break;
            }
            // An unknown byte is passed through as both the code and the description, so the
            // caller sees the raw hex, for example "07" in both buffers.
            default: {
                linkComCode.delete(0, linkComCode.length()).append(dataDomain.substring(4, 6));
                linkComDescribe.delete(0, linkComDescribe.length()).append(dataDomain.substring(4, 6));
                break;
            }
        }

        return retResult;
    }

    /**
     * Sets the link combination. The payload is "00" followed by status and type, and the module
     * must answer with exactly "01".
     */
    public RetResult setLinkComb(String status, String type) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // status must be "00" or "01" and type must be "00" to "03". getLinkComb reports its codes
        // as "01" to "04", one above the byte it received, so its code "04" is outside the range
        // accepted here.
        if (status == null || type == null ||
                !Arrays.asList("00", "01").contains(status) ||
                !Arrays.asList("00", "01", "02", "03").contains(type)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }
        // Status "01" and type "02", for example, give the payload "000102".
        sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_LINK_COMB.getCmdIndex(), "00"+status+type, recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        if (!recData.toString().equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * Reads the region setting. The reply domain must be 3 bytes starting with "01", and its
     * middle byte selects the code and description written to areaCode and areaDescribe.
     */
    public RetResult getArea(StringBuffer areaCode, StringBuffer areaDescribe) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        String dataDomain;

        if (areaCode == null || areaDescribe == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }
        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_AREA.getCmdIndex(), "", recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        dataDomain = recData.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Same 3-byte, "01"-first rule as getLinkComb, but here the code sits in the middle byte,
        // characters 2 to 3.
        if (!(dataDomain.length() == 6 && dataDomain.substring(0, 2).equals("01"))) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Codes are matched as text, so "16" and "32" are compared as two-character strings. A
        // known code is returned exactly as received, together with its band description.
        switch (dataDomain.substring(2, 4)) {
            case "01": {
                areaCode.delete(0, areaCode.length()).append("01");
                areaDescribe.delete(0, areaDescribe.length()).append("China1(840MHz-845MHz)");
                break;
            }
            case "02": {
                areaCode.delete(0, areaCode.length()).append("02");
                areaDescribe.delete(0, areaDescribe.length()).append("China2(920MHz-925MHz)");
                break;
            }
            case "04": {
                areaCode.delete(0, areaCode.length()).append("04");
                areaDescribe.delete(0, areaDescribe.length()).append("Europe(865MHz-868MHz)");
                break;
            }
            case "08": {
                areaCode.delete(0, areaCode.length()).append("08");
                areaDescribe.delete(0, areaDescribe.length()).append("USA(902MHz-928MHz)");
                break;
            }
            case "16": {
                areaCode.delete(0, areaCode.length()).append("16");
                areaDescribe.delete(0, areaDescribe.length()).append("Korea(917MHz-923MHz)");
                break;
            }
            case "32": {
                areaCode.delete(0, areaCode.length()).append("32");
                areaDescribe.delete(0, areaDescribe.length()).append("Japan(952MHz-953MHz)");
                break;
            }
            // Any other byte is returned raw in both buffers, as getLinkComb does for codes it
            // does not know.
            default: {
                areaCode.delete(0, areaCode.length()).append(dataDomain.substring(2, 4));
                areaDescribe.delete(0, areaDescribe.length()).append(dataDomain.substring(2, 4));
                break;
            }
        }

        return retResult;
    }

    /**
     * Sets the region with the payload status plus type, and the module must answer with exactly
     * "01".
     */
    public RetResult setArea(String status, String type) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // status must be "00" or "01", and type must be one of the six codes that getArea
        // recognises, so a known code read by getArea can be passed back here unchanged.
        if (status == null || type == null ||
                !Arrays.asList("00", "01").contains(status) ||
                !Arrays.asList("01", "02", "04", "08", "16", "32").contains(type)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }
        // The payload is only the two codes joined, so status "01" and type "08" give "0108".
        sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_AREA.getCmdIndex(), status+type, recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        if (!recData.toString().equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 标签盘点（全标签）
     *
     * @param tagType       标签类型，为null时使用“01”
     * @param time          盘点时间
     * @param tagList[out]  盘点到的标签列表
     * @return 返回结果
     */
    public RetResult searchTag(String tagType, int time, List<String> tagList) {

        // Runs an inventory as one board command, UHF_INVENTORY, with no inner UHF frame. No
        // SEND_FRAME_UHF or RECEIVE_FRAME_UHF entry is recorded, and only the board payload is
        // parsed.
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;
        int tagNumber;
        int startLength = 0;
        String tagIdCache;
        int bias;

        // A null tagType falls back to "01" instead of being rejected, while the null check on
        // tagList below stops the call.
        if (tagType == null) {
            tagType = "01";
        }
        // tagList is cleared and filled later, so a null list is rejected before anything is built
        // or sent.
        if (tagList == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // The payload is tagType followed by time as two bytes, so tagType "01" and time 100 give
        // "01" + "0064".
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_INVENTORY.getComIndex(), tagType+DataConvert.toHexString(time, 2), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        // An empty payload is rejected here because its first two characters hold the tag count
        // read below.
        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // The first byte is the number of tag records, and the walk starts at character 2, just
        // after it.
        tagNumber = Integer.parseInt(recData.substring(0, 2), 16);
        startLength = 2;
        // tagList is cleared only once the reply has parsed, so a failed exchange leaves the
        // caller's earlier list in place.
        tagList.clear();
        for (int i = 0; i < tagNumber; i++) {
            // Each record starts with a length byte that counts ID bytes, followed by the ID as
            // twice that many hex characters.
            bias = Integer.parseInt(recData.substring(startLength, startLength+2), 16);
            tagIdCache = recData.substring(startLength+2, startLength+2+bias*2);

            // A 32-character ID with eight zero characters at its start, or failing that at its
            // end, is cut to 24 characters by dropping that run. IDs of any other length up to 32
            // are kept whole.
            if (tagIdCache.length() > 24 && tagIdCache.length() == 32) {
                if (tagIdCache.substring(0, 8).equals("00000000")) {
                    tagIdCache = tagIdCache.substring(8);
                } else if (tagIdCache.substring(24, 32).equals("00000000")) {
                    tagIdCache = tagIdCache.substring(0, 24);
                }
            } else if (tagIdCache.length() > 32) {
                // For IDs longer than 32 characters, the surplus over 24 is measured, so a
                // 40-character ID gives 16.
                int length = tagIdCache.length() - 24;
                // zero padding of the surplus length
                String mark = "";
                for (int j = 0; j < length; j++) {
                    mark += "0";
                }

                // A surplus made entirely of zero characters is removed from the front or, failing
                // that, from the end, which leaves 24 characters. With zeros at neither end, the
                // ID is kept whole.
                if (tagIdCache.substring(0, length).equals(mark)) {
                    tagIdCache = tagIdCache.substring(length);
                } else if (tagIdCache.substring(tagIdCache.length()-length, tagIdCache.length()).equals(mark)) {
                    tagIdCache = tagIdCache.substring(0, tagIdCache.length()-length);
                }
            }

            tagList.add(tagIdCache);
            // The cursor moves past the length byte and the ID as received, before any trimming,
            // so trimming never shifts the next record. "02" "04AABBCCDD" "02EEFF" yields
            // "AABBCCDD" and then "EEFF".
            startLength = startLength + 2 + bias*2;
        }

        return retResult;
    }


    /**
     * 指定标签读数据。
     *
     * @param accessPwd   访问密码
     * @param markArea    过滤区域
     * @param mark        过滤数据
     * @param markOffset  过滤起始位置
     * @param readArea    读区域
     * @param readOffset  读起始地址
     * @param readLength  读长度
     * @param readData[out] 读取的数据
     * @return 返回结果
     */
    public RetResult readTag(String accessPwd, String markArea, String mark, int markOffset,
                             String readArea, int readOffset, int readLength, StringBuffer readData) {
        // Reads data from a tag chosen by a filter. getReadTagDataDomain builds the request body,
        // the request is wrapped and exchanged like the other UHF calls, and only the data part of
        // the reply reaches readData.
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // Null strings and a null output buffer are rejected before any frame is built. The
        // offsets and readLength are passed on without any check.
        if (markArea == null || mark == null ||
                accessPwd == null || readArea == null ||
                readData == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // markOffset comes before mark in the builder call, which differs from this method's own
        // parameter order.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.READ_TAG.getCmdIndex(),
                mDataDomain.getReadTagDataDomain(accessPwd, markArea, markOffset, mark, readArea, readOffset, readLength), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        // An empty inner payload is rejected here, ahead of the header checks below, which need at
        // least 8 characters.
        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The reply must begin with "01" and be at least 4 bytes long.
        if (recData.length() < 8 || !recData.substring(0, 2).equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // The first 4 bytes (8 hex characters) of the reply are skipped, and the rest is returned
        // as tag data.
        readData.delete(0, readData.length()).append(recData.substring(8));

        return retResult;
    }


    /**
     * 指定标签写数据
     *
     * @param accessPwd   访问密码
     * @param markArea    过滤区域
     * @param mark        过滤数据
     * @param markOffset  过滤起始位置
     * @param writeArea   写区域
     * @param writeOffset 写起始地址
     * @param writeData   写入的数据
     * @return 返回结果
     */
    public RetResult writeTag(String accessPwd, String markArea, String mark, int markOffset,
                              String writeArea, int writeOffset, String writeData) {
        // Writes writeData to a tag chosen by a filter, with getWriteTagDataDomain building the
        // request body. The call succeeds when the data domain has at least 4 characters and
        // starts with "01", and nothing beyond the result is returned.
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // writeData is not among these null checks and is handed to the body builder as given.
        if (markArea == null || mark == null ||
                accessPwd == null || writeArea == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // The builder receives markOffset ahead of mark, the same order that getReadTagDataDomain
        // uses in readTag.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.WRITE_TAG.getCmdIndex(),
                mDataDomain.getWriteTagDataDomain(accessPwd, markArea, markOffset, mark, writeArea, writeOffset, writeData), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Only the first byte is checked and longer domains pass, whereas lockTag, killTag and
        // writeConfirm require exactly 4 characters.
        if (recData.length() < 4 || !recData.substring(0, 2).equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }


        return retResult;
    }


    /**
     * 标签锁定
     *
     * @param accessPwd   访问密码
     * @param markArea    过滤区域
     * @param mark        过滤数据
     * @param markOffset  过滤起始位置
     * @param lockData    加载锁定字的数据
     * @return 返回结果
     */
    public RetResult lockTag(String accessPwd, String markArea, String mark,
                             int markOffset, String lockData) {
        // Locks a tag chosen by a filter, with lockData built into the request by
        // getLockTagDomain. Success needs a data domain of exactly 4 characters beginning with
        // "01".
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // lockData is not null-checked here and goes to the builder unchanged.
        if (markArea == null || mark == null ||
                accessPwd == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        sendRet = mFrameOrganize.getFrameStr(ERCmd.LOCK_TAG.getCmdIndex(),
                mDataDomain.getLockTagDomain(accessPwd, markArea, markOffset, mark, lockData), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The second byte of the 2-byte domain is accepted whatever its value, and only the first
        // byte must be "01".
        if (recData.length() != 4 || !recData.substring(0, 2).equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }


        return retResult;
    }


    /**
     * 标签销毁
     *
     * @param accessPwd   访问密码
     * @param markArea    过滤区域
     * @param mark        过滤数据
     * @param markOffset  过滤起始位置
     * @return 返回结果
     */
    public RetResult killTag(String accessPwd, String markArea, String mark,
                             int markOffset) {
        // Sends KILL_TAG for a tag chosen by the access password and filter, with no extra data.
        // The reply rule matches lockTag: exactly 4 characters starting with "01".
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        if (markArea == null || mark == null ||
                accessPwd == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // getKillTagDomain takes only the password and filter fields, in the order password, area,
        // offset, data.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.KILL_TAG.getCmdIndex(),
                mDataDomain.getKillTagDomain(accessPwd, markArea, markOffset, mark), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // A failure here carries no cause because both frames parsed, and the RECEIVE_FRAME_UHF
        // entry already recorded shows what the module answered.
        if (recData.length() != 4 || !recData.substring(0, 2).equals("01")) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }


    /**
     * 获取标签随机数
     *
     * @param accessPwd   访问密码
     * @param markArea    过滤区域
     * @param mark        过滤数据
     * @param markOffset  过滤起始位置
     * @param readArea    读区域
     * @param readOffset  读起始地址
     * @param writeData   写入的数据
     * @param random[out]  返回的标签随机数
     * @param tidData[out] 返回的TID数据
     * @return 返回结果
     */
    public RetResult getTagRandom(String accessPwd, String markArea, String mark, int markOffset,
                                  String readArea, int readOffset, String writeData,
                                  StringBuffer random, StringBuffer tidData) {
        // Requests a tag random value and TID with GET_RANDOM. Its body comes from the same
        // getWriteTagDataDomain that writeTag uses, with readArea and readOffset in the write-area
        // and write-offset positions and writeData as the data.
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // The filter strings and readArea must be non-null, and writeData is passed on as given.
        if (markArea == null || mark == null ||
                accessPwd == null || readArea == null ) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_RANDOM.getCmdIndex(),
                mDataDomain.getWriteTagDataDomain(accessPwd, markArea, markOffset, mark, readArea, readOffset, writeData), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The data domain must be exactly 36 characters (18 bytes), and the lines below split it
        // into its parts.
        if (recData.length() != 36) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // The first 4 bytes, characters 0 to 7, are the random value.
        random.delete(0, random.length()).append(recData.substring(0, 8));
        // Characters 8 to 11 (2 bytes) are skipped, and the last 12 bytes, characters 12 to 35,
        // are returned as the TID.
        tidData.delete(0, tidData.length()).append(recData.substring(12, 36));

        return retResult;
    }


    /**
     * 获取读写器Token2
     *
     * @param token1       Token1,长度固定8字节（16字符）
     * @param token2[out]  返回的Token2,长度固定8字节（16字符）
     * @return 返回结果
     */
    public RetResult getToken2(String token1, StringBuffer token2) {
        // Exchanges token1 for a Token2 from the module in one GET_TOKEN2 request, and the reply's
        // data domain is returned whole.
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // The 16-character rule on token1 is enforced here, before any frame is built, and a
        // missing output buffer is also rejected up front.
        if (token1 == null || token2 == null || token1.length() != 16) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // token1 is the entire payload and is sent as given, with no check that it is hex.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_TOKEN2.getCmdIndex(), token1, recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Any reply length other than 16 characters is rejected, so on success token2 holds
        // exactly 16 characters.
        if (recData.length() != 16) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // token2 is cleared and refilled only here, so it keeps its earlier contents on every
        // failure path.
        token2.delete(0, token2.length()).append(recData);

        return retResult;
    }


    /**
     * 写入确认
     *
     * @param status   状态
     * @return 返回结果
     */
    public RetResult writeConfirm(String status) {
        // Sends WRITE_CONFIRM with a one-byte status. Success needs a data domain of exactly 4
        // characters whose first byte is "01".
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        RetResult sendRet;
        RetResult recRet;

        // Only the length of status is checked, so any two characters are sent, not only hex
        // digits.
        if (status == null || !(status.length() == 2)) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // status is the whole payload of the inner frame.
        sendRet = mFrameOrganize.getFrameStr(ERCmd.WRITE_CONFIRM.getCmdIndex(), status, recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", recData.toString());

        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), recData.toString(), recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", recData.toString());

        recRet = mFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // As in lockTag and killTag, the second byte of the reply is not inspected.
        if (!(recData.length() == 4 && recData.substring(0, 2).equals("01"))) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }
}
