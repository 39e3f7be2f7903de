/*
 * Sends DGUS frames over the port from HcpOfScreen. MakeCmd frames a command, and GetProtocolCmd
 * sends it and waits up to 500 ms for a reply sized by its length byte. WriteCmd accepts only the
 * acknowledgement that echoes the command. ShowView writes the page register, ShowTextToView
 * writes GBK text to a variable address, and GetDeviceStatus reads one register to see that the
 * screen answers.
 */
package com.ralvedex.hcp.control.Screen;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

import java.nio.charset.Charset;

/**
 * 迪文DGUS串口屏: 5A A5, length, command, data; the length counts the command and the data.
 */
public class HcpScreenOfDwin extends HcpOfScreen {
	private final byte bHeadHigh = 0x5A;
	private final byte bHeadLow = (byte) 0xA5;
	private final byte CMD_WRITE_REGISTER = (byte) 0x80;
	private final byte CMD_READ_REGISTER = (byte) 0x81;
	private final byte CMD_WRITE_VARIABLE = (byte) 0x82;
	private final byte bPageRegister = 0x03;
	private final byte bVersionRegister = 0x00;
	private final int iDefaultTimeOut = 500;

	private byte[] MakeCmd(byte bCmd, byte[] szData) {
		// Example: ShowView(3) gives 5A A5 04 80 03 00 03.
		byte[] szCmd = new byte[szData.length + 4];
		szCmd[0] = bHeadHigh;
		szCmd[1] = bHeadLow;
		szCmd[2] = (byte) (szData.length + 1);
		szCmd[3] = bCmd;
		MyStringFormat.memcpy(szCmd, 4, szData, 0, szData.length);
		return szCmd;
	}

	// 返回应答帧的长度，超时为-4
	private int GetProtocolCmd(byte[] pszCmd, byte[] pszRst) {
		if (!SendCmd(pszCmd)) {
			return -2;
		}
		ShowProtocol(pszCmd, pszCmd.length);
		byte[] szRecvCmd = new byte[1024];
		int iDataLength = 0;
		long lBegin = System.currentTimeMillis();
		while (System.currentTimeMillis() - lBegin < iDefaultTimeOut) {
			int iRecvLength = RecvCmd(szRecvCmd);
			if (iRecvLength > 0) {
				MyStringFormat.CopyArray(szRecvCmd, iRecvLength, pszRst, iDataLength);
				iDataLength += iRecvLength;
				// The header and length byte add 3 to the length value, so the 6-byte
				// acknowledgement is complete when its length byte reads 3.
				if (iDataLength >= 3 && iDataLength >= (pszRst[2] & 0xff) + 3) {
					ShowProtocol(pszRst, iDataLength);
					return iDataLength;
				}
			}
			MyStringFormat.uSleep(10);
		}
		MyLogFile.WriteLogFile("HcpScreenOfDwin", "GetProtocolCmd TimeOut iDataLength:" + iDataLength);
		return -4;
	}

	// 写命令的应答为 5A A5 03 命令 'O' 'K'
	private int WriteCmd(byte bCmd, byte[] szData) {
		byte[] szRst = new byte[1024];
		// The reply length is checked before indexing, so a short or unrelated reply gives -6.
		if (GetProtocolCmd(MakeCmd(bCmd, szData), szRst) >= 6 && szRst[0] == bHeadHigh && szRst[1] == bHeadLow
				&& szRst[3] == bCmd && szRst[4] == 'O' && szRst[5] == 'K') {
			return 0;
		}
		return -6;
	}

	@Override
	public int GetDeviceStatus() {
		byte[] szRst = new byte[1024];
		byte[] szData = { bVersionRegister, 0x01 };
		// Only the header and the echoed read command are checked; the register value itself is
		// ignored.
		if (GetProtocolCmd(MakeCmd(CMD_READ_REGISTER, szData), szRst) >= 4 && szRst[0] == bHeadHigh
				&& szRst[1] == bHeadLow && szRst[3] == CMD_READ_REGISTER) {
			return 0;
		}
		return -6;
	}

	@Override
	public int FormatDevice() {
		return 0;
	}

	@Override
	public int ShowView(int iView) {
		// The page number goes big-endian after the register: 0x0102 becomes 01 02.
		byte[] szData = { bPageRegister, (byte) ((iView & 0xff00) >> 8), (byte) (iView & 0xff) };
		return WriteCmd(CMD_WRITE_REGISTER, szData);
	}

	@Override
	public int ShowTextToView(int iH, int iL, String strText) {
		byte[] szText = strText.getBytes(Charset.forName("GBK"));
		byte[] szData = new byte[szText.length + 2];
		// Each address byte is cut to 8 bits; the text follows with no terminator.
		szData[0] = (byte) iH;
		szData[1] = (byte) iL;
		MyStringFormat.memcpy(szData, 2, szText, 0, szText.length);
		return WriteCmd(CMD_WRITE_VARIABLE, szData);
	}
}
