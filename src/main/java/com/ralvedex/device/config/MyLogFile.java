/*
 * Writes daily log files named yyyyMMdd.log under the log/ and runlog/ subdirectories of the
 * device directory and keeps them trimmed. The first write of a day, when that day's file does not
 * exist yet, starts a background thread for that directory: it zips each earlier day's .log into
 * yyyyMMdd.zip next to it, deletes the .log, and then deletes zips more than 60 days old.
 * WriteLogFile writes only when the flag set by SetWriteFlag is true, while WriteRunErrorLog
 * always writes. Both writers are synchronized on the class.
 */
package com.ralvedex.device.config;

import android.util.Log;

import com.ralvedex.string.MyZipFile;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyLogFile {

	private static final String strLog = "log/";
	private static final String strRunLog = "runlog/";
	/**
	 * 20 * 1024 * 1024 = 20971520 bytes; once a file is larger than this, the next write reopens
	 * it without append, leaving only the new line.
	 */
	private static final int iMaxLogSize = 1024 * 1024 * 20;// 20m

	public static String getLogFilePath() {
		return strLog;
	}
	public static String getRunLogFilePath() {
		return strRunLog;
	}
	
	/**
	 * Stays false until SetWriteFlag(true), which DeviceConfig.UpdateConfig sets from the DEBUG
	 * property.
	 */
	private static boolean bIsWriteLog = false;
	
	public static void DeleteLogFiles(String workspaceRootPath,boolean bIsMustDelete) {
		File file = new File(workspaceRootPath);
		if (file.exists()) {
			DeleteFile(file,bIsMustDelete);
		}
	}

	private static void ZipLogFiles(String workspaceRootPath) {
		File file = new File(workspaceRootPath);
		if (file.exists()) {
			ZipFile(file,workspaceRootPath);
		}
	}
	
	private static boolean IsCanDeleteFile(String strFileName){
		
		int iLogSaveDate = 60;
		boolean bIsDelete = false;

		// 判断是否为过期的压缩log
		if (!bIsDelete) {
			// Only names of exactly 12 characters, that is 8 digits plus ".zip", are candidates;
			// the regex must match all 8 leading characters, so any letter rules the name out.
			if (strFileName.length() == 12 && strFileName.endsWith(".zip")) {
				String strFileData = strFileName.substring(0, 8);
				Pattern pattern = Pattern.compile("[0-9]*");
				Matcher isNum = pattern.matcher(strFileData);
				if (isNum.matches()) {
					String strCurrentDate = GetCurrentDate();
					SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
					Long lBetween = 0L; 
					try {
						lBetween = myFormat.parse(strCurrentDate).getTime()
								- myFormat.parse(strFileData).getTime();
					} catch (Exception e) {
						WriteLogFile("MyLogFile", e.toString());
					}

					// Integer division drops partial days, so a zip 61 days old is deleted and one
					// exactly 60 days old is kept; if parsing failed, lBetween stays 0 and the
					// file is kept.
					bIsDelete = ((lBetween / 1000 / 60 / 60 / 24) > iLogSaveDate);
				}
			}
		}
		
		return bIsDelete;
	}

	private static void DeleteFile(File file,boolean bIsMustDelete) {
		// Recurses through subdirectories but removes only files, never directories; with
		// bIsMustDelete true every file goes, otherwise only expired zips.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int index = 0; index < files.length; index++) {
				DeleteFile(files[index],bIsMustDelete);
			}
		} else {
			if (bIsMustDelete) {
				file.delete();
			}else{
				if (IsCanDeleteFile(file.getName())) {
					file.delete();
				}
			}
		}
	}
	
	private static void ZipFile(File file,String strDir) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int index = 0; index < files.length; index++) {
				ZipFile(files[index],strDir);
			}
		} else {
			// Matches 12-character names ending in "log", the yyyyMMdd.log form; the zip is
			// written into strDir, the root passed by the caller, not into the file's own
			// directory.
			if (file.getName().length() ==12 && file.getName().endsWith("log")) {
				String strFileName = file.getName().substring(0, 8);
				String strResFile = strDir+file.getName();
				String strDesFile = strDir+strFileName+".zip";
				// Today's file is skipped so that the log currently being appended is neither
				// zipped nor deleted.
				if (!strFileName.equals(GetCurrentDate())) {
					Log.e("MyLogFile", "Zip File From :"+strResFile+" To:"+strDesFile);
					MyZipFile.ZipFile(strResFile, strDesFile, file.getName());
				}


				//非当天log，自动删除
				if (!strFileName.equals(GetCurrentDate())) {
					// The source .log is deleted right after zipping, and the result of the zip is
					// not checked first.
					DeleteLogFiles(strDir+file.getName(),true);
				}
			}
		}
	}
	
	private static void ClearLogFileForRunLog(){
		// Runs on its own thread so the synchronized writer that triggers it does not wait;
		// zipping goes first so that each old .log is archived before the delete pass, which
		// removes only expired zips.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("MyLogFile", "Clear RunLog Files...");
					MyLogFile.ZipLogFiles(DeviceConfig.GetDir() + getRunLogFilePath());
					MyLogFile.DeleteLogFiles(DeviceConfig.GetDir() + getRunLogFilePath(),false);
				} catch (Exception e) {
					Log.e("MyLogFile", "ClearLogFileForRunLog:"+e.toString());
				}
			}
		}).start();
	}
	
	private static void ClearLogFileForLog(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("MyLogFile", "Clear Log Files...");
					MyLogFile.ZipLogFiles(DeviceConfig.GetDir() + getLogFilePath());
					MyLogFile.DeleteLogFiles(DeviceConfig.GetDir() + getLogFilePath(),false);
				} catch (Exception e) {
					Log.e("MyLogFile", "ClearLogFileForLog:"+e.toString());
				}
			}
		}).start();
	}

	/**
	 * Starts two independent threads, one per log directory, that run concurrently.
	 */
	public static void ClearLogFiles() {
		
		ClearLogFileForRunLog();
		
		ClearLogFileForLog();
	}

	public static void SetWriteFlag(boolean bIsWrite) {
		MyLogFile.bIsWriteLog = bIsWrite;
	}

	/**
	 * 获取当前日期
	 */
	public static String GetCurrentDate() {
		String strDate;
		SimpleDateFormat myFormat = null;
		// A new SimpleDateFormat is built on each call because SimpleDateFormat is not thread-safe
		// and these methods run on several threads.
		myFormat = new SimpleDateFormat("yyyyMMdd");
		strDate = myFormat.format(new Date());
		return strDate;
	}
	/**
	 * 获取当前时间
	 */
	public static String GetCurrentTime(boolean isDetail) {
		String time;
		SimpleDateFormat myFormat = null;
		// The detailed form gives time of day with milliseconds for each line; the short form
		// matches GetCurrentDate and is used to build file names.
		if (isDetail) {
			myFormat = new SimpleDateFormat("HH:mm:ss.SSS");
		} else {
			myFormat = new SimpleDateFormat("yyyyMMdd");
		}
		time = myFormat.format(new Date());
		return time;
	}

	public static synchronized boolean WriteRunErrorLog(String strModule, String strText) {

		try {
			// Always mirrored to logcat and written to file regardless of bIsWriteLog; the method
			// returns true even when writing fails.
			Log.e(strModule, strText);

			String strLogPath = DeviceConfig.GetDir() + getRunLogFilePath() + MyLogFile.GetCurrentTime(false)+ ".log";
			if (!DeviceConfig.IsExistFile(strLogPath)) {
				// A missing file for today means the first write of the day, so older run logs are
				// cleaned up before today's file is created.
				ClearLogFileForRunLog();

				DeviceConfig.CreateNewPathFile(strLogPath);
			}

			if (DeviceConfig.IsExistFile(strLogPath)) {
				File log = new File(strLogPath);
				FileWriter fw = new FileWriter(log, log.length() <= iMaxLogSize);// 未超过最大大小时追加，否则覆盖
				try {
					fw.write("[" + MyLogFile.GetCurrentTime(true) + "](" + strModule + "):" + strText
							+ "\r\n");
				} finally {
					fw.close();
				}
			}
		} catch (Exception e) {
			Log.e("WriteRunErrorLog", "WriteRunErrorLog:"+e.toString());
		}

		return true;
	}

	public static synchronized boolean WriteLogFile(String strModule, String strText) {
		
		try {
			Log.w(strModule, strText);
			
			// This is the only case that returns false; the line still reaches logcat as a warning
			// first.
			if (!bIsWriteLog)
				return false;
				
			String strLogPath = DeviceConfig.GetDir() + getLogFilePath()
					+ GetCurrentTime(false) + ".log";
			if (!DeviceConfig.IsExistFile(strLogPath)) {
				ClearLogFileForLog();
				
				DeviceConfig.CreateNewPathFile(strLogPath);
			}
	
			if (DeviceConfig.IsExistFile(strLogPath)) {
				File log = new File(strLogPath);
				FileWriter fw = new FileWriter(log, log.length() <= iMaxLogSize);// 未超过最大大小时追加，否则覆盖
				try {
					// Unlike run-error lines, each line also records the writing thread's id
					// between angle brackets.
					fw.write("[" + GetCurrentTime(true) + "]<" + Thread.currentThread().getId() + ">(" + strModule+ "):" + strText
							+ "\r\n");
				} finally {
					fw.close();
				}
			}
		} catch (Exception e) {
			Log.e("MyLogFile", "WriteLogFile:"+e.toString());
		}
		
		return true;
	}
}
