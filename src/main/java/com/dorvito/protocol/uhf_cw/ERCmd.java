package com.dorvito.protocol.uhf_cw;

/**
 * ERCmd
 *
 * 超高频指令集
 */

public enum ERCmd {

    /**
     * 获取硬件版本号
     * */
    GET_HARDWARE_VERSION("00"),

    /**
     * 获取 GU 版本号
     * */
    GET_GU_VERSION("02"),

    /**
     * 获取 DEVICE ID
     * */
    GET_DEVICE_ID("04"),

    /**获取发射功率*/
    GET_TRANSMIT_POWER("12"),

    /**设置发射功率*/
    SET_TRANSMIT_POWER("10"),

    /**获取跳频表*/
    GET_FH("16"),

    /**设置跳频表*/
    SET_FH("14"),

    /**获取 GEN2 参数*/
    GET_GEN2("22"),

    /**设置 GEN2 参数*/
    SET_GEN2("20"),

    /**设置区域（频段）*/
    SET_AREA("2C"),

    /**获取区域（频段）*/
    GET_AREA("2E"),

    /**设置盘点区域*/
    SET_INVENTORY_AREA("30"),

    /**获取链路组合*/
    GET_LINK_COMB("54"),

    /**设置链路组合*/
    SET_LINK_COMB("52"),

    /**单次盘点标签*/
    SEARCH_TAG_SINGLE("80"),

    /**循环盘点标签（HT无效）*/
    SEARCH_TAG("82"),

    /**停止循环盘点（HT无效）*/
    END_SEARCH_TAG("8C"),

    /**读标签数据区*/
    READ_TAG("84"),

    /**写标签数据区*/
    WRITE_TAG("86"),

    /**锁定标签*/
    LOCK_TAG("88"),

    /**杀死标签*/
    KILL_TAG("8A"),

    /**获取随机数（RN指令）*/
    GET_RANDOM("8E"),

    /**块写数据*/
    BLOCK_WRITE_TAG("93"),

    /**块擦除*/
    BLOCK_ERASE_TAG("95"),

    /**修改QT属性*/
    SET_QT("97"),

    /**读取标签QT属性*/
    GET_QT("99"),

    /**读QT数据区*/
    QT_READ_TAG("9B"),

    /**写QT数据区*/
    QT_WRITE_TAG("9D"),

    /**块永久锁定*/
    BLOCK_PERMA_LOCK("9F"),

    /**获取随机数（GTR指令）*/
    GET_TOKEN2("E1"),

    /**写指令确认*/
    WRITE_CONFIRM("E3");


    /**
     * Two uppercase hex characters, the exact command length RFrameOrganize requires.
     */
    private String mCmd;

    ERCmd(String cmd) {
        mCmd = cmd;
    }

    /**
     * Returns the code text, not the ordinal. The reply code is normally this value plus one, so
     * 80 is answered by 81. GET_RANDOM is answered with E0 and WRITE_CONFIRM with 8F.
     */
    public String getCmdIndex() {
        return mCmd;
    }


}
