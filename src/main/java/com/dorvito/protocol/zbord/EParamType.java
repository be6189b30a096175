/*
 * Lists the system parameter types as two-character hex codes with Chinese descriptions, in two
 * ranges, 01-04 and 81-94.
 */
package com.dorvito.protocol.zbord;

/**
 * 属性类型枚举
 */
public enum EParamType {

    TIMEOUT_NOCON("01", "无连接超时时间"),
    TIMEOUT_NOCOM("02", "无命令超时时间"),
    DATA_RECEIVE_MODE("03", "数据接收处理模式"),
    EMBEDDED_DEVICES_TIME("04", "嵌入式设备时间"),

    BOOT_VER("81", "Boot版本号"),
    SOFT_VER("82", "应用软件版本号"),
    ELECTRICITY("84", "当前剩余电量百分比"),
    BATTERY_VOLTAGE("85", "电池电压"),
    SERIAL_NUMBER("91", "序列号"),
    DEVICE_MODEL("92", "机器型号"),
    HARD_VER("93", "硬件版本号"),
    PRODUCTION_DATA("94", "生产日期"),
    ;

    /**
     * Code string exactly as written in the constant, returned by getmCmd; getmDescribe returns
     * the text.
     */
    private String mCmd;
    private String mDescribe;

    EParamType(String cmd, String describe) {
        this.mCmd = cmd;
        this.mDescribe = describe;
    }

    public String getmCmd() {
        return mCmd;
    }

    public String getmDescribe() {
        return mDescribe;
    }
}
