/*
 * Compresses one file into a new zip holding a single entry, copying through a 4 KB buffer. True
 * means the entry was written and both streams closed without error.
 */
package com.ralvedex.string;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把单个文件压缩为zip
 */
public class MyZipFile {

	/**
	 * strZipPath中只含一项strEntryName，内容为strSrcPath文件
	 */
	public static boolean ZipFile(String strSrcPath, String strZipPath, String strEntryName) {
		// try-with-resources closes both streams, which also finishes the archive, even on
		// failure. An IOException there or anywhere else, such as a missing source file, gives
		// false.
		try (InputStream mInputStream = new FileInputStream(strSrcPath);
				ZipOutputStream mZipStream = new ZipOutputStream(new FileOutputStream(strZipPath))) {
			mZipStream.putNextEntry(new ZipEntry(strEntryName));
			byte[] szBuffer = new byte[4096];
			int iLength;
			while ((iLength = mInputStream.read(szBuffer)) > 0) {
				mZipStream.write(szBuffer, 0, iLength);
			}
			mZipStream.closeEntry();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
