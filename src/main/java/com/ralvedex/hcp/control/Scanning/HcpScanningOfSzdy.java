/*
 * Drives a serial barcode scanner through the HcpOfScanningCtrl base. The constructor supplies the
 * byte sequences kept in m_szBeginScan and m_szEndScan. GetDeviceStatus sends the version query
 * and keeps the reply text, and IsScanOk turns received bytes into a code. GetHardWareVersionInFo
 * returns the last version text that matched, or the empty string before any match.
 */
package com.ralvedex.hcp.control.Scanning;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/*******************************************************************************
 * Class: HcpScanningOfSzdy
 * Description: 
 *       	cnscanpay(5108)扫描设备
 *******************************************************************************/
public class HcpScanningOfSzdy extends HcpOfScanningCtrl {

	/**
	 * Stays empty until GetDeviceStatus sees a complete version reply.
	 */
	private String strVersionInFo = "";
	private byte[] m_szGetVersion = { 0x16, 0x4D, 0x0D, 0x56, 0x45, 0x52, 0x3F, 0x2E };
	private final String strVersionStart = "VER";
	private final String strVersionEnd = ".";

	public HcpScanningOfSzdy() {
		m_szBeginScan = new byte[3];
		m_szBeginScan[0] = 0x16;
		m_szBeginScan[1] = 0x54;
		m_szBeginScan[2] = 0x0D;

		m_szEndScan = new byte[3];
		m_szEndScan[0] = 0x16;
		m_szEndScan[1] = 0x55;
		m_szEndScan[2] = 0x0D;
	}

	/**
	 * Collects the version reply for up to 3 seconds. It returns 0 once the text starts with "VER"
	 * and ends with ".", -2 if the query cannot be sent, and -6 otherwise.
	 */
	public int GetDeviceStatus() {
		int iRst = -6;
		if (!SendCmd(m_szGetVersion))
			return -2;

		long lBegin = System.currentTimeMillis();
		long lEnd = lBegin;
		byte[] szRecvCmd = new byte[1024];
		byte[] szVersion = new byte[1024];
		int iRecvLength = 0;
		int iVerLength = 0;
		while (lEnd - lBegin < 3000) {
			iRecvLength = RecvCmd(szRecvCmd);
			if (iRecvLength > 0) {
				// Replies may arrive in pieces, so bytes are appended and the whole text is
				// rechecked after each read.
				MyStringFormat.memcpy(szVersion, iVerLength, szRecvCmd, 0, iRecvLength);
				iVerLength += iRecvLength;
				// Decoded with the platform default charset.
				String strVersion = new String(szVersion, 0, iVerLength);
				if (strVersion.startsWith(strVersionStart) && strVersion.endsWith(strVersionEnd)) {
					strVersionInFo = strVersion;
					MyLogFile.WriteLogFile("HcpScanningOfSzdy", "Ver:" + strVersion);
					iRst = 0;
					break;
				}
			}
			MyStringFormat.uSleep(100);
			lEnd = System.currentTimeMillis();
		}

		return iRst;
	}

	@Override
	public boolean IsScanOk(byte[] pszRes, int iDataLength, char[] pDes) {
		if (iDataLength <= 0)
			return false;

		// The code ends at the first carriage return.
		int iPos = MyStringFormat.GetByteFlagPos(pszRes, iDataLength, (byte) 0x0D);
		// -1 means no carriage return yet and 0 means an empty code; both give false.
		if (iPos > 0) {
			// Only the bytes before the carriage return are decoded, as GBK; pDes must hold them
			// and gets no terminator.
			String strRes = MyStringFormat.AsciiToGbk(pszRes, 0, iPos);
			MyLogFile.WriteLogFile("HcpScanningOfSzdy", strRes);
			MyStringFormat.StringToCharArray(pDes, 0, strRes);
			return true;
		}

		return false;
	}

	@Override
	public int InitDevice() {
		return 0;
	}

	@Override
	public int FormatDevice() {
		return 0;
	}

	@Override
	public String GetHardWareVersionInFo() {
		return strVersionInFo;
	}

}
