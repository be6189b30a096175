package com.dorvito.protocol.uhf_cw;

import com.dorvito.utils.RfidDataConver;

/**
 * TagDataDomain
 *
 * RFID标签操作数据域
 */

public class TagDataDomain {

    /**
     * All fields persist between calls. A value set by one builder, such as the password or the
     * mask, is reused by the next unless it is replaced.
     */
    private String mDataDomain;

    // 寻卡控制字
    private int mTimeOut = 100;
    // 单卡操作控制字
    private String mAP = "00000000";
    private String mKP = "00000000";

    // 操作掩膜字段
    private String mMMB = "01";
    private String mMSA = "0020";
    private String mMDL = "0060";
    private String mMData = "00000000000000000000000000000000";

    // 操作区域控制字
    private String mMB = "03";
    private String mSA = "0001";
    private String mDL = "0008";
    private String mData = "";

    // 锁定命令控制字
    private String mLD = "";

    /**
     * 构造函数
     */
    public TagDataDomain() {

    }

    /**
     * 设置寻卡数据域
     *
     *
     * @param timeOut 该参数为连续寻卡超时时长，单位为 50ms
     * @return 返回设置好的数据域
     */
    public String getInventoryDataDomain(int timeOut) {
        // 获取数据域
        if (timeOut > 0) {
            // Zero or negative keeps the previous timeout. It starts at 100 units of 50 ms, which
            // is 5 s.
            mTimeOut = timeOut;
        }
        // 组包
        return RfidDataConver.dataPadding(Integer.toHexString(mTimeOut),
                2, '0', true, false);
    }

    /**
     * 设置循环寻卡数据域
     *
     *
     * @param time 该参数为寻卡超时时长，单位为 50ms
     * @return 返回设置好的数据域
     */
    public String getConInventoryDataDomain(int time) {
        // 获取数据域
        if (time > 0xFFFF) {
            // Values above 0xFFFF are sent as 0.
            time = 0;
        }
        // 组包
        return RfidDataConver.dataPadding(Integer.toHexString(time),
                2, '0', true, false);
    }

    /**
     * 设置停止循环寻卡数据域
     *
     * @return 返回设置好的数据域
     */
    public String getStopInventoryDataDomain() {
        // 获取数据域
        return "";
    }


    /**
     * 获取读标签数据域
     *
     * @param ap   标签密码 8字节HEX(0-0xFF_FF_FF_FF)
     * @param mmb  掩膜区域:00=保留区 01=EPC区 02=TID区 03=用户数据区
     * @param msa  掩膜起始地址
     * @param mask 掩膜位值
     * @param mb   操作区域
     * @param sa   操作区起始地址
     * @param dl   操作区数据长度
     * @return 返回设置好的数据域
     */
    public String getReadTagDataDomain(String ap, String mmb, int msa, String mask,
                                       String mb, int sa, int dl) {
        // 掩膜地址
        maskData(ap, mmb, msa, mask);
        // 读取参数
        if (mb != null && mb.length() == 2) {
            mMB = mb;
        }
        mSA = RfidDataConver.dataPadding(Integer.toHexString(sa),
                2, '0', true, false);
        mDL = RfidDataConver.dataPadding(Integer.toHexString(dl),
                2, '0', true, false);
        // 组包
        return mAP + mMMB + mMSA + mMDL +
                mMData + mMB + mSA + mDL;
    }

    /**
     * 获取写标签数据域
     *
     * @param ap   标签密码 8字节HEX(0-0xFF_FF_FF_FF)
     * @param mmb  掩膜区域:00=保留区 01=EPC区 02=TID区 03=用户数据区
     * @param msa  掩膜起始地址
     * @param mask 掩膜位值
     * @param mb   操作区域
     * @param sa   操作区起始地址
     * @param data 操作区数据
     * @return 返回设置好的数据域
     */
    public String getWriteTagDataDomain(String ap, String mmb, int msa, String mask,
                                        String mb, int sa, String data) {
        // 掩膜地址
        maskData(ap, mmb, msa, mask);
        // 读取参数
        if (mb != null && mb.length() == 2) {
            mMB = mb;
        }
        mSA = RfidDataConver.dataPadding(Integer.toHexString(sa),
                2, '0', true, false);
        if (data != null) {
            mData = data;
        }
        // The length is in 16-bit words of 4 hex characters each, so "0011AABB" gives 2. Null data
        // keeps the previously stored data.
        mDL = RfidDataConver.dataPadding(Integer.toHexString(mData.length() / 4),
                2, '0', true, false);
        // 组包
        return mAP + mMMB + mMSA + mMDL + mMData + mMB + mSA + mDL + mData;
    }


    /**
     * 获取标签随机数数据域
     *
     * @return 返回设置好的数据域
     */
    public String getTagRandomDataDomain(String ap, String mmb, int msa, String mask,
                                         int sa, String data) {
        // 掩膜地址
        maskData(ap, mmb, msa, mask);
        // 读取参数
        mMB = "03";
        mSA = RfidDataConver.dataPadding(Integer.toHexString(sa),
                2, '0', true, false);
        // Null or empty data sends a length of 0. This request always targets area 03.
        if (data == null || data.isEmpty()) {
            mDL = RfidDataConver.dataPadding("0",
                    2, '0', true, false);
            mDataDomain = mAP + mMMB + mMSA + mMDL + mMData + mMB + mSA + mDL;
            return mDataDomain;
        }
        // 组包
        mDL = RfidDataConver.dataPadding(Integer.toHexString(data.length() / 4),
                2, '0', true, false);
        // Stored, so a later write with null data sends this same data.
        mData = data;
        mDataDomain = mAP + mMMB + mMSA + mMDL + mMData + mMB + mSA + mDL + mData;
        return mDataDomain;
    }

    /**
     * 设置锁定标签数据域
     *
     * @param lockData 锁定控制字
     * @return 返回设置好的数据域
     */
    public String getLockTagDomain(String ap, String mmb, int msa, String mask, String lockData) {
        // 掩膜地址
        maskData(ap, mmb, msa, mask);
        // 设置锁定参数
        mLD = lockData;
        // 组包
        return mAP + mMMB + mMSA + mMDL + mMData + mLD;
    }

    /**
     * 设置销毁标签数据域
     *
     * @param kp   标签销毁密码 8字节HEX(0-0xFF_FF_FF_FF)(HEX协议)
     * @param mmb  掩膜区域:00=保留区 01=EPC区 02=TID区 03=用户数据区
     * @param msa  掩膜起始地址
     * @param mask 掩膜位值
     * @return 返回设置好的数据域
     */
    public String getKillTagDomain(String kp, String mmb, int msa, String mask) {
        // 掩膜地址
        maskData(kp, mmb, msa, mask);
        // 组包
        return mAP + mMMB + mMSA + mMDL + mMData;
    }

    /**
     * 掩膜参数
     */
    private void maskData(String ap, String mmb, int msa, String mask) {
        // 掩膜地址
        if (ap != null && ap.length() == 8) {
            // Only an 8-character value replaces the password. getKillTagDomain passes its kill
            // password here, so it stays in mAP for later frames.
            mAP = ap;
        }
        if (mmb != null && mmb.length() == 2) {
            mMMB = mmb;
        }
        // Only a positive start replaces the old one. It is multiplied by 16, so 2 becomes 0x20,
        // the default start.
        if (msa > 0) {
            mMSA = RfidDataConver.dataPadding(Integer.toHexString(msa * 16),
                    2, '0', true, false);
        }
        if (mask != null && mask.length() > 0) {
            mMData = mask;
        }
        // The mask length is in bits, 4 per hex character. The default 32-character mask gives 128
        // (0x80).
        mMDL = RfidDataConver.dataPadding(Integer.toHexString(mMData.length() * 4),
                2, '0', true, false);
    }


}
