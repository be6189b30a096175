/*
 * Numbers each RFID operation from 1 to 19 and pairs it with a Chinese description. The operations
 * cover module setup, security-unit steps, tag search, password handling, tag data reading and
 * writing, locking, destroying and module upgrade.
 */
package com.external.rfid;

public enum EIndexType {
    MODULE_INIT(1,"RFID初始化"),
    MODULE_OPEN(2,"RFID启动"),
    MODULE_CLOSE(3,"RFID关闭"),
    MODULE_PARAM_SET(4,"RFID参数设置"),
    SECURITY_KEY_UPDATE(5,"更新安全单元密钥"),
    SECURITY_GET_CER_DATA(6,"获取安全认证请求数据"),
    SECURITY_CERTIFICATION(7,"安全认证"),
    SECURITY_OPERATION(8,"数据安全操作"),
    TAG_INVENTORY_START(9,"搜索标签"),
    TAG_INVENTORY_STOP(10,"停止搜索标签"),
    TAG_SET_AP(11,"设置访问密码"),
    TAG_DEL_AP(12,"删除访问密码"),
    TAG_SET_DP(13,"设置销毁密码"),
    TAG_DEL_DP(14,"删除销毁密码"),
    TAG_DATA_READ(15,"标签数据读取"),
    TAG_DATA_WRITE(16,"标签数据写入"),
    TAG_LOCK(17,"标签锁定"),
    TAG_DESTROYED(18,"标签销毁"),

    MODULE_UPGRADE(19,"模块升级");


    private int mIndex;
    private String mDescription;

    /**
     * The index is stored explicitly rather than taken from ordinal(); as declared, each index
     * equals ordinal() plus one, for example MODULE_INIT is 1.
     */
    EIndexType(int index, String description) {
        this.mIndex = index;
        this.mDescription = description;
    }
    public int getIndex() {
        return mIndex;
    }
    public String getDescription() {
        return mDescription;
    }
}
