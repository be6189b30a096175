package com.dorvito.protocol.satetyunit_zx;

/**
 * Each code is 8 uppercase hex characters, the exact command length SFrameOrgenize requires. Every
 * constant shown sets the number to 0.
 */
public enum ESCmd {

	/**开机认证*/
	BOOT_CER("00A00100", 0, "开机认证"),
	/**获取 Token1*/
	GET_TOKEN1("00A00200", 0, "获取 Token1"),
	/**验证 Token2*/
	CHECK_TOKEN2("00A00201", 0, "验证 Token2"),
	/**数据加密*/
	DATA_ENCRYPTION("00A00300", 0, "数据加密"),
	/**数据解密*/
	DATA_DECRYPT("00A00400", 0, "数据解密"),
	/**MAC 计算 */
	MAC_CALCULATE("00A00500", 0, "MAC 计算"),
	/**MAC 验证*/
	MAC_CHECK("00A00600", 0, "MAC 验证"),
	/**获取随机数*/
	GET_RANDOM("00A00700", 0, "获取随机数"),
	/**启动升级*/
	UPGRADE_START("00A30100", 0, "启动升级"),
	/**升级数据*/
	UPGRADE_DATA("00A30200", 0, "升级数据"),
	/**结束升级*/
	UPGRADE_END("00A30300", 0, "结束升级");

	private String mCmd;
	private int mNum;
    private String mDescription;

	private ESCmd(String cmd, int number, String description) {
		mCmd = cmd;
		mNum = number;
        mDescription = description;
	}
	/**
	 * @return ESCmd.mCmd
	 */
	public String getmCmd() {
		return mCmd;
	}
	/**
	 * @return ESCmd.mNum
	 */
	public int getmNum() {
		return mNum;
	}

	public String getmDescription() {
		return mDescription;
	}

}
