package com.dorvito.protocol;

import com.dorvito.RetResult;

public interface IFrameOrganize {

	public abstract void setCmd(String cmd);

	/**
	 * 函数：setDataDomain
	 * 
	 * 输入参数：dataDomainStr ： 数据域 输出参数：无
	 * 
	 * 说明：数据域在组织数据帧前应该准备好、符合协议要求的字符串
	 * 
	 */
	public abstract void setDataDomain(String dataDomainStr);

	/**
	 * 获取完整的帧数据
	 * 
	 * @param frameStr
	 *            帧数据输出参数
	 * 
	 * @return 返回结果
	 */
	public abstract RetResult getFrameStr(StringBuffer frameStr);

	/**
	 * Shown implementations store the command and data from this call in the instance, so later
	 * frameParsing and no-argument builds see them.
	 */
	public abstract RetResult getFrameStr(String cmd, String dataDomainStr, StringBuffer frameStr);

	/**
	 * 校验数据帧是否合法
	 * 
	 * @param recData
	 *            接收到的数据帧
	 * 
	 * @return 校验是否成功
	 */
	public abstract RetResult frameParsing(String recData, StringBuffer dataDomain);
}
