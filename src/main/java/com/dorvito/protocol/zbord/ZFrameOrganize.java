/*
 * Builds Z board request frames as hex text and parses the replies. A frame is CA, the command, a
 * serial byte, a two-byte little-endian length, CA again, the data, a check value from
 * DataConvert.getSumValue over everything before it, and AC. frameParsing checks a reply against
 * the stored command, so a frame must be built on the same object before its reply is parsed. Each
 * build takes the next SerialData number.
 */
package com.dorvito.protocol.zbord;

import com.dorvito.RetResult;
import com.dorvito.error.ErrorManager;
import com.dorvito.protocol.IFrameOrganize;
import com.dorvito.utils.DataConvert;
import com.dorvito.utils.RfidDataConver;

public class ZFrameOrganize implements IFrameOrganize {
    /**
     * Written twice per frame: at the start, and again just before the data field.
     */
    private final String FRAME_BEGIN = "CA"; //帧头起始字节
    private final String FRAME_END = "AC"; //帧结束字节

    private String mFrameLength;
    private String mCmd;
    private String mDataDomain;

    public ZFrameOrganize() {
    }

    public ZFrameOrganize(String cmd, String dataDomain) {
        this.mCmd = cmd;
        this.mDataDomain = dataDomain;
    }

    @Override
    public void setCmd(String cmd) {
        mCmd = cmd;
    }

    @Override
    public void setDataDomain(String dataDomainStr) {
        this.mDataDomain = dataDomainStr;
    }

    /**
     * 组帧
     * @param frameStr 返回组合后的完整帧
     * @return 是否组帧成功
     */
    @Override
    public RetResult getFrameStr(StringBuffer frameStr) {
        RetResult retResult = new RetResult();

        if (frameStr==null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "传入参数为 NULL", null);
            return retResult;
        }

        if (this.mCmd==null || this.mCmd.length() != 2){
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "未设置命令码", null);
            return retResult;
        }
        if (this.mDataDomain==null) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "未设置数据域", null);
            return retResult;
        }

        // The length counts data bytes, that is hex characters divided by two; 20 data characters
        // give "0A00".
        this.mFrameLength = getZFrameLength(this.mDataDomain, 2, '0', true).toUpperCase();
        String num = RfidDataConver.dataPadding(Integer.toHexString(SerialData.getSerialNumber()), 1, '0', true, false);
        String frameCache = (this.FRAME_BEGIN + this.mCmd + num + this.mFrameLength + this.FRAME_BEGIN + this.mDataDomain).toUpperCase();
        String lrc = DataConvert.getSumValue(frameCache).toUpperCase();
        // The caller's buffer is cleared before the frame is written into it; on an earlier error
        // return it is left untouched.
        frameStr.delete(0, frameStr.length()).append(frameCache).append(lrc).append(this.FRAME_END);
        return retResult;
    }

    /**
     *
     * @param cmd Z板命令
     * @param dataDomainStr 数据域
     * @param frameStr 返回组合后的完整帧
     * @return 是否组帧成功
     */
    @Override
    public RetResult getFrameStr(String cmd, String dataDomainStr, StringBuffer frameStr) {
        this.mCmd = cmd;
        this.mDataDomain = dataDomainStr;
        RetResult retResult = new RetResult();

        // An empty data field is refused before a serial number is taken, so a refused call does
        // not move the counter.
        if (this.mDataDomain.isEmpty()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.CIPHERMACHINE_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), retResult);
            return retResult;
        }

        this.mFrameLength = getZFrameLength(this.mDataDomain, 2, '0', true);
        String num = RfidDataConver.dataPadding(Integer.toHexString(SerialData.getSerialNumber()), 1, '0', true, false);
        String frameCache = (this.FRAME_BEGIN + this.mCmd + num + this.mFrameLength + this.FRAME_BEGIN + this.mDataDomain).toUpperCase();
        String lrc = DataConvert.getSumValue(frameCache).toUpperCase();
        frameStr.delete(0, frameStr.length()).append(frameCache).append(lrc).append(this.FRAME_END);
        return retResult;
    }

    /**
     * 解析帧,获取数据域
     * @param recData 原始数据
     * @param dataDomain 提取出的数据域
     * @return 解析的错误码
     */
    @Override
    public RetResult frameParsing(String recData, StringBuffer dataDomain) {
        RetResult retResult = new RetResult();

        // 18 is the size of a frame with an empty data field: 14 characters before the data plus 4
        // for the check value and AC.
        if (recData.length() < 18) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,
                    ErrorManager.CommIllegalArgument.getKey(),
                    ErrorManager.CommIllegalArgument.getValue(), null);
            return retResult;
        }

        //返回帧的命令类型
        if (Integer.parseInt(this.mCmd, 16) + 0x8000 != Integer.parseInt(recData.substring(2, 6), 16)) {
            // A reply of the command plus 0xC000 (E411) is an error. Its first three data bytes,
            // characters 14-20, become the numeric code and, through EErrorIndex, the message:
            // "000200" gives 512 and "通讯协议错误:未接收到完整帧".
            if (Integer.parseInt(this.mCmd, 16) + 0xC000 == Integer.parseInt(recData.substring(2, 6), 16)) {
                retResult.setErrorInfo(RetResult.ERR_TYPE.DEVICE_ERR, Integer.parseInt(recData.substring(14, 20), 16),
                        EErrorIndex.getDescription(recData.substring(14, 20)), null);
            } else {
                retResult.setErrorInfo(RetResult.ERR_TYPE.DEVICE_ERR, -1, "返回帧命令类型错误", null);
            }
            return retResult;
        }

        // The length field is little-endian, so its bytes are swapped before parsing and doubled
        // to a count of hex characters: "0300" means 3 bytes, 6 characters, and a 24-character
        // frame.
        int recLength = Integer.parseInt(recData.substring(10, 12) + recData.substring(8, 10), 16) * 2;
        if (recData.length() != recLength + 18) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.DEVICE_ERR, -1, "Z板接收帧解析失败(数据域长度与长度域不符)", retResult);
            return retResult;
        }
        dataDomain.delete(0, dataDomain.length())
                .append(recData.substring(14, 14 + recLength));
        return retResult;
    }

    /**
     *  Z板长度域 2个字节,第一字节对应着低位,根据此格式组长度域
     * @param data 去掉长度域的数据
     * @param length 字节长度
     * @param padding 需要补的字符， '0'为 0X30
     * @param isLeft true 左补, false 右补
     * @return 组好的 Z板格式长度域
     */
    private String getZFrameLength(String data, int length, char padding, boolean isLeft) {
        // Counts bytes, pads the hex text to length*2 characters, then swaps the two bytes so the
        // low byte comes first: 300 bytes give "12c", then "012c", then "2c01".
        StringBuffer retData = new StringBuffer(Integer.toHexString(data.length() / 2));
        while (retData.length() < length*2) {
            if (isLeft)
                retData.insert(0, padding);
            else
                retData.append(padding);
        }
        return retData.substring(2, 4) + retData.substring(0, 2);
    }
}
