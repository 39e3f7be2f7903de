/*
 * Wraps File.exists so that callers can test a path string directly.
 */
package com.ralvedex.device.config;

import java.io.File;

public class FileAbout {
	
	// 判断文件是否存在
	public static boolean IsExistFile(String strPath) {
		File mFile = new File(strPath);
		return mFile.exists();
	}

}
