/*
 * Talks to a serial card reader with one-byte commands. GetProtocolCmd builds the request, drains
 * old input, sends it and polls up to 500 ms for a frame sized by its length byte.
 * GetDeviceStatus, WaitCardConnect and GetSn all reuse it, and a card read succeeds when the reply
 * carries at least 4 data bytes. The port must first be set up and opened through SetParam and
 * OpenDevice.
 */
package com.ralvedex.hcp.control.RfidCardReader;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/**
 * 青铜串口读卡器. Frames: 0x02, length, command, data, XOR of length to data, 0x03, where the
 * length counts the command and the data; a reply carries a status byte (0 for success) in place
 * of the command.
 */
public class HcpRfidCardReaderOfQingtong extends HcpOfRfidCardReaderCtrl {
	private final byte bProtocolHead = 0x02;
	private final byte bProtocolTail = 0x03;
	private final byte CMD_QUERY = 0x01;
	private final byte CMD_REQUEST_CARD = 0x02;
	private final int iDefaultTimeOut = 500;

	protected MySerialPort mSerialPort = new MySerialPort();

	@Override
	public int SetParam(String strDevPath, int iParam) {
		return mSerialPort.SetParam(strDevPath, iParam);
	}

	@Override
	public int OpenDevice() {
		return mSerialPort.OpenSerialPort();
	}

	@Override
	public int CloseDevice() {
		return mSerialPort.CloseSerialPort();
	}

	@Override
	public int FormatDevice() {
		return 0;
	}

	// 返回应答中状态字节后的数据长度,没有有效应答时为负数
	private int GetProtocolCmd(byte bCmd, byte[] pszRst) {
		// Requests carry no data, so the length is always 1 and the check byte is 0x01 ^ bCmd; the
		// card request goes out as 02 01 02 03 03.
		byte[] szCmd = { bProtocolHead, 0x01, bCmd, 0x00, bProtocolTail };
		szCmd[3] = (byte) (szCmd[1] ^ szCmd[2]);
		if (!mSerialPort.SendCmd(szCmd)) {
			return -2;
		}
		byte[] szRecvCmd = new byte[1024];
		byte[] szRstCmd = new byte[1024];
		int iDataLength = 0;
		long lBegin = System.currentTimeMillis();
		while (System.currentTimeMillis() - lBegin < iDefaultTimeOut) {
			int iRecvLength = mSerialPort.RecvCmd(szRecvCmd);
			if (iRecvLength > 0) {
				MyStringFormat.CopyArray(szRecvCmd, iRecvLength, szRstCmd, iDataLength);
				iDataLength += iRecvLength;
				// Head, length, check and tail add 4 to the length byte. Until 2 bytes arrive the
				// size is unknown, and MAX_VALUE keeps the frame incomplete.
				int iFrameLength = (iDataLength >= 2) ? (szRstCmd[1] & 0xff) + 4 : Integer.MAX_VALUE;
				if (iDataLength >= iFrameLength) {
					ShowProtocol(szRstCmd, iFrameLength);
					if (szRstCmd[0] != bProtocolHead || szRstCmd[iFrameLength - 1] != bProtocolTail
							|| szRstCmd[2] != 0) {
						return -6;
					}
					// Skips head, length and status; example: length byte 5 gives a 9-byte frame
					// with 4 data bytes.
					MyStringFormat.memcpy(pszRst, 0, szRstCmd, 3, iFrameLength - 5);
					return iFrameLength - 5;
				}
			}
			MyStringFormat.uSleep(10);
		}
		return -4;
	}

	@Override
	public int GetDeviceStatus() {
		return GetProtocolCmd(CMD_QUERY, new byte[256]) >= 0 ? 0 : -6;
	}

	/**
	 * 每300ms寻卡一次
	 */
	@Override
	public int WaitCardConnect(int iTimeOut) {
		SetTimeOut(iTimeOut);
		long lBegin = System.currentTimeMillis();
		long lEnd = lBegin;
		// m_iTimeOut is in seconds; the loop also ends as soon as m_bIsCanceled is set.
		while ((lEnd - lBegin) < (1000 * m_iTimeOut) && !m_bIsCanceled) {
			if (GetProtocolCmd(CMD_REQUEST_CARD, new byte[256]) >= 4) {
				MyLogFile.WriteLogFile("HcpRfidCardReaderOfQingtong", "WaitCardConnect Ok");
				return 0;
			}
			MyStringFormat.uSleep(300);
			lEnd = System.currentTimeMillis();
		}
		// Cancellation wins over timeout when both hold.
		if (m_bIsCanceled) {
			MyLogFile.WriteLogFile("HcpRfidCardReaderOfQingtong", "WaitCardConnect Cancel");
			return -5;
		}
		MyLogFile.WriteLogFile("HcpRfidCardReaderOfQingtong", "WaitCardConnect Timeout");
		return -4;
	}

	/**
	 * 卡号为UID四个字节(第一个为最低位)的十进制数字
	 */
	@Override
	public int GetSn(char[] pRst) {
		byte[] szRst = new byte[256];
		if (GetProtocolCmd(CMD_REQUEST_CARD, szRst) < 4) {
			return -6;
		}
		// Casting to long before shifting keeps a top byte of 0x80 or more positive: 00 00 00 80
		// gives 2147483648, so pRst needs room for up to 10 digits.
		String strRstLong = Long.toString(((long) (szRst[0] & 0xFF) << 0)
				| ((long) (szRst[1] & 0xFF) << 8)
				| ((long) (szRst[2] & 0xFF) << 16)
				| ((long) (szRst[3] & 0xFF) << 24));
		MyStringFormat.StringToCharArray(pRst, 0, strRstLong);
		return 0;
	}

	@Override
	public int ReadBlockData(byte bBlock, int iKeyType, byte[] pszKey, byte[] pRst) {
		return 0;
	}
}
