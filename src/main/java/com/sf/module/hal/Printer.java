package com.sf.module.hal;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * Printer_* codes use 0x0005xxxx. Printer_ErrorNoPaper (0x00050005) reports an empty roll. For
 * layout, HardWareFactory.getPaperWidth and getPaperHeight read the paper size from configuration
 * without opening the device.
 */
public interface Printer extends HardWare{
	
	/**
	 * 函数名    功能描述  
	 * getPageWidth 获取打印机纸宽
	 * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int getPageWidth(ErrorMessage errorMessage);
	
    /**
     * 函数名    功能描述  
     * printRawData 打印原始数据
     * @param strData 原始数据
     * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
     * @return 调用后的错误码(参照"DefaultError")
     */
    public abstract int printRawData(String strData, ErrorMessage errorMessage);

    /**
     * 函数名    功能描述  
     * sendRawData 直接输送原始数据
     * @param strData2Send 原始数据
     * @param dataLen  原始数据长度
     * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
     * @return 调用后的错误码(参照"DefaultError")
     */
    public abstract int sendRawData(byte[] strData2Send,int dataLen,ErrorMessage errorMessage);

    /**
     * 函数名    功能描述  
     * printDrawData 执行打印
     * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
     * @return 调用后的错误码(参照"DefaultError")
     */
    
    public int printDrawData(ErrorMessage errorMessage);
    
    /**
     * 函数名    功能描述  
     * getHasPaper 是否有纸
     * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
     * @return 调用后的错误码(参照"DefaultError")
     */
	public int getHasPaper(ErrorMessage errorMessage);
	
	/**
	 * 函数名    功能描述  检查是否还有余纸
	 * getNearEndPaper 是否有纸
	 * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int getNearEndPaper(ErrorMessage errorMessage);
	
	/**
     * 函数名    功能描述  
     * cutPaper  切纸
     * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
     * @return 调用后的错误码(参照"DefaultError")
     */
	public int cutPaper(ErrorMessage errorMessage);
	
	
	/**
     * 函数名    功能描述  
     * releasePrinterDevice  释放打印机设备
     * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
     * @return 调用后的错误码(参照"DefaultError")
     */
	
	public int releasePrinterDevice(ErrorMessage errorMessage);
	
	/**
	 * Writes the version text into cVersion. The int is the result code, as for the other calls.
	 */
	public abstract int getHardWareVersion(char[] cVersion,ErrorMessage errorMessage);
}
