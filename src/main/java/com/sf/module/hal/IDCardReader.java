package com.sf.module.hal;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * IDCardReader_* codes use 0x0007xxxx. Size cCardInfo for the 256-character limit.
 */
public interface IDCardReader extends HardWare {

	/**
	 * 函数名 功能描述 startReadIDCard 启动身份证阅读
	 * 
	 * @param iTimeout
	 *            等待时间(单位秒),0代表立即返回
	 * @param cCardInfo
	 *            (out) 读到的卡号(不能超出256个字符)
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int startReadIDCard(int iTimeout, char[] cCardInfo,
			ErrorMessage errorMessage);

	/**
	 * cancelReadIDCard 取消身份证阅读
	 * 
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int cancelReadIDCard(ErrorMessage errorMessage);
}
