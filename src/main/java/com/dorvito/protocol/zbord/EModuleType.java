/*
 * Maps a two-character hex module code to its Chinese name; EErrorIndex uses the static lookup to
 * name the module behind an error returned from another device.
 */
package com.dorvito.protocol.zbord;

/**
 * 模块类型枚举
 */
public enum EModuleType {

    ALL_MODULE("00", "所有模块"),
    INFRA("01", "红外"),
    SCAN("02", "扫描头"),
    SERIAL("03", "串口"),
    BLUETOOTH("04", "蓝牙"),
    ESAM("05", "ESAM"),
    SAFETY_UNIT("06", "安全单元"),
    RESAM("07", "RESAM"),
    UHF("08", "UHF"),
    HF("09", "HF"),
    IC_CARD("0A", "IC卡"),
    CLOCK("0B", "时钟"),
    RS485("0C", "RS485"),
    KEY_BOARD("0D", "键盘"),
    EXTEND("0F", "扩展口"),
    ;

    private String mIndex;
    private String mDescription;
    EModuleType(String index, String description) {
        this.mIndex = index;
        this.mDescription = description;
    }

    public String getIndex() {
        return this.mIndex;
    }

    public String getDescription() {
        return this.mDescription;
    }

    /**
     * Linear, exact, case-sensitive match on the code; codes with no constant, such as "0E" or
     * "0b", give "未知模块".
     */
    public static String getDescription(String moduleIndex) {
        for (EModuleType e : EModuleType.values()) {
            if (e.mIndex.equals(moduleIndex))
                return e.getDescription();
        }
        return "未知模块";
    }

}
