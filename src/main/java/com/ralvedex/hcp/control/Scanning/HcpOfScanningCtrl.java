/*
 * Common scan driver for serial barcode scanners: subclasses supply the begin and end command
 * bytes and decide when received data holds a complete code, while ReadCode runs the scan.
 * ReadCode sends m_szBeginScan, then polls the port about every 100 ms, appending chunks and
 * passing the whole buffer to IsScanOk until it succeeds, the timeout passes or the scan is
 * canceled. Every path after the first cancel check sends m_szEndScan before returning. All sends
 * and receives share the one MySerialPort, which SetParam configures and OpenDevice opens.
 */
package com.ralvedex.hcp.control.Scanning;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.HcpCtrlClass;
import com.ralvedex.string.MyStringFormat;

/*******************************************************************************
 * Class: HcpOfScanningCtrl
 * Description: 
 *       	扫描设备父类
 *******************************************************************************/
public abstract class HcpOfScanningCtrl extends HcpCtrlClass {
	protected byte[] m_szBeginScan = null;
	protected byte[] m_szEndScan = null;

	private MySerialPort mSerialPort = new MySerialPort();
	private int m_iTimeOut = 0;
	/**
	 * Number of polling passes between resends of the begin command; with the 100 ms sleep, 80
	 * passes is roughly eight seconds. ReadCode uses it as a modulus, so it must not be zero.
	 */
	private int m_iResumeTimes = 80;
	/**
	 * Volatile so that a SetTimeOut(0) made on another thread is seen by a ReadCode loop that is
	 * already running, which then ends with -5.
	 */
	protected volatile boolean m_bIsCanceled = false;

	public HcpOfScanningCtrl() {
		super();
	}

	protected void setResumeTimes(int iTimes) {
		m_iResumeTimes = iTimes;
	}

	/**
	 * The timeout is in seconds, since ReadCode multiplies it by 1000. Zero doubles as the cancel
	 * signal: it sets m_bIsCanceled, and any nonzero value clears the flag so the next ReadCode
	 * can run.
	 */
	public boolean SetTimeOut(int iTimeout) {
		m_iTimeOut = iTimeout;
		m_bIsCanceled = (m_iTimeOut == 0);
		return true;
	}

	public int SetParam(String strDevPath, int iParam) {
		mSerialPort.SetParam(strDevPath, iParam);
		return 0;
	}

	public int OpenDevice() {
		return mSerialPort.OpenSerialPort();
	}

	public int CloseDevice() {
		return mSerialPort.CloseSerialPort();
	}

	public boolean SendCmd(byte[] szCmd) {
		return mSerialPort.SendCmd(szCmd);
	}

	public boolean SendCmdNotClear(byte[] szCmd) {
		return mSerialPort.SendCmdNotClear(szCmd);
	}

	public int RecvCmd(byte[] szCmd) {
		return mSerialPort.RecvCmd(szCmd);
	}

	// 扫描头初始化
	public abstract int InitDevice();

	// 判断扫描结果是否完整
	public abstract boolean IsScanOk(byte[] pszRes, int iDataLength, char[] pDes);

	// 获取硬件版本号
	public abstract String GetHardWareVersionInFo();

	private boolean StartScanProcess() {
		return SendCmd(m_szBeginScan);
	}

	/**
	 * The periodic resend goes through SendCmdNotClear, while the first start uses SendCmd.
	 */
	private boolean ResumeScanProcess() {
		return SendCmdNotClear(m_szBeginScan);
	}

	private boolean StopScanProcess() {
		return SendCmd(m_szEndScan);
	}

	/*************************************
	 *	读条形码
	 *	参数	：缓存
	 *	返回值	：错误类型
	 *************************************/
	public int ReadCode(char[] pszRst) {
		// Returns 0 when IsScanOk accepted the data, -5 when canceled before or during the scan,
		// -2 when the begin command could not be sent, and -4 on timeout. The subclass IsScanOk
		// fills pszRst.
		boolean bIsScanOk = false;

		if (m_bIsCanceled) {
			MyLogFile.WriteLogFile("HcpOfScanningCtrl", "ReadCode:Cancel not begin scan");
			return -5;
		}

		if (!StartScanProcess()) {
			StopScanProcess();
			return -2;
		}

		long lBegin = System.currentTimeMillis();
		long lEnd = lBegin;
		byte[] szRecvCmd = new byte[1024];
		byte[] szDataCmd = new byte[1024];
		int iDataLength = 0;
		int iRecvLength = 0;
		int iTimes = 0;
		// Example: SetTimeOut(5) gives a 5000 ms budget. At 100 ms per pass that is at most about
		// 50 passes, so with the default of 80 the begin command is not resent within that budget.
		while (lEnd - lBegin < (m_iTimeOut * 1000) && !m_bIsCanceled) {
			iRecvLength = RecvCmd(szRecvCmd);
			iTimes++;
			if (iRecvLength > 0) {
				// Chunks are appended, so IsScanOk sees every byte received since the scan
				// started, until the buffer is full; then it starts again from this chunk.
				if (iDataLength + iRecvLength > szDataCmd.length) {
					iDataLength = 0;
				}
				MyStringFormat.memcpy(szDataCmd, iDataLength, szRecvCmd, 0, iRecvLength);
				iDataLength += iRecvLength;
			}

			// IsScanOk is called on every pass, even when nothing new arrived, and it gets all the
			// accumulated bytes rather than only the latest chunk.
			bIsScanOk = IsScanOk(szDataCmd, iDataLength, pszRst);
			if (bIsScanOk) {
				MyLogFile.WriteLogFile("HcpOfScanningCtrl", "ReadCode:Scan Ok");
				break;
			}

			// 周期性重新发送开始扫描命令
			if (iTimes % m_iResumeTimes == 0) {
				ResumeScanProcess();
			}

			MyStringFormat.uSleep(100);
			lEnd = System.currentTimeMillis();
		}

		// This is reached after success, timeout or cancel, and the end command is sent in each
		// case before the result is decided.
		StopScanProcess();
		// Cancel is checked before timeout, so a cancel that arrives after a successful read still
		// returns -5. GetDeviceStatus then queries the device, and its result is ignored.
		if (m_bIsCanceled) {
			GetDeviceStatus();
			MyLogFile.WriteLogFile("HcpOfScanningCtrl", "ReadCode:Cancel Scan Operation");
			return -5;
		}

		// After a successful break, lEnd was not refreshed, so it still holds a value under the
		// budget and this check cannot report a timeout for a good read.
		if (lEnd - lBegin >= (m_iTimeOut * 1000)) {
			MyLogFile.WriteLogFile("HcpOfScanningCtrl", "ReadCode:Timeout");
			return -4;
		}

		return 0;
	}

}
