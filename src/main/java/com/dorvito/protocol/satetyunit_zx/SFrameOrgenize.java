/*
 * Builds and parses frames for the safety unit. An outgoing frame is "55", then the 8-character
 * command, a hex length field, the data domain, and an LRC from RfidDataConver computed over
 * command, length and data. The command and data are held in fields, set by the constructor, the
 * setters or the three-argument getFrameStr. frameParsing reads a status code and a length from
 * fixed character positions, maps any status other than 9000 to an ErrorManager code, and copies
 * out the data domain.
 */
package com.dorvito.protocol.satetyunit_zx;

import com.dorvito.RetResult;
import com.dorvito.error.ErrorManager;
import com.dorvito.protocol.IFrameOrganize;
import com.dorvito.utils.RfidDataConver;

public class SFrameOrgenize implements IFrameOrganize {

    /**
     * Start marker put in front of each frame; it is left out of the LRC.
     */
    private final String FRAME_BEGIN = "55";
    private String mFrameLength;
    private String mCmd;
    private String mDataDomain;
    private String mLRC;

    public SFrameOrgenize() {
        // 构造函数
    }

    /**
     * 构造函数
     *
     * @param cmd        命令字
     * @param dataDomain 数据域
     */
    public SFrameOrgenize(String cmd, String dataDomain) {
        this.mCmd = cmd;
        this.mDataDomain = dataDomain;
    }

    @Override
    public void setCmd(String cmd) {
        mCmd = cmd;
    }

    @Override
    public void setDataDomain(String dataDomainStr) {
        mDataDomain = dataDomainStr;
    }

    /**
     * Needs a command of exactly 8 characters and a non-null data domain set beforehand; an empty
     * data domain is accepted and gives a zero length.
     */
    @Override
    public RetResult getFrameStr(StringBuffer frameStr) {
        RetResult retResult = new RetResult();
        // 参数检查
        if (frameStr == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "传入参数为 NULL", null);
            return retResult;
        }
        // 检查命令码及数据域
        if (mCmd == null || mCmd.length() != 8) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "未设置命令码", null);
            return retResult;
        }

        if (mDataDomain == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "未设置数据域", null);
            return retResult;
        }

        // 组帧，长度域为数据域的字节数（2字节）
        mFrameLength = RfidDataConver.dataPadding(Integer.toHexString(mDataDomain.length() / 2), 2, '0', true, false);
        // The length counts bytes as half the character count, so "A1B2C3" gives 3 and then "3"
        // before padding; integer division drops an odd trailing character.
        String frameCache = mCmd + mFrameLength + mDataDomain;
        // The LRC is taken over the text as given, before the frame is upper-cased, and only its
        // result is upper-cased.
        mLRC = RfidDataConver.getLRC(frameCache).toUpperCase();
        // Appends to whatever the buffer already holds; the buffer is not cleared first.
        frameStr.append(FRAME_BEGIN)
                .append(frameCache.toUpperCase())
                .append(mLRC);

        return retResult;
    }

    /**
     * The argument check runs before any field is changed, so a rejected call keeps the previous
     * command and data; a successful call stores them for later getFrameStr(StringBuffer) calls.
     */
    @Override
    public RetResult getFrameStr(String cmd, String dataDomainStr, StringBuffer frameStr) {
        RetResult retResult = new RetResult();
        // 参数检查
        if (cmd == null || cmd.length() != 8
                || dataDomainStr == null || frameStr == null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "传入参数有 NULL", null);
            return retResult;
        }

        mCmd = cmd;
        mDataDomain = dataDomainStr;

        // 组包，长度域为数据域的字节数（2字节）
        mFrameLength = RfidDataConver.dataPadding(Integer.toHexString(mDataDomain.length() / 2), 2, '0', true, false);
        String frameCache = mCmd + mFrameLength + mDataDomain;
        mLRC = RfidDataConver.getLRC(frameCache).toUpperCase();
        frameStr.append(FRAME_BEGIN)
                .append(frameCache.toUpperCase())
                .append(mLRC);

        return retResult;
    }

    /**
     * recData must be non-null and at least 10 characters long, or substring throws; chars 2-6
     * hold the status and chars 6-10 hold the data length in bytes.
     */
    @Override
    public RetResult frameParsing(String recData, StringBuffer dataDomain) {
        RetResult retResult = new RetResult();

        // 解析状态码
        if (!recData.substring(2, 6).equals("9000")) {
            // A status of "6A82" parses to 0x6A82, giving error code 0x11006A82.
            int errCodeCache = Integer.parseInt(recData.substring(2, 6), 16);
            // 状态码加上错误码前缀
            int errCode = 0x11000000 + errCodeCache;
            String errName = ErrorManager.getName(errCode);
            if (errName == null) {
                // Unknown codes return at once with -1, and dataDomain is left untouched.
                retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, -1, "未知错误", null);
                return retResult;
            }
            // 返回错误
            retResult.setErrorInfo(RetResult.ERR_TYPE.SAFE_UNIT_ZX_ERR, errCode, errName, null);
        }

        // 解析数据域
        int frameLength =  Integer.parseInt(recData.substring(6, 10), 16);
        // After a known error is set, extraction still runs; a length of "0003" takes chars 10 to
        // 16, after the buffer is cleared.
        dataDomain.delete(0,dataDomain.length()).append(recData.substring(10,
                frameLength*2 + 10));

        return retResult;
    }
}
