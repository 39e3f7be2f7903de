/*
 * Keeps device settings in a properties file at a fixed path on the SD card, creating a default
 * file from the motherboard's template when none exists. UpdateConfig is the entry point: if the
 * file exists it starts log cleanup, reloads the shared Properties and applies the DEBUG and
 * VERSION keys. GetProperty reads that shared Properties object, so it returns null for every key
 * until UpdateConfig has loaded the file. The remaining static helpers create or delete files and
 * directories by full path, and list the zipped logs.
 */
package com.ralvedex.device.config;

import android.util.Log;

import com.sf.module.hal.HardWareFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DeviceConfig extends DirConfig{
	
	//存放加载进来的属性集合
	private static Properties	mProperties	= new Properties();
	
	/**
	 * 如果配置信息文件不存在则生成默认的
	 */
	public static void LoadPropertiesToDisk() {
		LoadDeviceProperties();
	}
	/**
	 * Returns null rather than an empty array when the log directory is missing or holds no match;
	 * the suffix test ignores case, so both a.zip and b.ZIP are listed, each as directory + "log/"
	 * + name.
	 */
	public static String[] getAllLogFilePath(){
		String[] result = null;
		File mLogFileList = null;
		List<String> mFileList = new ArrayList<String>();
		try {
			mLogFileList = new File(GetDir()+MyLogFile.getLogFilePath());
			if (mLogFileList.isDirectory()) {
				File[] files = mLogFileList.listFiles();
				for (int i = 0; i < files.length; i++) {
					//过滤文件，找到存在的ZIP文件
					if (files[i].getName().toUpperCase().endsWith("ZIP")){
						mFileList.add((GetDir()+MyLogFile.getLogFilePath())+files[i].getName());
					}
				}
			}
			if (mFileList.size()>0) {
				result = new String[mFileList.size()];
				for (int i = 0; i < mFileList.size(); i++) {
					result[i] = mFileList.get(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void UpdateConfig(){
		
		// When the file is absent nothing is reloaded, so earlier properties and the log write
		// flag keep their values.
		if(IsExistProperties()){
			MyLogFile.ClearLogFiles();
			Log.e("LoadPropertiesToDisk", "LoadDeviceProperties");
			LoadPropertiesFromDisk();
			
			String strDebug = GetProperty("DEBUG");
			if (strDebug==null || strDebug.length()<=0) {
				strDebug = "1";
			}
			// File logging is on only when DEBUG is 0; missing or empty defaults to "1" and turns
			// it off, and a non-numeric value throws NumberFormatException out of UpdateConfig.
			MyLogFile.SetWriteFlag((Integer.parseInt(strDebug)==0));
			
			String strVersion = GetProperty("VERSION");
			if (strVersion==null || strVersion.length()<=0) {
				strVersion = "0";
			}
			
			// VERSION falls back to 0 when missing or empty before it is parsed and passed to the
			// hardware factory.
			HardWareFactory.SetDeviceVersion(Integer.parseInt(strVersion));
		}
	}
	
	/**
	 * 加载配置信息文件
	 */
	private static void LoadPropertiesFromDisk() {
		try {
			// Clearing first means keys deleted from the file do not linger from an earlier load;
			// if opening or reading then fails, the set stays empty.
			mProperties.clear();
			InputStream mInputStream = new FileInputStream(new File(GetPropertiesPath()));
			try {
				mProperties.load(mInputStream);
			} finally {
				mInputStream.close(); // 关闭流
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取对应项的值
	 * 
	 * @param strTag
	 * @return String 去除首尾空白的值，不存在时为null
	 */
	public static String GetProperty(String strTag){
		String strRst = null;
		
		if(mProperties!=null)
			strRst = mProperties.getProperty(strTag);
		
		// Trimming lets a value such as " 9600 " parse cleanly, while a missing key still returns
		// null.
		return (strRst==null)?null:strRst.trim();
	}
	public static String GetDir() {
		return strDevicePath;
	}
	public static String GetPropertiesPath(){
		// strDevicePath ends with "/", so plain concatenation yields a valid full path.
		return strDevicePath+strDevicePropertiesFile;
	}
	public static boolean IsExistProperties(){
		return IsExistFile(GetPropertiesPath());
	}
	/**
	 * 如果配置文件不存在则按主板类型生成一份默认配置文件到sd卡指定目录下
	 */
	public static boolean LoadDeviceProperties() {
		
		// An existing file is never overwritten and counts as success; only a missing file is
		// created and filled with the default bytes.
		if(!IsExistFile(GetPropertiesPath())){
			try {
				// Returns false without writing if the path is blank, has no "/", or the file
				// appeared in the meantime.
				if(CreateNewPathFile(GetPropertiesPath())){
					File mFile = new File(GetPropertiesPath());
					FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
					try {
						mFileOutputStream.write(GetDeviceConfigByte());
					} finally {
						mFileOutputStream.close();
					}
					return true;
				}else{
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A half-written file would never be rewritten, so it is removed.
				DeleteFile(GetPropertiesPath());
				return false;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * 创建目录
	 * 
	 * @param path
	 *            参数为包含文件名的全路径
	 */
	public static boolean CreateNewPath(String path) {
		try {
			// Only the part before the last "/" is created: "a/b/c.txt" makes "a/b". A path
			// without "/" returns true with nothing created, and the result of mkdirs is not
			// checked.
			if (path == null || path.trim().equals("")) {
				return false;
			}
			if (path.contains("/")) { // 得到路径
				String dirs = path.substring(0, path.lastIndexOf("/"));
				File dir = new File(dirs);
				if (!dir.exists()) { // 创建目录
					dir.mkdirs();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            参数为包含文件名的全路径
	 */
	public static boolean DeleteFile(String path) {
		File file = new File(path);
		// Returns true once delete() has been called, even if it reported failure; a path that
		// does not exist gives false.
		if (file.exists()) {
			try {
				file.delete();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * 创建新文件
	 * 
	 * @param path
	 *            参数为包含文件名的全路径
	 */
	public static boolean CreateNewPathFile(String path) {
		try {
			if (path == null || path.trim().equals("")) {
				return false;
			}
			// Fails for blank paths, paths with no "/", and files that already exist; otherwise it
			// makes the parent directories and returns true after createNewFile runs, whatever
			// that call returns.
			if (!path.contains("/")) {
				return false;
			}
			String dirs = path.substring(0, path.lastIndexOf("/"));
			File dir = new File(dirs);
			if (!dir.exists()) { // 创建目录
				dir.mkdirs();
			}
			File file = new File(path);
			if (file.exists()) {
				return false;
			}
			try {
				file.createNewFile();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
