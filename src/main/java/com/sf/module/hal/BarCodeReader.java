package com.sf.module.hal;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * Fills the caller's char array with the scanned code, so size it for the 256-character limit.
 * Codes use the 0x0001xxxx range.
 */
public interface BarCodeReader extends HardWare{
	/**
	 * 函数名    功能描述  
	 * startReadBarcode 启动条码阅读
	 * @param iTimeout  等待时间(单位秒),0代表立即返回
	 * @param cBarcode (out) 扫描到的条码(不能超出256个字符)
	 * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int startReadBarcode(int iTimeout,char[] cBarcode,ErrorMessage errorMessage);
	
	/**
	 * cancelReadBarcode 取消条码阅读
	 * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	
	public abstract int cancelReadBarcode(ErrorMessage errorMessage);
	
	/**
	 * Writes the version text into cVersion. The int is the result code, as for the other calls.
	 */
	public abstract int getHardWareVersion(char[] cVersion,ErrorMessage errorMessage);
}
