package com.dorvito.error;

/**
 * 错误码管理<br>
 * Each entry is a distinct key with its text. Safety unit status words are looked up by getName
 * as 0x11000000 plus the status, a range that the keys below stay out of.
 */
public enum ErrorManager {

    CommIllegalArgument(0x01000001, "传入参数非法"),

    UHFBuildFrameErr(0x08000001, "UHF组帧失败"),
    UHFDataSendErr(0x08000002, "UHF数据发送失败"),
    UHFReqRevErr(0x08000003, "UHF应答接收失败"),
    UHFDataRevErr(0x08000004, "UHF数据接收失败"),
    UHFParseFrameErr(0x08000005, "UHF帧解析失败"),
    UHFFrameFormatErr(0x08000006, "UHF帧格式错误"),

    SafetySendError(0x06000001, "安全单元数据发送失败"),
    SafetyReceiveError(0x06000002, "安全单元数据接收失败"),
    SafetyFrameError(0x06000003, "安全单元数据帧错误"),
    SafetyFrameOrganizeError(0x06000004, "安全单元组帧失败"),
    ;

    private int mKey;
    private String mValue;

    ErrorManager(int key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    public int getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * @return 与 key 对应的错误描述，没有时为 null
     */
    public static String getName(int key) {
        for (ErrorManager e : ErrorManager.values()) {
            if (e.mKey == key)
                return e.mValue;
        }
        return null;
    }
}
