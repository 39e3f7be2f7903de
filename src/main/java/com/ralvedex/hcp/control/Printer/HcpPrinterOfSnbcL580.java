/*
 * Implements queries and commands for one serial printer model on top of SendCmd and RecvCmd. Each
 * query builds a fixed byte command and passes it to GetProtocolCmd. GetProtocolCmd sends the
 * command and polls the port for up to one second until the expected number of reply bytes has
 * arrived. The caller then tests bits of the first reply byte or reads it as a number. Write-only
 * operations such as initialising and cutting only call SendCmd and map its result to 0 or -6.
 */
package com.ralvedex.hcp.control.Printer;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/**
 * 打印机模块当前L580
 */
public class HcpPrinterOfSnbcL580 extends HcpPrinterOfSnbc {
	private String mStrCmd = "";
	private final int iQueryStatusBufferSize = 512; // 缓存区
	private final int iQueryStatusRecvLength = 1; // 接受到数据的长度
	private final int iQueryPaperWidthRecvLength = 2; // 纸张宽度接受到数据的长度
	private final int iVersionRecvLength = 25; // 版本号接收长度
	/**
	 * Poll interval in milliseconds between empty reads, not the overall one-second limit.
	 */
	private final int iTimeOut = 10;// L580超时时长

	/**
	 * 获得协议返回的数据
	 * 
	 * @param bIsMustLength
	 *            true:命令返回为固定长度
	 */
	private int GetProtocolCmd(byte[] pszCmd, byte[] pszRst, int iDataLength,
			boolean bIsMustLength) {
		// 发送命令
		if (!SendCmd(pszCmd, false)) {
			return -2;
		}
		byte[] szRecvCmd = new byte[1024];
		int iRecvLength = 0;
		final int iWaitTimes = iTimeOut; // 等待时间单位毫秒ms
		int iSleepTimes = 0;
		// Each read is appended to pszRst at iWritePos, so a reply split over several reads is put
		// back together.
		int iWritePos = 0;
		long lBegin = System.currentTimeMillis();
		long lEnd = lBegin;
		MyStringFormat.uSleep(iWaitTimes);// 等待数据返回
		while (lEnd - lBegin < 1000) {
			iRecvLength = RecvCmd(szRecvCmd);
			if (iRecvLength > 0) {
				MyStringFormat.CopyArray(szRecvCmd, iRecvLength, pszRst,
						iWritePos);
				iWritePos += iRecvLength;
				// Bytes beyond iDataLength stay in pszRst, and only the first iDataLength bytes
				// are logged and reported.
				if (iWritePos >= iDataLength) {
					// 接收的数据长度正确
					ShowProtocol(pszRst, iDataLength);
					return iDataLength;
				}
			} else {
				MyStringFormat.uSleep(iWaitTimes);
				iSleepTimes++;
			}
			lEnd = System.currentTimeMillis();
		}
		// 如果不是固定长度，且为超时引起
		if ((!bIsMustLength) && (iWritePos > 0)) {
			// A variable-length reply that timed out after some bytes arrived is still reported as
			// complete. GetHardWareVersionInFo then reads all 25 bytes of its zero-filled buffer
			// even if fewer arrived.
			return iDataLength;
		} else if (lEnd - lBegin >= 1000) {
			MyLogFile.WriteRunErrorLog("HcpPrinterOfSnbcL580",
					"GetProtocolCmd TimeOut = " + iTimeOut);
			return -4;
		}
		return 0;
	}

	/**
	 * 发送初始化指令
	 */
	@Override
	public int FormatDevice() {
		byte[] szCmd = { 0x1B, 0x3D, 0x01, 0x1D, 0x61, 0x00 };
		return SendCmd(szCmd, false) ? 0 : -6;
	}
	/**
	 * 是否连接设备
	 */
	private boolean IsConnectDev(boolean bIsConnect) {
		byte[] szCmd = { 0x10, 0x04, 0x01 };
		byte[] szMsg = new byte[iQueryStatusBufferSize];
		int iProtocolCmdLength = GetProtocolCmd(szCmd, szMsg,
				iQueryStatusRecvLength, true);
		if (iProtocolCmdLength == iQueryStatusRecvLength) {
			// With bIsConnect true, the status byte must have bit 0x08 clear. With false, any
			// one-byte reply counts as connected.
			return !bIsConnect || ((szMsg[0] & 0x08) != 0x08);
		}
		return false;
	}
	/**
	 * 获得设备状态
	 */
	@Override
	public int GetDeviceStatus() {
		return IsConnectDev(true) ? 0 : -6;
	}
	/**
	 * 获得纸张宽度
	 */
	@Override
	public int GetPaperWidth() {
		byte[] szCmd = { 0x1B, 106, 0x26 };
		byte[] szMsg = new byte[iQueryStatusBufferSize];
		if (GetProtocolCmd(szCmd, szMsg, iQueryPaperWidthRecvLength, true) == iQueryPaperWidthRecvLength) {
			// Masked to give a value from 0 to 255, taken from the first of the two reply bytes.
			return szMsg[0] & 0xff;
		}
		return -6;
	}
	/**
	 * 获得硬件版本号
	 */
	@Override
	public String GetHardWareVersionInFo() {
		byte[] szCmd = { 0x1D, (byte) 0x99, 0x42, 0x45, (byte) 0x92,
				(byte) 0x9A, 0x35 };
		byte[] szMsg = new byte[256];
		if (GetProtocolCmd(szCmd, szMsg, iVersionRecvLength, false) == iVersionRecvLength) {
			return new String(szMsg, 0, iVersionRecvLength);
		}
		return "";
	}
	/**
	 * 是否存在纸张
	 */
	@Override
	public boolean HasPaper() {
		byte[] szCmd = { 0x10, 0x04, 0x04 };
		byte[] szMsg = new byte[iQueryStatusBufferSize];
		if (GetProtocolCmd(szCmd, szMsg, iQueryStatusRecvLength, true) == iQueryStatusRecvLength) {

			// Paper is reported only when bits 0x20 and 0x40 are not both set. A failed query also
			// returns false.
			if ((szMsg[0] & 0x60) != 0x60) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否处于纸将尽状态
	 */
	@Override
	public boolean HasNearPaper() {
		byte[] szCmd = { 0x10, 0x04, 0x04 };
		byte[] szMsg = new byte[iQueryStatusBufferSize];
		if (GetProtocolCmd(szCmd, szMsg, iQueryStatusRecvLength, true) == iQueryStatusRecvLength) {
			// Near-end requires both 0x04 and 0x08 to be set. This sends the same query as
			// HasPaper again rather than sharing one reply.
			if ((szMsg[0] & 0x0c) == 0x0c) {
				return true;
			}
		}
		return false;
	}

	public boolean PrintIsOk() {
		byte[] szCmd = { 0x10, 0x04, 0x05 };
		byte[] szMsg = new byte[iQueryStatusBufferSize];
		if (GetProtocolCmd(szCmd, szMsg, iQueryStatusRecvLength, true) == iQueryStatusRecvLength) {
			// True when bit 0x01 of the reply is clear. Any failed query gives false.
			if ((szMsg[0] & 0x01) == 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 执行切纸
	 */
	@Override
	public int CutPaper() {
		byte[] szCmd = { 0x1D, 0x56, 0x42, 0x00 };
		return SendCmd(szCmd, false) ? 0 : -6;
	}
}
