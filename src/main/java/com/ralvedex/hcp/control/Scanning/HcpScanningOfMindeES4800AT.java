/*
 * Driver for a scanner that gives no beep. The base ReadCode uses the three-byte sequences set in
 * the constructor. IsScanOk accepts the data once a 0x0D follows at least one byte and copies the
 * text before it into the caller's array. GetDeviceStatus sends the version query and, once at
 * least seven bytes have come back within 3 s, converts them with BcdToString into the string that
 * GetHardWareVersionInFo returns.
 */
package com.ralvedex.hcp.control.Scanning;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/*******************************************************************************
 * Class: HcpScanningOfMindeES4800AT
 * Description: 
 *       	民德ES4800扫描设备
 *******************************************************************************/
public class HcpScanningOfMindeES4800AT extends HcpOfScanningCtrl {

	private byte[] m_szInitDevice = { 0x16, 0x4D, 0x0D, 0x30, 0x34, 0x30, 0x31, 0x44, 0x30, 0x35, 0x2E };

	private String strVersionInFo = "";
	private byte[] m_szGetVersion = { 0x16, 0x4D, 0x0D, 0x25, 0x25, 0x25, 0x56, 0x45, 0x53, 0x2E };

	public HcpScanningOfMindeES4800AT() {
		m_szBeginScan = new byte[3];
		m_szBeginScan[0] = 0x16;
		m_szBeginScan[1] = 0x54;
		m_szBeginScan[2] = 0x0D;

		m_szEndScan = new byte[3];
		m_szEndScan[0] = 0x16;
		m_szEndScan[1] = 0x55;
		m_szEndScan[2] = 0x0D;
	}

	@Override
	public boolean IsScanOk(byte[] pszRes, int iDataLength, char[] pDes) {
		if (iDataLength <= 0)
			return false;

		// iPos must be above 0, so a buffer that starts with 0x0D does not count as a result.
		int iPos = MyStringFormat.GetByteFlagPos(pszRes, iDataLength, (byte) 0x0D);
		if (iPos > 0) {
			String strRes = MyStringFormat.AsciiToGbk(pszRes, 0, iPos);
			MyLogFile.WriteLogFile("HcpScanningOfMindeES4800AT", strRes);
			// pDes must be at least as long as the decoded text, or the copy throws
			// ArrayIndexOutOfBoundsException. No terminator or length is written.
			for (int iLoop = 0; iLoop < strRes.length(); iLoop++) {
				pDes[iLoop] = strRes.charAt(iLoop);
			}
			return true;
		}

		return false;
	}

	@Override
	public int InitDevice() {
		// The send result is ignored, and the method always reports 0.
		SendCmd(m_szInitDevice);
		return 0;
	}

	/**
	 * Returns -2 if the query cannot be sent, 0 once enough bytes have arrived within 3 s, and -6
	 * otherwise.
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
				MyStringFormat.memcpy(szVersion, iVerLength, szRecvCmd, 0, iRecvLength);
				iVerLength += iRecvLength;
			}
			// Completeness is judged by length alone. For example, a 4-byte chunk followed by a
			// 3-byte chunk reaches 7 and is converted, while 6 bytes at the 3 s mark give -6.
			// Every collected byte goes to BcdToString, and its returned count bounds the string.
			if (iVerLength >= 7) {
				char[] szRst = new char[1024];
				int iRstLength = MyStringFormat.BcdToString(szVersion, iVerLength, szRst);
				strVersionInFo = new String(szRst, 0, iRstLength);
				MyLogFile.WriteLogFile("HcpScanningOfMindeES4800AT", "Ver:" + strVersionInFo);
				iRst = 0;
				break;
			}
			MyStringFormat.uSleep(100);
			lEnd = System.currentTimeMillis();
		}

		return iRst;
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
