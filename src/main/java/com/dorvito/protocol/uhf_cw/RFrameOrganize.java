/*
 * Builds and parses frames for the UHF module. An outgoing frame is "C88C", a hex length, the
 * 2-character command, the data domain, a BCC from RfidDataConver over length, command and data,
 * and then "0D0A". The command and data are upper-cased when stored, so passing null to the
 * constructor or to a setter throws. frameParsing checks the reply against the command kept in
 * mCmd, so a frame must be built, or a command set, before the reply is parsed. It then checks the
 * total length and returns the characters between the header and the last 6 characters.
 */
package com.dorvito.protocol.uhf_cw;

import com.dorvito.RetResult;
import com.dorvito.error.ErrorManager;
import com.dorvito.protocol.IFrameOrganize;
import com.dorvito.utils.RfidDataConver;

/**
 * RFrameOrganize
 * <p>
 * 超高频模块数据帧处理类
 */

public class RFrameOrganize implements IFrameOrganize {

    /**
     * Start and end markers are added around the frame and are not covered by the BCC.
     */
    private final String FRAME_BEGIN = "C88C";
    private final String FRAME_END = "0D0A";
    private String mFrameLength;
    private String mCmd;
    private String mDataDomainStr;
    private String mBCC;

    public RFrameOrganize() {

    }

    public RFrameOrganize(String cmd, String dataDomain) {
        this.mCmd = cmd.toUpperCase();
        this.mDataDomainStr = dataDomain.toUpperCase();
    }

    @Override
    public void setCmd(String cmd) {
        this.mCmd = cmd.toUpperCase();
    }

    @Override
    public void setDataDomain(String dataDomainStr) {
        this.mDataDomainStr = dataDomainStr.toUpperCase();
    }

    /**
     * Needs a 2-character command and a non-null data domain; unlike the safety-unit builder, it
     * clears frameStr before writing.
     */
    @Override
    public RetResult getFrameStr(StringBuffer frameStr) {
        RetResult retResult = new RetResult();
        // 参数检查
        if (frameStr == null){
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1,"传入参数为 NULL",null);
            return retResult;
        }
        // 检查命令码及数据域
        if (mCmd == null || mCmd.length() != 2){
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1,"未设置命令码",null);
            return retResult;
        }
        if (mDataDomainStr == null){
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1,"未设置数据域",null);
            return retResult;
        }
        // 组包
        mFrameLength = RfidDataConver.dataPadding(Integer.toHexString(mDataDomainStr.length()/2 + 8),
                2,'0',true,false).toUpperCase();
        // The length above is the data bytes plus 8, in hex: data "0102" gives 2 + 8 = 10, which
        // becomes "a", then padded and upper-cased. The BCC covers length, command and data only.
        mBCC = RfidDataConver.getBCC(mFrameLength + mCmd + mDataDomainStr).toUpperCase();
        frameStr.delete(0,frameStr.length()).append(FRAME_BEGIN)
                .append(mFrameLength)
                .append(mCmd)
                .append(mDataDomainStr)
                .append(mBCC)
                .append(FRAME_END);

        return retResult;
    }

    /**
     * Rejects bad input before storing anything; on success it stores the upper-cased command and
     * data for later parsing.
     */
    @Override
    public RetResult getFrameStr(String cmd,String dataDomainStr,StringBuffer frameStr) {
        RetResult retResult = new RetResult();
        // 参数检查
        if (cmd == null || cmd.length() != 2 || dataDomainStr == null || frameStr == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1,"传入参数有 NULL",null);
            return retResult;
        }
        // 存储状态
        mCmd = cmd.toUpperCase();
        mDataDomainStr = dataDomainStr.toUpperCase();
        // 组包
        mFrameLength = RfidDataConver.dataPadding(Integer.toHexString(mDataDomainStr.length()/2 + 8),
                2,'0',true,false).toUpperCase();
        mBCC = RfidDataConver.getBCC(mFrameLength + mCmd + mDataDomainStr).toUpperCase();
        frameStr.delete(0,frameStr.length()).append(FRAME_BEGIN)
                .append(mFrameLength)
                .append(mCmd)
                .append(mDataDomainStr)
                .append(mBCC)
                .append(FRAME_END);

        return retResult;
    }

    @Override
    public RetResult frameParsing( String recData,StringBuffer dataDomain) {
        RetResult retResult = new RetResult();
        // 数据有效性粗验
        if (recData == null || recData.length() < 16) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue()
                    , retResult);
            return retResult;
        }
        // A switch on a null String throws NullPointerException, so mCmd must already be set.
        switch (mCmd) {
            // For 8E the reply status byte at chars 8-10 must be E0, not command plus 1.
            case "8E":
                // 通用应答
                if (!recData.substring(8, 10).equals("E0")) {
                    retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR,
                            ErrorManager.UHFFrameFormatErr.getKey(),
                            ErrorManager.UHFFrameFormatErr.getValue()
                            , null);
                    return retResult;
                }
                break;
            // For the write confirmation E3 the reply status byte must be 8F.
            case "E3":
                // 写确认应答
                if (!recData.substring(8, 10).equals("8F")) {
                    retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR,
                            ErrorManager.UHFFrameFormatErr.getKey(),
                            ErrorManager.UHFFrameFormatErr.getValue()
                            , null);
                    return retResult;
                }
                break;
            // Values are compared as hex numbers, so sending 84 expects 85, and sending 0F expects
            // 10.
            default:
                // 比较状态字（发送的命令与接受的状态字相差1）
                if (Integer.parseInt(mCmd,16) + 1 !=
                        Integer.parseInt(recData.substring(8, 10),16)) {
                    // 返回错误
                    retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR,
                            ErrorManager.UHFFrameFormatErr.getKey(),
                            ErrorManager.UHFFrameFormatErr.getValue()
                            , null);
                    return retResult;
                }
                break;
        }

        // 长度校验
        if (recData.length() != Integer.parseInt(recData.substring(4, 8), 16) * 2) {
            // 返回错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.UHF_ERROR,
                    ErrorManager.UHFFrameFormatErr.getKey(),
                    ErrorManager.UHFFrameFormatErr.getValue()
                    , null);
            // Reached when the character count is not twice the hex value at chars 4-8; "000C"
            // requires exactly 24 characters.
            return retResult;
        }

        // 获取数据域
        dataDomain.delete(0,dataDomain.length()).append(recData.substring(10, recData.length() - 6));

        // On success dataDomain was cleared and holds chars 10 up to length minus 6, so a
        // 24-character reply yields chars 10-18.
        return retResult;
    }

}
