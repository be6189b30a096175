/*
 * Drives a UHF tag reader module over a board link. Each public method turns its arguments into a
 * command, sends it through the inherited mDevice, calls receive once for the reply, checks that
 * reply and writes any result into buffers or lists the caller supplies. Most commands are wrapped
 * twice: mFrameOrganize builds a UHF frame, and the inherited mZFrameOrganize carries it as the
 * data of a UHF_COM board frame. Replies are unwrapped in the reverse order, board layer first.
 * open, close and searchTag use only the board layer. Every method returns a new RetResult that
 * holds either the frames recorded along the way under keys such as SEND_FRAME_BOARD and
 * RECEIVE_FRAME_UHF, or the error from the first step that failed.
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
 * UHF功能实现类<br>
 *
 */
public class UHFFunction extends BaseFunction {

    /**
     * Every command except power on/off and inventory goes through two framing layers. The UHF
     * frame built by mFrameOrganize becomes the data of a board UHF_COM frame built by
     * mZFrameOrganize, and replies are unwrapped in the reverse order. One StringBuffer is reused
     * through all steps; each step reads it with toString() before the next call overwrites it.
     */
    private IFrameOrganize mFrameOrganize = new RFrameOrganize();

    /**
     * Supplies the command data for readTag, writeTag, lockTag, killTag and getTagRandom from the
     * caller's arguments. The same instance serves every call on this object.
     */
    private TagDataDomain mDataDomain = new TagDataDomain();

    /**
     * Passes the hardware to BaseFunction. Nothing else is set up here, and the two framing fields
     * above are already in place when construction finishes.
     */
    public UHFFunction(IHardware devices) {
        super(devices);
    }

    /**
     * 名称：上电<br>
     * 功能描述：上电<br>
     *
     * @return: 错误信息
     */
    public RetResult open() {
        // Power-on sends a single board frame with no UHF layer. The data is the UHF module index
        // followed by "01". The call succeeds as soon as the reply parses, and the content of the
        // reply is not examined.
        RetResult retResult = new RetResult();

        StringBuffer recData = new StringBuffer();

        // 构建下行开机帧
        RetResult sendRet = mZFrameOrganize.getFrameStr(EZCmd.MOD_SET_POWER_STATUS.getComIndex(),
                EModuleType.UHF.getIndex() + "01", recData);
        // Building counts as failed only when getFrameStr reports failure and also leaves the
        // buffer empty. A failure result that still produced text goes on to be sent. This path
        // reports COMM_ERR with code -1 and no cause, unlike the UHFBuildFrameErr used by the
        // two-layer commands.
        if (!sendRet.isSuccess() && recData.length() == 0) {
            // 构建开机指令帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "构建下行帧失败", null);
            return retResult;
        }
        // The outgoing frame is recorded before sending, so a caller can still see it if send or
        // receive fails afterwards.
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        // Send must succeed before receive is tried. On a send failure the method returns at once
        // and nests the send result as the cause.
        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            // 发送开机指令帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // receive replaces the buffer's content with the reply. A failure here maps to
        // UHFReqRevErr, whereas the tunnelled commands report UHFDataRevErr at the same step.
        RetResult recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            // 接收开机指令帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFReqRevErr.getKey(),
                    ErrorManager.UHFReqRevErr.getValue(), recRet);
            return retResult;
        }
        // The raw board reply is recorded before parsing, so a reply that then fails to parse can
        // still be inspected through RECEIVE_FRAME_BOARD.
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        // 解析上行帧
        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        // frameParsing reads the reply text and writes the parsed payload back into the same
        // buffer. Only its success flag is checked here, and an empty payload is accepted.
        if (!recRet.isSuccess()) {
            // 开机指令帧格式错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), recRet);
            return retResult;
        }

        // Reaching this point means every step succeeded. retResult carries the two recorded board
        // frames and no error set by this method.
        return retResult;
    }

    /**
     * 名称：下电<br>
     * 功能描述：下电<br>
     *
     * @return: 错误信息
     */
    public RetResult close() {
        // Mirrors open but sends "00" after the module index in place of "01". The steps, keys and
        // error codes are the same, and the reply content is not checked.
        RetResult retResult = new RetResult();

        StringBuffer recData = new StringBuffer();

        // 构建下行关电帧
        RetResult sendRet = mZFrameOrganize.getFrameStr(EZCmd.MOD_SET_POWER_STATUS.getComIndex(),
                EModuleType.UHF.getIndex() + "00", recData);
        // The same build-failure rule as in open applies: only a failure result together with an
        // empty buffer stops the call, and it does so with COMM_ERR and code -1.
        if (!sendRet.isSuccess() && recData.length() == 0) {
            // 构建关电指令帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "构建下行帧失败", null);
            return retResult;
        }
        // SEND_FRAME_BOARD is stored under the same key open uses, so a caller reading the result
        // cannot tell the two commands apart by key alone.
        retResult.setData("SEND_FRAME_BOARD", recData.toString());

        // The power-off frame is sent as it was built. A send failure is returned with
        // UHFDataSendErr and the send result as cause.
        sendRet = mDevice.send(recData.toString());
        if (!sendRet.isSuccess()) {
            // 发送关电指令帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure is reported as UHFReqRevErr, as in open.
        RetResult recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            // 接收关电指令帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFReqRevErr.getKey(),
                    ErrorManager.UHFReqRevErr.getValue(), recRet);
            return retResult;
        }
        // The reply is recorded before parsing, as in open.
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());

        // 解析关电指令帧
        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        // A reply that does not parse is reported as UHFFrameFormatErr. Any parsed reply, empty or
        // not, counts as success.
        if (!recRet.isSuccess()) {
            // 关电指令帧格式错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), recRet);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：获取硬件版本<br>
     * 功能描述：获取硬件版本<br>
     *
     * @param hardwareVer:硬件版本号
     * @return:错误信息
     */
    public RetResult getHardweraVer(StringBuffer hardwareVer) {
        // Takes the two-layer path with empty command data. It expects a 6-character data domain
        // back and turns it into a dotted decimal version string in hardwareVer.
        RetResult retResult = new RetResult();

        // frame is local to this call and is reused for every stage of the exchange. No other
        // method sees it.
        StringBuffer frame = new StringBuffer();

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_HARDWARE_VERSION.getCmdIndex(), "", frame);
        // Building the inner UHF frame fails only when getFrameStr reports failure and also leaves
        // frame empty.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // SEND_FRAME_UHF keeps the inner UHF frame as it was before wrapping. Once the next step
        // runs, that record is the only copy of it.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // After wrapping, frame holds only the board frame. Failing here requires the same
        // combination of a failure result and an empty buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // The wrapped frame is recorded before it goes out, so it remains visible even if send
        // fails.
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // Sends the complete board frame, with the UHF frame carried inside it as data.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // Receive failures in the two-layer commands are reported as UHFDataRevErr, with the
        // receive result as cause.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        // RECEIVE_FRAME_BOARD holds the reply exactly as received, before either layer is removed.
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // Unlike open and close, an empty board payload is an error here, because it would leave
        // no UHF frame to unwrap.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The board layer's payload is the inner UHF frame, and it is recorded under
        // RECEIVE_FRAME_UHF before its own parse.
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // The data domain is taken as a String because the version fields below are cut from it
        // with substring.
        String dataDomain = frame.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Exactly 6 hex characters, three bytes, are required. A length error is reported under
        // CIPHERMACHINE_ERR with UHFFrameFormatErr and no cause.
        if (dataDomain.length() != 6) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Each byte is printed in decimal, so "010203" gives "1.2.3" and "0A0010" gives "10.0.16".
        // hardwareVer is cleared first. A non-hex character makes Integer.parseInt throw
        // NumberFormatException out of this method.
        hardwareVer.delete(0, hardwareVer.length()).append(Integer.parseInt(dataDomain.substring(0, 2), 16)).append(".")
                .append(Integer.parseInt(dataDomain.substring(2, 4), 16)).append('.')
                .append(Integer.parseInt(dataDomain.substring(4, 6), 16));

        return retResult;
    }

    /**
     * 名称：获取固件版本<br>
     * 功能描述：获取固件版本<br>
     *
     * @param firmwareVer:固件版本号
     * @return:错误信息
     */
    public RetResult getFirmwareVer(StringBuffer firmwareVer) {
        // Follows the same exchange as getHardweraVer but sends GET_GU_VERSION. The reply is
        // checked and formatted the same way into firmwareVer.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_GU_VERSION.getCmdIndex(), "", frame);
        // An empty command data string is passed, so the UHF frame carries only the command.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // As in every two-layer method, the inner frame is recorded before the wrap overwrites
        // frame.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping uses the board command UHF_COM. That command is what tells the board to pass
        // the data on to the UHF module.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // If the send fails, frame still holds the unsent board frame, which was also recorded
        // under SEND_FRAME_BOARD.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // The reply overwrites frame. From here on, the outgoing frame survives only in the
        // recorded entries.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A failed parse and an empty payload both return UHFParseFrameErr, with the parse result
        // as cause.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The unwrapped UHF frame is recorded before the second parse replaces it with the bare
        // data domain.
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // dataDomain is what remains after both layers have been removed.
        String dataDomain = frame.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Any length other than 6 is rejected before parsing, which keeps the substring calls
        // below within range.
        if (dataDomain.length() != 6) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // For example, "020A01" yields "2.10.1". firmwareVer keeps none of its earlier content.
        firmwareVer.delete(0, firmwareVer.length()).append(Integer.parseInt(dataDomain.substring(0, 2), 16)).append(".")
                .append(Integer.parseInt(dataDomain.substring(2, 4), 16)).append('.')
                .append(Integer.parseInt(dataDomain.substring(4, 6), 16));

        return retResult;
    }

    /**
     * 名称：获取设备ID<br>
     * 功能描述：获取设备ID<br>
     *
     * @param deviceID:设备ID
     * @return:错误信息
     */
    public RetResult getDeviceID(StringBuffer deviceID) {
        // Asks for the device ID through the two-layer path with empty data. It requires exactly 8
        // hex characters back and writes the decimal value into deviceID.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_DEVICE_ID.getCmdIndex(), "", frame);
        // The build check here is the same as in the version getters: failure plus an empty
        // buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // The recorded UHF frame lets a caller compare the request with the reply recorded later
        // under RECEIVE_FRAME_UHF.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns UHFDataSendErr. deviceID is left untouched on this and on every
        // later failure.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // On a receive failure the call ends with UHFDataRevErr. No parse is attempted.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A board parse failure stops the call before the UHF layer is reached.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // A failed parse and an empty data domain are handled alike, both as UHFParseFrameErr.
        String dataDomain = frame.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Requiring exactly 8 characters keeps the Long.parseLong call below within 32 bits, so
        // the value printed is never negative.
        if (dataDomain.length() != 8) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // The ID is parsed as an unsigned 32-bit value and printed in decimal, so "000004D2"
        // becomes "1234" and "80000000" becomes "2147483648".
        deviceID.delete(0, deviceID.length()).append(Long.parseLong(dataDomain, 16));

        return retResult;
    }

    /**
     * 名称：获取发送功率<br>
     * 功能描述：获取发送功率<br>
     *
     * @param power:发送功率
     * @return:错误信息
     */
    public RetResult getTransmitPower(StringBuffer power) {
        // Reads the transmit power setting with empty command data. Part of the data domain is
        // copied into power as hex text, without converting it to numbers.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_TRANSMIT_POWER.getCmdIndex(), "", frame);
        // The UHF frame is built from the command alone, since there is no data to send.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // The wrapped board frame replaces the UHF frame in frame. Failing here needs a failure
        // result and an empty buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // The transport steps run in the same order as in the other two-layer commands: wrap,
        // send, receive, parse the board layer, then parse the UHF layer.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // Receiving overwrites frame with the raw board reply.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // An empty board payload is treated as a parse error, as it leaves no UHF frame.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // dataDomain may be longer than 12 characters. Only the lower bound is enforced, and
        // anything beyond character 11 is dropped.
        String dataDomain = frame.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The reply must hold at least the 12 characters returned below.
        if (dataDomain.length() < 12) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Returns the 8 characters at positions 4–11, replacing the output's content.
        power.delete(0, power.length()).append(dataDomain.substring(4, 12));

        return retResult;
    }

    /**
     * 名称：设置发送功率<br>
     * 功能描述：设置发送功率<br>
     *
     * @param status:设置类型
     * @param antenna:天线编号
     * @param readPower:读功率
     * @param writePower:写功率
     * @return:错误信息
     */
    public RetResult setTransmitPower(String status, int antenna, int readPower, int writePower) {
        // status, antenna, readPower and writePower are joined in that order to form the command
        // data. Both powers are multiplied by 100 first, so a power of 30 is converted from 3000
        // with width argument 2, and antenna is converted with width argument 1. status goes in as
        // given, with no check.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_TRANSMIT_POWER.getCmdIndex(),
                status + DataConvert.toHexString(antenna, 1) + DataConvert.toHexString(readPower * 100, 2)
                        + DataConvert.toHexString(writePower * 100, 2),
                frame);
        // Build failure is judged the same way as in the getters: a failure result and an empty
        // buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // SEND_FRAME_UHF shows the encoded power values, which helps when checking the scaling by
        // 100.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // The set command is wrapped in UHF_COM just like a read command.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // Nothing has changed on the device until this send. Every earlier failure returns without
        // any traffic.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure leaves the device state unknown to the caller. The result only says
        // UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload ends the call with UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // For a set command, the data domain is only a status.
        String dataDomain = frame.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Only the success status "01" is accepted.
        if (!dataDomain.equals("01")) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Success means the module answered exactly "01". The new power is not read back here.
        return retResult;
    }

    /**
     * 名称：获取频点表<br>
     * 功能描述：获取频点表<br>
     *
     * @param points:频点表
     * @return:错误信息
     */
    public RetResult getFH(List<String> points) {
        // Reads the frequency table and adds each entry to points as a 6-character hex string,
        // without converting it to a number.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_FH.getCmdIndex(), "", frame);
        // The request carries no data.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // The frequency table request is wrapped like every other tunnelled command.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns before points is touched.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // The reply replaces the board frame in frame.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // points stays unchanged on this and every earlier failure.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // dataDomain is taken as a String because the entries are cut from it with substring.
        String dataDomain = frame.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        if (dataDomain.length() < 6 && (dataDomain.length() - 1) % 5 != 0) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // The first byte is the entry count, and each entry takes 6 hex characters from character
        // 2 on. For example, "02" + "0D6F20" + "0D7140" adds "0D6F20" and then "0D7140". points is
        // appended to, not cleared, so entries already in the list stay in front of the new ones.
        for (int index = 0; index < Integer.parseInt(dataDomain.substring(0, 2), 16); index++) {
            points.add(dataDomain.substring(2 + index * 6, 8 + index * 6));
        }

        return retResult;
    }

    /**
     * 名称：设置频点表<br>
     * 功能描述：设置频点表<br>
     *
     * @param frequencies:频点表
     * @return:错误信息
     */
    public RetResult setFH(List<Integer> frequencies) {
        // Builds the command data itself: the entry count with width argument 1, then each
        // frequency with width argument 3. The data is then sent through the usual two-layer path.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // frame first holds this data. getFrameStr below receives it as a String and then
        // overwrites frame with the UHF frame.
        frame.append(DataConvert.toHexString(frequencies.size(), 1));

        // Frequencies are encoded in list order, each directly after the previous one.
        for (Integer frequency : frequencies) {
            frame.append(DataConvert.toHexString(frequency, 3));
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_FH.getCmdIndex(), frame.toString(), frame);
        // An empty list still produces a count field for zero and is sent.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // The recorded UHF frame contains the encoded table, which can be checked against the list
        // passed in.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping replaces the UHF frame with the board frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // This send is the first point at which the device is contacted.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // An empty board payload is a parse error here, as in the other tunnelled commands.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // Here the status is checked on frame directly rather than on a saved String. Both checks
        // read the buffer as the UHF parse left it.
        if (!recRet.isSuccess() || frame.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // As in setTransmitPower, only the success status "01" is accepted.
        if (!frame.toString().equals("01")) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：获取GEN2设置<br>
     * 功能描述：获取GEN2设置<br>
     * 应用场景：Algorithm:逻辑算法<br>
     * StartQ:起始Q值<br>
     * MinQ:最小Q值<br>
     * MaxQ:最大Q值<br>
     * Session<br>
     *
     * @param dataDomain 接收数据
     * @return: 错误信息
     */
    public RetResult getGen2(StringBuffer dataDomain) {
        // Returns the 16-character data domain unchanged. setgetGen2 uses it to decode and patch
        // the bit fields.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_GEN2.getCmdIndex(), "", frame);
        // GET_GEN2 is sent with no data.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping follows the same failure rule as the other commands.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns before dataDomain is touched.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // The raw reply replaces the outgoing frame in frame.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // The length must be exactly 16 characters, 8 bytes. Unlike the other getters, a wrong
        // length is reported as UHFParseFrameErr rather than UHFFrameFormatErr, and the parse
        // result is attached as cause.
        if (!recRet.isSuccess() || frame.length() != 16) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // dataDomain is cleared and then filled with the text of frame.
        dataDomain.delete(0, dataDomain.length()).append(frame);

        return retResult;
    }

    /**
     * 名称：设置GEN2<br>
     * 功能描述：设置GEN2<br>
     *
     * @param algorithm:逻辑算法
     * @param startQ:起始Q值
     * @param minQ:最小Q值
     * @param maxQ:最大Q值
     * @param session:Session
     * @return:错误信息
     */
    public RetResult setgetGen2(short algorithm, short startQ, short minQ, short maxQ, short session) {
        // Read-modify-write. The current GEN2 setting is read through getGen2, the requested
        // fields are patched into its first 32 bits, and the result is sent with SET_GEN2. Any
        // argument outside its range keeps the field value that was read.
        RetResult retResult = new RetResult();

        // frame first receives the read reply, then the rebuilt setting, and then the frames of
        // the set exchange.
        StringBuffer frame = new StringBuffer();

        // getGen2 records its frames in its own RetResult, so this method's result holds only the
        // frames of the set exchange. On failure, the read result is nested as the cause with code
        // -1.
        RetResult genResult = getGen2(frame);
        // Checking the length again keeps frame.substring(0, 8) below within range.
        if (!genResult.isSuccess() || frame.length() != 16) {
            // 获取当前设置失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, -1, "获取当前设置失败", genResult);
            return retResult;
        }

        // Only the first 8 characters, 32 bits, are edited. The last 8 characters that were read
        // are dropped, and zeros take their place when the frame is rebuilt.
        long genParam = Long.parseLong(frame.substring(0, 8), 16);

        // Algorithm is bit 24. Clearing a field and then XOR-ing the new value into it sets
        // exactly those bits, because the cleared bits are zero. The int mask is sign-extended to
        // long, so it clears no other bit.
        if (algorithm >= 0 && algorithm <= 1) {
            genParam = (genParam & ~(0x01 << 24)) ^ (algorithm << 24);
        }

        // startQ occupies bits 20–23. For example, startQ 5 lands as 0x00500000 once the field has
        // been cleared.
        if (startQ >= 0 && startQ <= 15) {
            genParam = (genParam & ~(0x0F << 20)) ^ (startQ << 20);
        }

        // The algorithm bit (bit 24), as set above, decides where minimum and maximum Q come
        // from. For dynamic Q (set), minQ and maxQ are taken from the arguments. For fixed Q
        // (clear), both fields are forced to startQ and minQ and maxQ are ignored.
        if ((genParam & (0x01 << 24)) != 0) {
            if (minQ >= 0 && minQ <= 15 && maxQ >= 0 && maxQ <= 15 && maxQ > minQ) {
                // minQ goes to bits 16–19 and maxQ to bits 12–15. The mask 0x0FF << 12 clears both
                // fields together. The pair is written only when both values are in 0–15 and maxQ
                // is strictly greater than minQ, so an equal pair, for example 4 and 4, leaves
                // both fields as they were read.
                genParam = (genParam & ~(0x0FF << 12)) ^ (minQ << 16) ^ (maxQ << 12);
            }
        } else {
            if (startQ >= 0 && startQ <= 15) {
                // With bit 24 clear, minimum and maximum Q both become startQ. An out-of-range
                // startQ leaves them unchanged, just as it leaves the startQ field unchanged.
                genParam = (genParam & ~(0x0FF << 12)) ^ (startQ << 16) ^ (startQ << 12);
            }
        }

        if (session >= 0 && session <= 3) {
            // Session is bits 4–5, and a value outside 0–3 leaves it unchanged.
            genParam = (genParam & ~(0x03 << 4)) ^ (session << 4);
        }

        // Long.toHexString drops leading zeros, so the loop pads the front back to 16 characters.
        // Worked example: a read value of 0x00000000 with algorithm 0, startQ 4 and session 2
        // gives 0x00444020. Appending "00000000" to "444020" gives 14 characters, and the padding
        // turns this into "0044402000000000".
        frame.delete(0, frame.length()).append(Long.toHexString(genParam)).append("00000000");
        // The value read has at most 8 hex digits, and every field written lies below bit 32, so
        // Long.toHexString returns at most 8 digits. frame therefore never goes past 16 characters
        // before padding.
        while (frame.length() < 16) {
            frame.insert(0, "0");
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_GEN2.getCmdIndex(), frame.toString(), frame);
        // The 16-character string is passed as the SET_GEN2 data, and frame is then overwritten
        // with the UHF frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // The recorded UHF frame shows the patched setting, which can be compared with what
        // getGen2 returned.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping replaces the UHF frame with the board frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // The device is contacted for the second time in this call. The first contact was the read
        // inside getGen2.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure here comes after the read has already succeeded, so the setting on the
        // device is not known from this result.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure stops the call before the UHF status is read.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // An empty status is reported as UHFParseFrameErr, and a non-empty status other than "01"
        // as UHFFrameFormatErr.
        if (!recRet.isSuccess() || frame.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Only the success status "01" is accepted.
        if (!frame.toString().equals("01")) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：设置盘点区域<br>
     * 功能描述：设置盘点区域<br>
     *
     * @param accessPassword:访问密码
     * @param area:盘点区域
     * @param offset:起始地址
     * @param length:长度
     * @return:错误信息
     */
    public RetResult setInventoryArea(String accessPassword, String area, int offset, int length) {
        // Sends access password, area, offset and length as one data string, after checking the
        // password length and the area code.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // accessPassword must be 8 characters (4 bytes), and area must be one of "01" to "07".
        // offset and length follow the area as 2 bytes each.
        if (accessPassword == null || area == null || accessPassword.length() != 8 || !Arrays
                .asList("01", "02", "03", "04", "05", "06", "07").contains(area)) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            // The checks run before any frame is built, so a rejected argument never reaches the
            // device.
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_INVENTORY_AREA.getCmdIndex(),
                accessPassword + area + DataConvert.toHexString(offset, 2) + DataConvert.toHexString(length, 2), frame);
        // Example: password "AABBCCDD", area "03", offset 0 and length 6 give "AABBCCDD", then
        // "03", then the offset and the length, each converted with width argument 2.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // SEND_FRAME_UHF shows the password inside the recorded frame, as it is part of the
        // command data.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping follows the usual rule that only a failure result together with an empty buffer
        // stops the call.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns UHFDataSendErr with the send result as cause.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // An empty status after the UHF parse is a parse error.
        if (!recRet.isSuccess() || frame.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Only the success status "01" is accepted.
        if (!frame.toString().equals("01")) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：获取链接组合<br>
     * 功能描述：获取链接组合<br>
     *
     * @param linkComCode:    链接组合编号
     * @param linkComDescribe:链接组合描述
     * @return: 错误信息
     */
    public RetResult getLinkComb(StringBuffer linkComCode, StringBuffer linkComDescribe) {
        // Reads the link combination and maps the device value to a code and a description, both
        // written into the caller's buffers.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // Both output buffers are required before anything is sent, so a null buffer fails without
        // contacting the device.
        if (linkComCode == null || linkComDescribe == null) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_LINK_COMB.getCmdIndex(), "0000", frame);
        // GET_LINK_COMB is sent with the fixed data "0000".
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // The usual wrap step places the UHF frame inside a UHF_COM board frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // Neither buffer changes when the send fails.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // Receiving replaces the outgoing frame with the board reply.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // dataDomain is taken as a String because it is compared and cut with substring below.
        String dataDomain = frame.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // The reply must be 6 characters and start with the success status "01".
        if (dataDomain.length() != 6 || !dataDomain.substring(0, 2).equals("01")) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Only characters 4–5 choose the combination, and characters 2–3 are not read. The
        // reported code is the device value plus one, so device value "01" is reported as code
        // "02".
        switch (dataDomain.substring(4, 6)) {
            case "00":
                linkComCode.delete(0, linkComCode.length()).append("01");
                linkComDescribe.delete(0, linkComDescribe.length()).append("DSB_ASK/FM0/40KHz");
                break;
            case "01":
                linkComCode.delete(0, linkComCode.length()).append("02");
                linkComDescribe.delete(0, linkComDescribe.length()).append("PR_ASK/Miller4/250KHz");
                break;
            case "02":
                linkComCode.delete(0, linkComCode.length()).append("03");
                linkComDescribe.delete(0, linkComDescribe.length()).append("PR_ASK/Miller4/300KHz");
                break;
            case "03":
                linkComCode.delete(0, linkComCode.length()).append("04");
                linkComDescribe.delete(0, linkComDescribe.length()).append("DSB_ASK/FM0/400KHz");
                break;
            default:
                // An unlisted value is copied raw into both buffers, so the code and the
                // description are then the same two characters.
                linkComCode.delete(0, linkComCode.length()).append(dataDomain.substring(4, 6));
                linkComDescribe.delete(0, linkComDescribe.length()).append(dataDomain.substring(4, 6));
                break;
        }

        return retResult;
    }

    /**
     * 名称：设置链接组合<br>
     * 功能描述：设置链接组合<br>
     *
     * @param status:模式
     * @param type:  链接组合编号
     * @return: 错误信息
     */
    public RetResult setLinkComb(String status, String type) {
        // type takes the device values "00" to "03", not the codes "01" to "04" that getLinkComb
        // reports. To restore what getLinkComb reported as "03", the caller passes "02".
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // status must be "00" or "01". Both checks run before any frame is built.
        if (status == null || type == null || !Arrays.asList("00", "01").contains(status) || !Arrays
                .asList("00", "01", "02", "03").contains(type)) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_LINK_COMB.getCmdIndex(), "00" + status + type, frame);
        // The data is "00", then status, then type. For example, status "01" with type "02" sends
        // "000102".
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping uses the same failure rule as every other tunnelled command.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // This is the only step that changes the device. Every earlier return leaves it untouched.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr with no parse attempted.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // An empty status is a parse error, and a status other than "01" is a format error below.
        if (!recRet.isSuccess() || frame.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Only the success status "01" is accepted, as in the other set commands.
        if (!frame.toString().equals("01")) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：获取国家/地区<br>
     * 功能描述：获取国家/地区<br>
     *
     * @param areaCode:    国家/地区编号
     * @param areaDescribe:国家/地区描述
     * @return: 错误信息
     */
    public RetResult getArea(StringBuffer areaCode, StringBuffer areaDescribe) {
        // Reads the region. Characters 2–3 of the 6-character reply select a code, which is
        // returned unchanged together with a region description.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // A null buffer is rejected before any traffic.
        if (areaCode == null || areaDescribe == null) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_AREA.getCmdIndex(), "", frame);
        // GET_AREA is sent with no data.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // The UHF frame is wrapped in a UHF_COM board frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // Neither output buffer changes on a send failure.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // The board reply overwrites frame.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // dataDomain is taken as a String for the substring checks below.
        String dataDomain = frame.toString();
        if (!recRet.isSuccess() || dataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // As in getLinkComb, the reply must be 6 characters and start with "01".
        if (dataDomain.length() != 6 || !dataDomain.substring(0, 2).equals("01")) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Codes are compared as text, so "16" and "32" match only those exact characters. Unlike
        // getLinkComb, the code reported here is the same one setArea accepts.
        switch (dataDomain.substring(2, 4)) {
            case "01":
                areaCode.delete(0, areaCode.length()).append("01");
                areaDescribe.delete(0, areaDescribe.length()).append("China1(840MHz-845MHz)");
                break;
            case "02":
                areaCode.delete(0, areaCode.length()).append("02");
                areaDescribe.delete(0, areaDescribe.length()).append("China2(920MHz-925MHz)");
                break;
            case "04":
                areaCode.delete(0, areaCode.length()).append("04");
                areaDescribe.delete(0, areaDescribe.length()).append("Europe(865MHz-868MHz)");
                break;
            case "08":
                areaCode.delete(0, areaCode.length()).append("08");
                areaDescribe.delete(0, areaDescribe.length()).append("USA(902MHz-928MHz)");
                break;
            case "16":
                areaCode.delete(0, areaCode.length()).append("16");
                areaDescribe.delete(0, areaDescribe.length()).append("Korea(917MHz-923MHz)");
                break;
            case "32":
                areaCode.delete(0, areaCode.length()).append("32");
                areaDescribe.delete(0, areaDescribe.length()).append("Japan(952MHz-953MHz)");
                break;
            default:
                // An unlisted code is returned raw in both buffers.
                areaCode.delete(0, areaCode.length()).append(dataDomain.substring(2, 4));
                areaDescribe.delete(0, areaDescribe.length()).append(dataDomain.substring(2, 4));
                break;
        }

        return retResult;
    }

    /**
     * 名称：设置国家/地区<br>
     * 功能描述：设置国家/地区<br>
     *
     * @param status:模式
     * @param type:地区
     * @return: 错误信息
     */
    public RetResult setArea(String status, String type) {
        // Accepts the same six codes getArea can name. The data is status followed by type, so
        // status "00" with type "08" sends "0008".
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // Both arguments are checked against fixed lists before any frame is built, and null is
        // rejected first.
        if (status == null || type == null || !Arrays.asList("00", "01").contains(status) || !Arrays
                .asList("01", "02", "04", "08", "16", "32").contains(type)) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.SET_AREA.getCmdIndex(), status + type, frame);
        // Build failure means a failure result together with an empty buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping replaces the UHF frame in frame with the board frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // This send is the first point at which the device can change.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // An empty status is a parse error, and any status other than "01" fails the check below.
        if (!recRet.isSuccess() || frame.toString().isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        // Only the success status "01" is accepted, as in the other set commands.
        if (!frame.toString().equals("01")) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：寻卡<br>
     * 功能描述：寻卡<br>
     *
     * @param tagType: 标签类型
     * @param time:    循环盘点次数
     * @param tagList: 标签列表
     * @return:错误信息
     */
    public RetResult searchTag(String tagType, int time, List<String> tagList) {
        // Inventory sends one board frame of type UHF_INVENTORY with no UHF layer. The board reply
        // lists the tags itself, and tagList is filled with their IDs after zero padding is
        // trimmed.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // A null tag type defaults to "01". A null tagList is rejected because the results would
        // have nowhere to go.
        if (tagType == null) {
            tagType = "01";
        }
        if (tagList == null) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建整机的下行帧
        RetResult sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_INVENTORY.getComIndex(),
                tagType + DataConvert.toHexString(time, 2), frame);
        // The data is tagType followed by time converted with width argument 2. Build failure
        // again needs a failure result and an empty buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // Only board keys are recorded, since this path has no UHF frame.
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns UHFDataSendErr, and tagList keeps its previous content.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        // The raw reply is recorded before parsing.
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // After this parse, frame holds the tag list itself. There is no second layer to remove.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // The first byte is the tag count. Each tag then has one length byte, counted in bytes,
        // followed by twice that many hex characters.
        int tagNumber = Integer.parseInt(frame.substring(0, 2), 16);
        // startLength is the read position in frame. It starts just after the 2-character count.
        int startLength = 2;
        // tagList is cleared only after the reply has parsed, so on any earlier failure it keeps
        // its previous content.
        tagList.clear();
        for (int index = 0; index < tagNumber; index++) {
            // Worked example: "01" + "0C" + 24 hex characters gives one tag of 12 bytes, and
            // startLength then moves from 2 to 2 + 2 + 24 = 28.
            int epcLength = Integer.parseInt(frame.substring(startLength, startLength + 2), 16);
            String tagIdCache = frame.substring(startLength + 2, startLength + 2 + epcLength * 2);
            // A 32-character ID is cut to 24 characters when its first 8 or its last 8 characters
            // are all zeros, with the leading run checked first. IDs of 25 to 31 characters are
            // kept as they are.
            if (tagIdCache.length() > 24 && tagIdCache.length() == 32) {
                if (tagIdCache.substring(0, 8).equals("00000000")) {
                    tagIdCache = tagIdCache.substring(8);
                } else if (tagIdCache.substring(24, 32).equals("00000000")) {
                    tagIdCache = tagIdCache.substring(0, 24);
                }
            } else if (tagIdCache.length() > 32) {
                // 去掉超出24位部分的补零
                int length = tagIdCache.length() - 24;
                // mark is a run of zeros as long as the excess over 24 characters. For a
                // 40-character ID it is 16 zeros, and the ID becomes 24 characters if its first 16
                // or last 16 characters are zeros.
                String mark = "";
                for (int index2 = 0; index2 < length; index2++) {
                    mark = mark + "0";
                }

                // Leading zeros are tried before trailing ones, so an ID with zeros at both ends
                // loses only the leading run.
                if (tagIdCache.substring(0, length).equals(mark)) {
                    tagIdCache = tagIdCache.substring(length);
                } else if (tagIdCache.substring(tagIdCache.length() - length, tagIdCache.length()).equals(mark)) {
                    tagIdCache = tagIdCache.substring(0, tagIdCache.length() - length);
                }
            }
            // Any ID that matches no trim rule, including one of 24 characters or fewer, is added
            // unchanged.
            tagList.add(tagIdCache);
            // startLength advances past the length byte and the full untrimmed EPC, so trimming
            // never shifts where the next tag starts.
            startLength = startLength + 2 + epcLength * 2;
        }

        return retResult;
    }

    /**
     * 名称：读标签<br>
     * 功能描述：读标签<br>
     *
     * @param accessPwd: 访问密码
     * @param markArea:  标识区域
     * @param mark:      标识
     * @param markOffset:标识起始地址
     * @param readArea:  读取区域
     * @param readOffset:读取起始地址
     * @param readLength:读取长度
     * @param readData:  读取到数据
     * @return:错误信息
     */
    public RetResult readTag(String accessPwd, String markArea, String mark, int markOffset, String readArea,
            int readOffset, int readLength, StringBuffer readData) {
        // Builds its command data through mDataDomain from the password, the mark that selects the
        // tag, and the area, offset and length to read. It returns the data that follows the first
        // 4 bytes of the reply.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // The string arguments are checked for null before any frame is built.
        if (markArea == null || mark == null || accessPwd == null || readArea == null || frame == null) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.READ_TAG.getCmdIndex(),
                mDataDomain.getReadTagDataDomain(accessPwd, markArea, markOffset, mark, readArea, readOffset,
                        readLength),
                frame);
        // The builder takes markOffset before mark, unlike this method's own parameter order.
        // Build failure needs a failure result and an empty buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // The recorded UHF frame holds the password and mark fields produced by the builder.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping places the READ_TAG frame inside a UHF_COM board frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns before readData is touched.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // A reply that parses but is empty fails here. A short but non-empty reply fails at the
        // check below.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // The status byte must be "01" and the reply at least 8 characters long.
        if ((frame.length() < 8) || !(frame.substring(0, 2).equals("01"))) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // Returned data starts at character 8, so the first 4 bytes of the reply are not returned.
        // A reply of exactly 8 characters yields an empty result.
        readData.delete(0, readData.length()).append(frame.substring(8));

        return retResult;
    }

    /**
     * 名称：写标签<br>
     * 功能描述：写标签<br>
     *
     * @param accessPwd: 访问密码
     * @param markArea:  标识区域
     * @param mark:      标识
     * @param markOffset:标识起始地址
     * @param writeArea: 写区域
     * @param writeOffset:写起始地址
     * @param writeData: 写数据
     * @return:错误信息
     */
    public RetResult writeTag(String accessPwd, String markArea, String mark, int markOffset, String writeArea,
            int writeOffset, String writeData) {
        // Writes writeData through the same path as readTag. Only the password, mark and areas are
        // checked for null before the data is built.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        if (markArea == null || mark == null || accessPwd == null || writeArea == null) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.WRITE_TAG.getCmdIndex(),
                mDataDomain.getWriteTagDataDomain(accessPwd, markArea, markOffset, mark, writeArea, writeOffset,
                        writeData),
                frame);
        // The builder receives markOffset before mark, as in readTag, and writeData goes last.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        // SEND_FRAME_UHF records the frame that carries the data to be written.
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping follows the usual failure rule.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // This send is the first point at which the tag can be changed.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure leaves the outcome of the write unknown to the caller. The result only
        // says UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // An empty UHF payload is a parse error.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // At least 4 characters starting with "01" mean success. Any characters after the first 4
        // are ignored.
        if ((frame.length() < 4) || !(frame.substring(0, 2).equals("01"))) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：锁标签<br>
     * 功能描述：锁标签<br>
     *
     * @param accessPwd: 访问密码
     * @param markArea:  标识区域
     * @param mark:      标识
     * @param markOffset:标识起始地址
     * @param lockData:  参数
     * @return:错误信息
     */
    public RetResult lockTag(String accessPwd, String markArea, String mark, int markOffset, String lockData) {
        // lockData is passed to mDataDomain together with the mark fields. The reply must be
        // exactly 4 characters and begin with "01".
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // lockData is not part of the null check and goes to the builder as given.
        if (markArea == null || mark == null || accessPwd == null) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.LOCK_TAG.getCmdIndex(),
                mDataDomain.getLockTagDomain(accessPwd, markArea, markOffset, mark, lockData), frame);
        // Build failure needs a failure result and an empty buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping places the LOCK_TAG frame inside a UHF_COM board frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // This send is the first point at which the tag can change.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // Unlike writeTag, the length must be exactly 4, so a longer reply is rejected even when
        // it starts with "01". The last 2 characters are not examined.
        if ((frame.length() != 4) || !(frame.substring(0, 2).equals("01"))) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：灭标签<br>
     * 功能描述：灭标签<br>
     *
     * @param accessPwd: 访问密码
     * @param markArea:  标识区域
     * @param mark:      标识
     * @param markOffset:标识起始地址
     * @return:错误信息
     */
    public RetResult killTag(String accessPwd, String markArea, String mark, int markOffset) {
        // Runs the same exchange as lockTag without lock data. Only the command KILL_TAG and the
        // data builder differ.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // All four inputs except markOffset are checked for null before any frame is built.
        if (markArea == null || mark == null || accessPwd == null) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.KILL_TAG.getCmdIndex(),
                mDataDomain.getKillTagDomain(accessPwd, markArea, markOffset, mark), frame);
        // The kill data comes from getKillTagDomain, which also takes markOffset before mark.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping follows the usual failure rule.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // This send is the first point at which the tag can change.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // The reply must be exactly 4 characters with "01" first. The last 2 characters are not
        // examined.
        if ((frame.length() != 4) || !(frame.substring(0, 2).equals("01"))) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }

    /**
     * 名称：获取随机数<br>
     * 功能描述：获取随机数<br>
     *
     * @param accessPwd: 访问密码
     * @param markArea:  标识区域
     * @param mark:      标识
     * @param markOffset:标识起始地址
     * @param readArea:  写区域
     * @param readOffset:写起始地址
     * @param writeData: 写数据
     * @param random:    随机数
     * @param tidData:   TID数据
     * @return:错误信息
     */
    public RetResult getTagRandom(String accessPwd, String markArea, String mark, int markOffset, String readArea,
            int readOffset, String writeData, StringBuffer random, StringBuffer tidData) {
        // Forms the GET_RANDOM data with the write-tag builder, passing readArea, readOffset and
        // writeData in the write slots. It splits a fixed 36-character reply into random and
        // tidData.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // The null check covers the four strings given to the builder's first slots. writeData is
        // passed as given.
        if (markArea == null || mark == null || accessPwd == null || readArea == null) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_RANDOM.getCmdIndex(),
                mDataDomain.getWriteTagDataDomain(accessPwd, markArea, markOffset, mark, readArea, readOffset,
                        writeData),
                frame);
        // Build failure needs a failure result and an empty buffer.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping places the GET_RANDOM frame inside a UHF_COM board frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns before random or tidData is touched.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // No status byte is checked here. The length alone decides whether the reply is accepted.
        if (frame.length() != 36) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        // random gets characters 0–7 and tidData gets characters 12–35, which is 24 characters.
        // Characters 8–11 are not returned. Both buffers are cleared before they are filled.
        random.delete(0, random.length()).append(frame.substring(0, 8));
        tidData.delete(0, tidData.length()).append(frame.substring(12, 36));

        return retResult;
    }

    /**
     * 名称：Token获取<br>
     * 功能描述：Token获取<br>
     *
     * @param token1:Token1
     * @param token2:Token2
     * @return:错误信息
     */
    public RetResult getToken2(String token1, StringBuffer token2) {
        // Sends token1 as the command data and copies a 16-character reply into token2.
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // token1 must be 16 characters. The check happens before any frame is built.
        if (token1 == null || token2 == null || token1.length() != 16) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.GET_TOKEN2.getCmdIndex(), token1, frame);
        // token1 is the whole data field, with nothing added to it.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping follows the usual failure rule.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns before token2 is touched.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // The reply is a bare 16-character value with no status prefix, and it is copied whole
        // into token2.
        if (frame.length() != 16) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        token2.delete(0, token2.length()).append(frame);

        return retResult;
    }

    /**
     * 名称：回写卡确认<br>
     * 功能描述：回写卡确认<br>
     *
     * @param status:回写卡确认应答
     * @return:错误信息
     */
    public RetResult writeConfirm(String status) {
        // Sends the caller's 2-character status as the WRITE_CONFIRM data. The call succeeds on a
        // 4-character reply that begins with "01".
        RetResult retResult = new RetResult();

        StringBuffer frame = new StringBuffer();

        // Only the length of status is checked, not its characters.
        if (status == null || status.length() != 2) {
            // 参数错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        // 构建透传的超高频下行帧
        RetResult sendRet = mFrameOrganize.getFrameStr(ERCmd.WRITE_CONFIRM.getCmdIndex(), status, frame);
        // status is the whole data field of the UHF frame.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建透传的超高频下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_UHF", frame.toString());

        // 构建整机的下行帧
        sendRet = mZFrameOrganize.getFrameStr(EZCmd.UHF_COM.getComIndex(), frame.toString(), frame);
        // Wrapping follows the usual failure rule.
        if (!sendRet.isSuccess() && frame.length() == 0) {
            // 构建整机的下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFBuildFrameErr.getKey(),
                    ErrorManager.UHFBuildFrameErr.getValue(), sendRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", frame.toString());

        // A send failure returns UHFDataSendErr with the send result as cause.
        sendRet = mDevice.send(frame.toString());
        if (!sendRet.isSuccess()) {
            // 发送下行帧失败
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataSendErr.getKey(),
                    ErrorManager.UHFDataSendErr.getValue(), sendRet);
            return retResult;
        }

        // A receive failure returns UHFDataRevErr.
        RetResult recRet = mDevice.receive(frame);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFDataRevErr.getKey(),
                    ErrorManager.UHFDataRevErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_BOARD", frame.toString());

        // 解析整机上行帧
        recRet = mZFrameOrganize.frameParsing(frame.toString(), frame);
        // A parse failure or an empty payload returns UHFParseFrameErr.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }
        retResult.setData("RECEIVE_FRAME_UHF", frame.toString());

        // 解析透传的超高频上行帧
        recRet = mFrameOrganize.frameParsing(frame.toString(), frame);
        // An empty UHF payload is a parse error. A non-empty payload goes on to the length and
        // status check.
        if (!recRet.isSuccess() || frame.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR, ErrorManager.UHFParseFrameErr.getKey(),
                    ErrorManager.UHFParseFrameErr.getValue(), recRet);
            return retResult;
        }

        // The reply must be 4 characters and start with the success status "01".
        if ((frame.length() != 4) || !(frame.substring(0, 2).equals("01"))) {
            // 应答数据长度错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR, ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue(), null);
            return retResult;
        }

        return retResult;
    }
}
