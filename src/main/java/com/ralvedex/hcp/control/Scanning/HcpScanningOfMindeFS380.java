/*
 * Driver for a scanner with four-byte begin and end sequences and a text reply. IsScanOk treats
 * the data as complete once it contains "\r\n" after at least one character, and drops any
 * "%%NoRead" markers that come before the code. GetDeviceStatus returns 0 without contacting the
 * device, so the version string stays empty.
 */
package com.ralvedex.hcp.control.Scanning;

import com.ralvedex.device.config.MyLogFile;

/*******************************************************************************
 * Class: HcpScanningOfMindeFS380
 * Description: 
 *       	民德fs380扫描设备
 *******************************************************************************/
public class HcpScanningOfMindeFS380 extends HcpOfScanningCtrl {
	private byte[] m_szInitDevice = { (byte) 0xA0, 0x12, 0x34 };
	/**
	 * A marker the device may put before a code. Everything up to and including its last
	 * occurrence is discarded.
	 */
	private final String strNoRead = "%%NoRead";

	public HcpScanningOfMindeFS380() {
		m_szBeginScan = new byte[4];
		m_szBeginScan[0] = (byte) 0xA0;
		m_szBeginScan[1] = 0x12;
		m_szBeginScan[2] = 0x34;
		m_szBeginScan[3] = 0x55;

		m_szEndScan = new byte[4];
		m_szEndScan[0] = (byte) 0xA0;
		m_szEndScan[1] = 0x12;
		m_szEndScan[2] = 0x34;
		m_szEndScan[3] = (byte) 0xA5;
	}

	public int InitDevice() {
		SendCmd(m_szInitDevice);
		return 0;
	}

	public boolean IsScanOk(byte[] pszRes, int iDataLength, char[] pDes) {
		if (iDataLength <= 0)
			return false;

		// The bytes are decoded with the platform default charset.
		String strRes = new String(pszRes, 0, iDataLength);
		int iPos = strRes.indexOf("\r\n");
		if (iPos > 0) {
			// Example: in "%%NoRead%%NoReadABC\r\n" the CRLF is at 19 and the last marker is at 8,
			// so the start becomes 16 and "ABC" is copied. Without a marker, the text from 0 up to
			// the CRLF is used.
			int iNoReadPos = strRes.lastIndexOf(strNoRead);
			if (iNoReadPos == -1)
				iNoReadPos = 0;
			else
				iNoReadPos += strNoRead.length();
			strRes = strRes.substring(iNoReadPos, iPos);
			MyLogFile.WriteLogFile("HcpScanningOfMindeFS380", strRes);
			// pDes must be at least as long as the extracted code, or the copy throws
			// ArrayIndexOutOfBoundsException.
			for (int iLoop = 0; iLoop < strRes.length(); iLoop++) {
				pDes[iLoop] = strRes.charAt(iLoop);
			}
			return true;
		}

		return false;
	}

	public int FormatDevice() {
		return 0;
	}

	@Override
	public int GetDeviceStatus() {
		return 0;
	}

	private String strVersionInFo = "";

	@Override
	public String GetHardWareVersionInFo() {
		return strVersionInFo;
	}

}
