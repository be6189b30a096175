/*
 * Lists the four power actions (reboot, shutdown, entering Boot mode and leaving it), each with a
 * two-character hex code and a Chinese description.
 */
package com.dorvito.protocol.zbord;

/**
 * 电源设置枚举
 */
public enum EPowerType {

    REBOOT("01", "重启"),
    SHUTDOWN("02", "关机"),
    ENTER_BOOT_MODE("03", "进入Boot模式"),
    EXIT_BOOT_MODE("04", "退出Boot模式"),
    ;

    private String mIndex;
    private String mDescription;

    EPowerType(String index, String description) {
        this.mIndex = index;
        this.mDescription = description;
    }

    public String getIndex() { return this.mIndex; }

    public String getDescription() { return this.mDescription; }

}
