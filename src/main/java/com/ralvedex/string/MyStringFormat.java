/*
 * Static helpers for the byte buffers the device classes build and parse: copying between byte and
 * char arrays, hex conversion, finding a delimiter, decoding GBK or UTF-16LE text and sleeping
 * between polls. None check bounds themselves, so bad positions or lengths surface as array index
 * exceptions.
 */
package com.ralvedex.string;

import java.nio.charset.Charset;

/**
 * 字节、字符及编码转换的工具函数
 */
public class MyStringFormat {

	private static final char[] szHexTable = "0123456789ABCDEF".toCharArray();

	/**
	 * 暂停iMs毫秒
	 */
	public static void uSleep(int iMs) {
		try {
			Thread.sleep(iMs);
		} catch (InterruptedException e) {
			// With the flag restored, later sleeps in the same thread return at once, so polling
			// loops then run to their deadline without pausing.
			Thread.currentThread().interrupt();
		}
	}

	public static void memcpy(byte[] szDes, int iDesPos, byte[] szSrc, int iSrcPos, int iLength) {
		System.arraycopy(szSrc, iSrcPos, szDes, iDesPos, iLength);
	}

	public static void memcpy(byte[] szDes, int iDesPos, char[] szSrc, int iSrcPos, int iLength) {
		for (int iLoop = 0; iLoop < iLength; iLoop++) {
			// Keeps only the low 8 bits of each char.
			szDes[iDesPos + iLoop] = (byte) szSrc[iSrcPos + iLoop];
		}
	}

	public static void memcpy(char[] szDes, int iDesPos, byte[] szSrc, int iSrcPos, int iLength) {
		for (int iLoop = 0; iLoop < iLength; iLoop++) {
			// Masked so bytes 0x80 to 0xFF become chars U+0080 to U+00FF rather than negative
			// values.
			szDes[iDesPos + iLoop] = (char) (szSrc[iSrcPos + iLoop] & 0xff);
		}
	}

	/**
	 * 把szSrc的前iSrcLength个字节复制到szDes的iDesPos处
	 */
	public static void CopyArray(byte[] szSrc, int iSrcLength, byte[] szDes, int iDesPos) {
		System.arraycopy(szSrc, 0, szDes, iDesPos, iSrcLength);
	}

	/**
	 * 返回bFlag在前iLength个字节中第一次出现的位置，没有则为-1
	 */
	public static int GetByteFlagPos(byte[] szData, int iLength, byte bFlag) {
		for (int iLoop = 0; iLoop < iLength; iLoop++) {
			if (szData[iLoop] == bFlag) {
				return iLoop;
			}
		}
		return -1;
	}

	/**
	 * 每个字节转为两个大写十六进制字符，返回字符数
	 */
	public static int BcdToString(byte[] szSrc, int iLength, char[] szDes) {
		for (int iLoop = 0; iLoop < iLength; iLoop++) {
			// The & 0x0f after the shift drops sign extension, so 0xF0 gives "F0" and never index
			// -1. Example: {0x1A, 0xF0} gives "1AF0" and returns 4.
			szDes[iLoop * 2] = szHexTable[(szSrc[iLoop] >> 4) & 0x0f];
			szDes[iLoop * 2 + 1] = szHexTable[szSrc[iLoop] & 0x0f];
		}
		return iLength * 2;
	}

	/**
	 * 每两个十六进制字符转为一个字节，返回字节数
	 */
	public static int StringToBcd(byte[] szSrc, int iLength, byte[] szDes) {
		// An odd trailing character is ignored: "1AF" gives one byte, 0x1A.
		int iCount = iLength / 2;
		for (int iLoop = 0; iLoop < iCount; iLoop++) {
			szDes[iLoop] = (byte) ((Character.digit(szSrc[iLoop * 2], 16) << 4)
					| Character.digit(szSrc[iLoop * 2 + 1], 16));
		}
		return iCount;
	}

	public static int StringToBcd(String strSrc, int iLength, byte[] szDes) {
		// The hex text is turned into bytes with the platform default charset.
		return StringToBcd(strSrc.getBytes(), iLength, szDes);
	}

	/**
	 * GBK编码的字节转为字符串
	 */
	public static String AsciiToGbk(byte[] szSrc, int iPos, int iLength) {
		return new String(szSrc, iPos, iLength, Charset.forName("GBK"));
	}

	/**
	 * 身份证文字信息为UTF-16LE编码
	 */
	public static String AsciiToString(byte[] szSrc, int iPos, int iLength) {
		return new String(szSrc, iPos, iLength, Charset.forName("UTF-16LE"));
	}

	public static void StringToCharArray(char[] szDes, int iPos, String strSrc) {
		// Writes no terminator, so the chars after the text keep whatever they held.
		strSrc.getChars(0, strSrc.length(), szDes, iPos);
	}
}
