/*
 * Turns the three-byte error code that the Z board returns (six hex characters: DI2, DI1 and DI0)
 * into readable text. The enum holds two code tables. They are told apart by the DI2_ or DI1_
 * prefix of each constant's name, because both tables reuse the same values, such as "00".
 * getDescription(String) picks a branch by the DI2 byte: a fixed table for 30-3F, a module lookup
 * through EModuleType for 80-9F, and otherwise a search of these constants. ZFrameOrganize calls
 * it when a reply marks an error.
 */
package com.dorvito.protocol.zbord;

/**
 *  Z板的返回错误代码
 */
public enum EErrorIndex {

    DI2_COM_PROTOCOL_ERROR("00", "通讯协议错误"),
    DI2_INFRA_ERROR("01", "红外错误"),
    DI2_SCAN_ERROR("02", "扫描头错误"),
    DI2_SERIAL_ERROR("03", "串口错误"),
    DI2_BLUETOOTH_ERROR("04", "蓝牙错误"),
    DI2_ESAM_ERROR("05", "ESAM错误"),
    DI2_SECURITYUNIT_ERROR("06", "安全单元错误"),
    DI2_RESAM_ERROR("07", "RESAM错误"),
    DI2_UHF_ERROR("08", "UHF错误"),
    DI2_HF_ERROR("09", "HF错误"),
    DI2_ICCARD_ERROR("0A", "IC卡错误"),
    DI2_CLOCK_ERROR("0B", "时钟错误"),
    DI2_RS485_ERROR("0C", "RS485错误"),
    DI2_PEND1("0D", "待定"),
    DI2_PEND2("0E", "待定"),
    DI2_EXTEND_ERROR("0F", "扩展口错误"),

    DI2_ESAM_INTEGRATION("21", "ESAM整合类"),
    DI2_SECURITYUNIT_INTEGRATION("22", "安全单元整合类"),
    DI2_RESAM_INTEGRATION("23", "RESAM整合类"),
    DI2_UHF_INTEGRATION("24", "UHF整合类"),
    DI2_HF_INTEGRATION("25", "HF整合类"),

    DI2_PARAM_ERROR("31", "参数"),
    DI2_UPGRADE("32", "升级"),
    DI2_POWER_ERROR("33", "电源"),

    DI2_OTHER_DEVICE("80", "其他设备返回错误号"),

    DI1_NON("00", "无错误"),
    DI1_PEND1("01", "待定"),
    DI1_FRAME_NOT_COMPLETE("02", "未接收到完整帧"),
    DI1_CHECK_BIT_ERROR("03", "帧结束位验证错误"),
    DI1_END_BIT_ERROR("04", "帧校验码错误"),
    DI1_PEND2("05", "待定"),
    DI1_NOT_MATCH("06", "响应命令码不匹配"),
    DI1_NOT_SUPPORTED("07", "该命令不支持"),
    DI1_FORMAT_ERROR("08", "数据格式错误"),
    DI1_NO_MODULE("09", "无对应模块"),
    DI1_GROUP_FRAME_FAIL("0A", "组帧失败"),

    DI1_INIT_ERROR("10", "模块初始化失败"),
    DI1_OPEN_ERROR("11", "模块电源打开失败"),
    DI1_CLOSE_ERROR("12", "模块电源关闭失败"),
    DI1_START_COM_ERROR("13", "模块通讯打开失败"),
    DI1_STOP_COM_ERROR("14", "模块通讯关闭失败"),
    DI1_SEND_ERROR("15", "模块发送数据错误"),
    DI1_RECEIVE_ERROR("16", "模块接收数据超时"),
    DI1_SEND_FRAME_FAIL("17", "发送帧组帧失败"),
    DI1_PEND3("18", ""),
    DI1_RECEIVE_DATA_ERROR("19", "模块接收到错误数据"),
    DI1_BUFFER_ENOUGH("1A", "模块接收缓冲区不足"),
    DI1_COM_TERMINATE("1B", "通讯被中止"),

    DI1_RETURN_ERROR_NUMBER("21", "设备返回错误号"),
    DI1_DATA_CHECK_ERROR("22", "流程中验证数据错误"),
    ;

    /**
     * Two-character hex code, matched by exact, case-sensitive string comparison, so "0a" would
     * not find DI2_ICCARD_ERROR.
     */
    private String mIndex;
    private String mDescription;

    EErrorIndex(String index, String description) {
        this.mIndex = index;
        this.mDescription = description;
    }

    public String getIndex() {
        return this.mIndex;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public static String getDescription(String errorCode) {
        // Only the first six characters are read; anything after them is ignored, and
        // Integer.parseInt throws NumberFormatException if the DI2 pair is not hex.
        if (errorCode.length() < 6)
            return "错误码长度不足";
        StringBuffer errStr = new StringBuffer();
        String di2Code = errorCode.substring(0, 2);
        String di1Code = errorCode.substring(2, 4);
        String di0Code = errorCode.substring(4, 6);
        String di2Text = "", di1Text="", di0Text = "";
        // For DI2 in 30-3F the second hex digit picks the category: "31" gives index 0, which is
        // "参数". "30" and "34" to "3F" fall outside errCache and add no category. Example: "310200"
        // yields "参数升级包错误".
        if (Integer.parseInt(di2Code, 16) >= 0x30 && Integer.parseInt(di2Code, 16) <= 0x3F) { //DI2的错误码 [30-3F]
            String[] errCache = {"参数", "升级", "电源"};
            // errCache 从 0x31 开始对应
            int errType = Integer.parseInt(di2Code.substring(1, 2), 16) - 1;
            if (errType >= 0 && errType < errCache.length)
                errStr.append(errCache[errType]);
            switch (di1Code) {
                case "01":{
                    errStr.append("写NorFlash错误");
                }
                break;

                case "02":{
                    errStr.append("升级包错误");
                }
                break;

                case "03":{
                    errStr.append("升级包校验失败");
                }
                break;

                // Any other DI1 ends in the undefined text, so "330500" gives "电源未定义错误(错误码05)".
                default:errStr.append("未定义错误(错误码").append(di1Code).append(")");
            }
            return errStr.toString();
        } else if(Integer.parseInt(di2Code, 16) >= 0x80 && Integer.parseInt(di2Code, 16) <= 0x9F){ //DI2的错误码 [80-9F]
            // Only the second character of DI0 is used, with "0" put in front, to name the module.
            // For example "800105" gives "ESAM返回错误,错误码:0105", and a digit with no EModuleType
            // constant gives "未知模块".
            errStr.append(EModuleType.getDescription("0" + di0Code.substring(1, 2))).append("返回错误,错误码:").append(di1Code).append(di0Code);
            return errStr.toString();
        }
        for (EErrorIndex eErrorIndex : EErrorIndex.values()) {
            // The first three letters of each name decide which byte the constant is compared
            // with. No constant here begins with DI0, so di0Text stays empty.
            switch (eErrorIndex.name().substring(0,3)) {
                case "DI2":
                    if (eErrorIndex.getIndex().equals(di2Code))
                        di2Text = eErrorIndex.getDescription();
                    break;

                case "DI1":
                    if (eErrorIndex.getIndex().equals(di1Code))
                        di1Text = eErrorIndex.getDescription();
                    break;

                case "DI0":
                    if (eErrorIndex.getIndex().equals(di0Code))
                        di0Text = eErrorIndex.getDescription();
                    break;

                default:
                    break;
            }
        }
        // Unmatched bytes get fallback text, so "000200" gives "通讯协议错误:未接收到完整帧" and "00FF00" gives
        // "通讯协议错误:非已定义的错误详情".
        if (di2Text.isEmpty()) di2Text = "非已定义的错误类";
        if (di1Text.isEmpty()) di1Text = "非已定义的错误详情";
        return di2Text + ":" + di1Text + di0Text;
    }

}
