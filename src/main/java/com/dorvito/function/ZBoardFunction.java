/*
 * Reads system parameters from the Z board and decodes three version fields from them. Each
 * version getter passes one parameter code to getSystemParam. That method builds a read frame,
 * sends it over the device, receives the reply, parses it and strips the first byte of the parsed
 * data. The getter then copies the sent and received frames into its own result under
 * SEND_FRAME_BOARD and RECEIVE_FRAME_BOARD and decodes the remaining hex text into the caller's
 * buffer.
 */
package com.dorvito.function;

import com.dorvito.RetResult;
import com.dorvito.error.ErrorManager;
import com.dorvito.product.hardware.IHardware;
import com.dorvito.protocol.zbord.EParamType;
import com.dorvito.protocol.zbord.EZCmd;

/**
 * Z板功能<br>
 *
 */
public class ZBoardFunction extends BaseFunction {

    /**
     * 构造函数<br>
     *
     * @param device 外设对象
     */
    public ZBoardFunction(IHardware device) {
        super(device);
    }

    /**
     * 获取模块软件版本<br>
     *
     * @param softVer 软件版本
     * @return 操作结果
     */
    public RetResult getSofeVer(StringBuffer softVer) {
        RetResult retResult = new RetResult();

        StringBuffer recData = new StringBuffer();

        // Checked before any I/O, so a null output buffer sends nothing to the board.
        if (softVer == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(),
                    null);
            return retResult;
        }
        RetResult recRet = getSystemParam(EParamType.SOFT_VER.getmCmd(), recData);
        // An empty payload also counts as failure, and the inner result is chained as the cause.
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    -1, "获取软件版本号失败", recRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recRet.getData("SEND_FRAME_BOARD"));
        retResult.setData("RECEIVE_FRAME_BOARD", recRet.getData("RECEIVE_FRAME_BOARD"));
        // Each two hex chars become one character: "312E30" gives '1', '.', '0', so "1.0" is
        // appended. An odd trailing char is dropped by the integer division.
        for (int i = 0; i < recData.length() / 2; i++) {
            int charCode = Integer.parseInt(recData.substring(i * 2, i * 2 + 2), 16);
            softVer.append((char) charCode);
        }
        return retResult;
    }

    /**
     * 获取模块Boot版本<br>
     *
     * @param bootVer Boot版本
     * @return 操作结果
     */
    public RetResult getBootVer(StringBuffer bootVer) {
        RetResult retResult = new RetResult();

        StringBuffer recData = new StringBuffer();

        if (bootVer == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(),
                    null);
            return retResult;
        }
        RetResult recRet = getSystemParam(EParamType.BOOT_VER.getmCmd(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    -1, "获取BOOT版本号失败", recRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recRet.getData("SEND_FRAME_BOARD"));
        retResult.setData("RECEIVE_FRAME_BOARD", recRet.getData("RECEIVE_FRAME_BOARD"));
        // Decoded the same way as the software version, two hex chars per character.
        for (int i = 0; i < recData.length() / 2; i++) {
            int charCode = Integer.parseInt(recData.substring(i * 2, i * 2 + 2), 16);
            bootVer.append((char) charCode);
        }
        return retResult;
    }

    /**
     * 获取模块硬件版本<br>
     *
     * @param hardVer 硬件版本
     * @return 操作结果
     */
    public RetResult getHardVer(StringBuffer hardVer) {
        RetResult retResult = new RetResult();

        StringBuffer recData = new StringBuffer();

        if (hardVer == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(),
                    null);
            return retResult;
        }

        RetResult recRet = getSystemParam(EParamType.HARD_VER.getmCmd(), recData);
        if (!recRet.isSuccess() || recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    -1, "获取硬件版本号失败", recRet);
            return retResult;
        }
        retResult.setData("SEND_FRAME_BOARD", recRet.getData("SEND_FRAME_BOARD"));
        retResult.setData("RECEIVE_FRAME_BOARD", recRet.getData("RECEIVE_FRAME_BOARD"));

        // The whole payload is parsed as one hex number and appended in decimal, so "0102" appends
        // "258". Values above 7FFFFFFF or non-hex text throw NumberFormatException.
        hardVer.append(Integer.parseInt(recData.toString(), 16));
        return retResult;
    }

    /**
     * 获取参数<br>
     *
     * @param dataDomain data域
     * @param param      获取参数
     * @return 操作结果
     */
    public RetResult getSystemParam(String dataDomain, StringBuffer param) {
        RetResult retResult = new RetResult();
        StringBuffer recData = new StringBuffer();
        // dataDomain must be exactly two chars, one parameter byte in hex.
        if (dataDomain == null || dataDomain.length() != 2 || param == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(),
                    retResult);
            return retResult;
        }

        //组帧
        RetResult sendRet = mZFrameOrganize.getFrameStr(EZCmd.SYS_READ_PARAM.getComIndex(), dataDomain, recData);
        if (!sendRet.isSuccess() && recData.length() == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "构建下行帧失败", null);
            return retResult;
        }

        // recData holds the built frame here. The same buffer is then overwritten by the raw reply
        // and finally by the parsed data.
        retResult.setData("SEND_FRAME_BOARD", recData.toString());
        //发送
        sendRet = mDevice.send(recData.toString());
        // Send, receive and parse failures are reported as SAFE_UNIT_ZX_ERR, while argument and
        // frame-building failures use COMM_ERR.
        if (!sendRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR,
                    ErrorManager.SafetySendError.getKey(),
                    ErrorManager.SafetySendError.getValue(),
                    sendRet);
            return retResult;
        }
        //接收
        RetResult recRet = mDevice.receive(recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR,
                    ErrorManager.SafetyReceiveError.getKey(),
                    ErrorManager.SafetyReceiveError.getValue(),
                    recRet);
            return retResult;
        }

        // Stored before parsing, so the raw reply stays in the result even when parsing fails.
        retResult.setData("RECEIVE_FRAME_BOARD", recData.toString());
        //帧解析
        recRet = mZFrameOrganize.frameParsing(recData.toString(), recData);
        if (!recRet.isSuccess()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR,
                    ErrorManager.SafetyFrameError.getKey(),
                    ErrorManager.SafetyFrameError.getValue(),
                    recRet);
            return retResult;
        }

        //去掉前1字节后输出
        param.delete(0, param.length()).append(recData.substring(2));
        return retResult;
    }
}
