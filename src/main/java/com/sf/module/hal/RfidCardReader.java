package com.sf.module.hal;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * RfidCardReader_* codes use 0x0003xxxx. Indices 5 (key type) and 6 (read failure) exist only for
 * the card readers.
 */
public interface RfidCardReader extends HardWare {
	/**
	 * 函数名    功能描述  
	 * startReadRfidCard 启动射频卡阅读
	 * @param iTimeout  等待时间(单位秒),0代表立即返回
	 * @param cCardInfo (out) 读到的卡号(不能超出256个字符)
	 * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int startReadRfidCard(int iTimeout,char[] cCardInfo,ErrorMessage errorMessage);
	
	/**
	 * cancelReadRfidCard 取消射频卡阅读
	 * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	
	public abstract int cancelReadRfidCard(ErrorMessage errorMessage);
}
