/*
 * Driver for a scanner whose codes end in a 0x0D byte. The base ReadCode uses the three-byte begin
 * and end sequences set in the constructor. IsScanOk accepts the data once a 0x0D follows at least
 * one byte, copies the text before it into the caller's array and beeps. GetDeviceStatus sends a
 * multi-byte version query and keeps the matching reply as the string that GetHardWareVersionInFo
 * returns, which stays empty until a query succeeds.
 */
package com.ralvedex.hcp.control.Scanning;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/*******************************************************************************
 * Class: HcpScanningOfHoneywell
 * Description: 
 *       	霍尼韦尔扫描设备
 *******************************************************************************/
public class HcpScanningOfHoneywell extends HcpOfScanningCtrl {

	private byte[] m_szInitDevice = { 0x16, 0x4D, 0x0D, 0x54, 0x52, 0x47, 0x53, 0x54, 0x4F, (byte) 0xFF, 0x2E };

	private String strVersionInFo = "";
	private byte[] m_szGetVersion = { 0x16, 0x4D, 0x0D, 0x70, 0x5F, 0x6E, 0x61, 0x6D, 0x65, 0x3F, 0x21 };
	/**
	 * A reply counts as the version only when its text starts with "P_NAME" and ends with "!".
	 * Bytes are collected until both conditions hold.
	 */
	private final String strVersionStart = "P_NAME";
	private final String strVersionEnd = "!";

	private ToneGenerator mTg = null;

	public HcpScanningOfHoneywell() {
		m_szBeginScan = new byte[3];
		m_szBeginScan[0] = 0x16;
		m_szBeginScan[1] = 0x54;
		m_szBeginScan[2] = 0x0D;

		m_szEndScan = new byte[3];
		m_szEndScan[0] = 0x16;
		m_szEndScan[1] = 0x55;
		m_szEndScan[2] = 0x0D;

		mTg = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
	}

	/**
	 * Returns -2 if the query cannot be sent, 0 once a matching reply arrives within 3 s, and -6
	 * otherwise, leaving the stored version unchanged.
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
		String strVersion = "";
		while (lEnd - lBegin < 3000) {
			iRecvLength = RecvCmd(szRecvCmd);
			if (iRecvLength > 0) {
				// The reply may arrive in several chunks, so each one is appended and the whole
				// collected text is tested again.
				MyStringFormat.memcpy(szVersion, iVerLength, szRecvCmd, 0, iRecvLength);
				iVerLength += iRecvLength;
			}
			if (iVerLength >= 0) {
				strVersion = new String(szVersion, 0, iVerLength);
				if (strVersion.startsWith(strVersionStart) && strVersion.endsWith(strVersionEnd)) {
					strVersionInFo = strVersion;
					MyLogFile.WriteLogFile("HcpScanningOfHoneywell", "Ver:" + strVersion);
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

		// iPos must be above 0, so a buffer that starts with 0x0D does not count as a result.
		int iPos = MyStringFormat.GetByteFlagPos(pszRes, iDataLength, (byte) 0x0D);
		if (iPos > 0) {
			String strRes = MyStringFormat.AsciiToGbk(pszRes, 0, iPos);
			MyLogFile.WriteLogFile("HcpScanningOfHoneywell", strRes);
			// Characters are written into pDes from index 0, and no length is returned. pDes must
			// be at least as long as the decoded text, or the copy throws
			// ArrayIndexOutOfBoundsException.
			for (int iLoop = 0; iLoop < strRes.length(); iLoop++) {
				pDes[iLoop] = strRes.charAt(iLoop);
			}

			if (mTg != null) {
				// The beep runs for 200 ms on the calling thread, which delays ReadCode's return
				// after a good read by about that much.
				mTg.startTone(ToneGenerator.TONE_CDMA_NETWORK_CALLWAITING);
				MyStringFormat.uSleep(200);
				mTg.stopTone();
			}
			return true;
		}

		return false;
	}

	protected void finalize()
	{
		if (mTg != null)
			mTg.release();
	}
	
	@Override
	public int InitDevice() {
		// The send result is ignored, and 0 is returned at once with no pause, unlike some of the
		// other drivers.
		SendCmd(m_szInitDevice);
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
