/*
 * Holds the fixed device directory and properties file name, a file-existence check that delegates
 * to FileAbout, and the default configuration text for the detected motherboard.
 */
package com.ralvedex.device.config;

import com.ralvedex.hcp.control.Motherboard.HcpMotherBoardOfQunzhi;
import com.ralvedex.hcp.control.Motherboard.HcpMotherBoardOfYingfeiyun;

public class DirConfig {
	
	protected static final String strDevicePropertiesFile = "SnbcDeviceConfig.properties";
	protected static final String strDevicePath = "/mnt/sdcard/SnbcDevice/";
	
	/**
	 * 判断文件是否存在
	 * 
	 * @param strPath
	 * @return boolean 返回类型
	 */
	public static boolean IsExistFile(String strPath) {
		return FileAbout.IsExistFile(strPath);
	}
	public static byte[] GetDeviceConfigByte() {
		String strDeviceConfig ="";
		// The Yingfeiyun board is tested first, and any other board receives the Qunzhi default;
		// getBytes encodes with the platform default charset.
		if (HcpMotherBoardOfYingfeiyun.IsThisMotherBoard()) {
			strDeviceConfig = HcpMotherBoardOfYingfeiyun.GetDefaultPro();
		}else{
			strDeviceConfig = HcpMotherBoardOfQunzhi.GetDefaultPro();
		}
		
		return strDeviceConfig.getBytes();
	}
}
