/*
 * Lists the Z board commands as four hex characters (two bytes) with Chinese descriptions. For the
 * 01xx to 0Fxx commands the first byte matches the module code in EModuleType, for example "0511"
 * for ESAM. The 21-25 groups line up with the ESAM, security unit, RESAM, UHF and HF integration
 * codes in EErrorIndex. 1F covers module monitoring, 31 covers system and module parameters, and
 * 32 covers upgrades.
 */
package com.dorvito.protocol.zbord;

/**
 * Z板命令
 */
public enum EZCmd {

    INFRA_COM("0111", "红外通讯"),
    INFRA_SEND("0112", "红外传输数据（只发送不接收）"),
    INFRA_LOW_COM("0121", "红外低功率通讯"),
    LASER_INFRA_COM("0131", "激光红外通讯"),
    SCAN_HEAD_COM("0211", "扫描头通讯"),
    ESAM_COM("0511", "ESAM通讯"),
    SECURITY_COM("0611", "安全单元通讯"),
    RESAM_COM("0711", "RESAM通讯"),
    UHF_COM("0811", "UHF通讯"),
    HF_COM("0911", "HF通讯"),
    IC_CARD_COM("0A11", "IC卡通讯"),
    RS485_COM("0C11", "RS485通讯"),
    RS485_SEND("0C12", "RS485传输数据（只发送不接收）"),
    EX_PORT_COM("0F11", "扩展口通讯"),
    EX_PORT_SEND("0F12", "扩展口传输数据（只发送不接收）"),

    SET_MODULE_MONITOR("1F21", "设置监控模块类型"),
    GET_MODULE_MONITOR("1F22", "读取监控模块类型"),

    ESAM_DOWNLOAD_PER("2111", "下载ESAM权限"),
    ESAM_INFRA_AUT("2112", "使用ESAM执行红外认证"),

    SECURITY_SYN("2211", "安全单元同步"),
    SECURITY_RPM_TRANSFER("2212", "安全单元升级包传送"),
    SECURITY_UPGRADE("2213", "安全单元升级"),

    RESAM_GETINFO("2311", "获取RESAM信息"),

    UHF_INVENTORY("2411", "UHF盘点"),
    UHF_READ("2412", "UHF读取"),
    UHF_WRITE("2413", "UHF写入"),

    HF_READ_UID("2511", "HF读取UID"),
    HF_READ_DATA_BLOCKS("2512", "HF读块数据"),
    HF_WRITE_DATA_BLOCKS("2513", "HF写块数据"),
    HF_KEY_UPDATE("2514", "HF密钥更新"),
    HF_DATA_COM("2521", "HF数据通讯"),

    SYS_SET_PARAM("3111", "设置系统参数"),
    SYS_READ_PARAM("3112", "读取系统参数"),

    SYS_SET_COM_PARAM("3121", "设置模块通讯参数"),
    MOD_READ_COM_PARAM("3122", "读取模块通讯参数"),
    MOD_SET_TIMEOUT_PARAM("3123", "设置模块超时参数"),
    MOD_READ_TIMEOUT_PARAM("3124", "读取模块超时参数"),
    MOD_SET_POWER_STATUS("3125", "设置模块电源状态"),
    MOD_READ_POWER_STATUS("3126", "读取模块电源状态"),

    BOOT_RPM_TRANSFER("3211", "传送Boot升级包"),
    BOOT_UPGRADE("3212", "执行Boot升级"),
    APP_RPM_TRANSFER("3213", "传送App升级包"),
    APP_UPGRADE("3214", "执行App升级"),
    ;



    private String mCom;
    private String mDescription;

    EZCmd(String com, String description) {
        this.mCom = com;
        this.mDescription = description;
    }

    /**
     * ZFrameOrganize.frameParsing adds 0x8000 to the parsed command to recognise a normal reply
     * and 0xC000 to recognise an error reply, so UHF_READ "2412" expects A412 or E412.
     */
    public String getComIndex() {
        return this.mCom;
    }

    public String getDescription() {
        return this.mDescription;
    }
}
