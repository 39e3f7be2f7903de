/*
 * Drives one or more locker cabinets over a single serial port, each cabinet addressed by its
 * number in the frame. Every public call goes through Transact, which frames the command, and
 * GetProtocolCmd, which drains old input, sends and polls for a whole reply. Callers get 0 or a
 * value on success and -6 when no valid reply came. strCabinetList names the cabinets the
 * all-cabinet calls loop over, 'A' being cabinet 1. SetParam and OpenDevice must run before any
 * command, and MyFinalize or CloseDevice(true) closes the port.
 */
package com.ralvedex.hcp.control.IoCabinet;

import android.util.Log;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.HcpCtrlClass;
import com.ralvedex.string.MyStringFormat;

/**
 * IO control board of the locker cabinets. Frames follow HcpGpioOfSnbc: ESC 'w', length, command,
 * cabinet, data, 16-bit sum low byte first, where the length counts the command, the cabinet and
 * the data. A reply is "OK", length, data, sum.
 */
public class HcpIoCabinetOfSnbc extends HcpCtrlClass {
	/**
	 * Poll budget for GetProtocolCmd, which multiplies it by 10 to get milliseconds, so 50 gives
	 * 500 ms per reply.
	 */
	private final int iMaxTimes = 50;
	/**
	 * Highest box number accepted by BoxCommand and GetBoxObjCount, and the width of the status
	 * masks.
	 */
	private final int iMaxBoxCount = 24;

	// 命令字
	private final byte CMD_QUERY = 0x30;
	private final byte CMD_OPENCLOSE_STATUS = 0x31;
	private final byte CMD_OBJECT_STATUS = 0x32;
	private final byte CMD_OPENCLOSE_BOX = 0x33;
	private final byte CMD_BOX_LAMP = 0x34;
	private final byte CMD_INDUCTION = 0x35;
	private final byte CMD_OBJ_COUNT = 0x36;
	private final byte CMD_LIGHT = 0x37;
	private final byte CMD_GET_BLOCK = 0x38;
	private final byte CMD_SET_BLOCK = 0x39;
	private final byte CMD_UPDATE_PACK = 0x3a;
	private final byte CMD_BOOT_MODE = 0x3b;
	private final byte CMD_WORK_MODE = 0x3c;
	private final byte CMD_ERASE = 0x3d;
	private final byte CMD_VERSION = 0x3e;

	private MySerialPort mSerialPort = new MySerialPort();

	// 柜子字母列表,A为1号柜
	private String strCabinetList = "A";

	/**
	 * A null or empty list keeps the default "A", so the all-cabinet calls address at least
	 * cabinet 1.
	 */
	public HcpIoCabinetOfSnbc(String strCabinetList) {
		if (strCabinetList != null && strCabinetList.length() > 0) {
			this.strCabinetList = strCabinetList;
		}
	}

	public int SetParam(String strDevPath, int iParam) {
		return mSerialPort.SetParam(strDevPath, iParam);
	}

	@Override
	public int OpenDevice() {
		return mSerialPort.OpenSerialPort();
	}

	public void MyFinalize() {
		mSerialPort.CloseSerialPort();
	}

	public void CloseDevice(boolean bIsClose) {
		if (bIsClose) {
			Log.e("HcpIoCabinetOfSnbc", "MyFinalize...");
			MyFinalize();
		}
	}

	/**
	 * The port stays open here; only CloseDevice(true) or MyFinalize closes it.
	 */
	@Override
	public int CloseDevice() {
		return 0;
	}

	@Override
	public int FormatDevice() {
		return 0;
	}

	@Override
	public int GetDeviceStatus() {
		return 0;
	}

	/**
	 * Builds the frame for iCabinet, sends it and returns the reply's data length, or -6 without a
	 * valid reply. The data lands in pRst from index 0.
	 */
	private int Transact(byte bCmd, int iCabinet, byte[] szData, int iDataLength, byte[] pRst) {
		// Seven bytes surround the data: two header bytes, length, command, cabinet and two
		// checksum bytes. Example: a query to cabinet 1 is 1B 77 02 30 01, whose sum 197 goes out
		// as C5 00.
		byte[] szCmd = new byte[iDataLength + 7];
		szCmd[0] = 0x1b;
		szCmd[1] = 0x77;
		szCmd[2] = (byte) (iDataLength + 2);
		szCmd[3] = bCmd;
		szCmd[4] = (byte) iCabinet;
		if (iDataLength > 0) {
			MyStringFormat.memcpy(szCmd, 5, szData, 0, iDataLength);
		}
		// The checksum covers every byte before it, header included.
		int iCheckSum = GetCheckSum(szCmd, szCmd.length - 2);
		szCmd[szCmd.length - 2] = (byte) (iCheckSum & 0x00ff);
		szCmd[szCmd.length - 1] = (byte) ((iCheckSum & 0xff00) >> 8);

		byte[] szRst = new byte[1024];
		int iRst = GetProtocolCmd(szCmd, szRst, iMaxTimes);
		// Only the leading "OK" is checked; any other start, a timeout (-4) or a failed send (-2)
		// all become -6.
		if (iRst <= 0 || szRst[0] != 'O' || szRst[1] != 'K') {
			return -6;
		}
		// Masked so a length byte above 127 is not read as negative.
		int iLength = szRst[2] & 0xff;
		if (pRst != null) {
			// Copies at most pRst.length bytes but still returns the full reply length, so callers
			// compare it with the length they expect.
			MyStringFormat.memcpy(pRst, 0, szRst, 3, Math.min(iLength, pRst.length));
		}
		return iLength;
	}

	// a reply is complete when it holds its length byte plus 5 bytes
	private int GetProtocolCmd(byte[] pszCmd, byte[] pszRst, int iTimeOut) {
		// SendCmd drains pending input first, so bytes from an earlier exchange cannot start this
		// reply.
		if (!mSerialPort.SendCmd(pszCmd)) {
			MyLogFile.WriteLogFile("HcpIoCabinetOfSnbc", "GetProtocolCmd SendCmd Error :" + iTimeOut);
			return -2;
		}
		ShowProtocol(pszCmd, pszCmd.length);

		byte[] szRecvCmd = new byte[1024];
		int iDataLength = 0;
		long lBegin = System.currentTimeMillis();
		// Waits 10 * iTimeOut ms in total, sleeping 10 ms between polls.
		while (System.currentTimeMillis() - lBegin < 10 * iTimeOut) {
			int iLengthTemp = mSerialPort.RecvCmd(szRecvCmd);
			if (iLengthTemp > 0) {
				// Appends at iDataLength because one reply can arrive over several reads.
				MyStringFormat.CopyArray(szRecvCmd, iLengthTemp, pszRst, iDataLength);
				iDataLength += iLengthTemp;
				// Needs the length byte at index 2; "OK", the length byte and two checksum bytes
				// add 5, so a reply with 3 data bytes is complete at 8 bytes.
				if (iDataLength >= 3 && iDataLength >= (pszRst[2] & 0xff) + 5) {
					ShowProtocol(pszRst, iDataLength);
					return iDataLength;
				}
			}
			MyStringFormat.uSleep(10);
		}
		MyLogFile.WriteLogFile("HcpIoCabinetOfSnbc", "GetProtocolCmd(" + iDataLength + ") : TimeOut = " + iTimeOut);
		return -4;
	}

	/**
	 * Plain sum of unsigned bytes; Transact keeps only its low 16 bits.
	 */
	private int GetCheckSum(byte[] pszData, int iLength) {
		int iCheckSum = 0;
		for (int iLoop = 0; iLoop < iLength; iLoop++) {
			iCheckSum += (pszData[iLoop] & 0xff);
		}
		return iCheckSum;
	}

	/**
	 * 所有柜子都应答时为0
	 */
	public int IsConnectCabinet() {
		// Stops at the first cabinet that does not answer; for the list "AB" it queries cabinets 1
		// and 2.
		for (int iLoop = 0; iLoop < strCabinetList.length(); iLoop++) {
			int iCabinet = strCabinetList.charAt(iLoop) - 'A' + 1;
			if (IsConnectCabinet(iCabinet) != 0) {
				return -6;
			}
		}
		return 0;
	}

	public int IsConnectCabinet(int iCabinet) {
		// Any valid reply counts, whatever its data length.
		return Transact(CMD_QUERY, iCabinet, null, 0, null) >= 0 ? 0 : -6;
	}

	// 24个格口的状态位,第n位对应第n+1个格口
	private int GetBoxMask(byte bCmd, int iCabinet) {
		// Only a reply of exactly 3 data bytes is accepted; any other length gives -6.
		byte[] szRst = new byte[4];
		if (Transact(bCmd, iCabinet, null, 0, szRst) != 3) {
			return -6;
		}
		// Little-endian 24-bit mask: bytes 05 00 00 give 0x05, meaning boxes 1 and 3. The result
		// is never negative, so -6 stays distinct.
		return (szRst[0] & 0xff) | ((szRst[1] & 0xff) << 8) | ((szRst[2] & 0xff) << 16);
	}

	public int GetBoxOpenCloseStatus(int iCabinet) {
		return GetBoxMask(CMD_OPENCLOSE_STATUS, iCabinet);
	}

	public int GetBoxObjectStatus(int iCabinet) {
		return GetBoxMask(CMD_OBJECT_STATUS, iCabinet);
	}

	// 带格口号和标志的命令,返回应答的第一个数据字节
	private int BoxCommand(byte bCmd, int iCabinet, int iBox, int iFlag) {
		// Box numbers are 1-based; 0 or 25 is refused without sending anything.
		if (iBox < 1 || iBox > iMaxBoxCount) {
			return -6;
		}
		byte[] szData = { (byte) iBox, (byte) iFlag };
		byte[] szRst = new byte[4];
		if (Transact(bCmd, iCabinet, szData, 2, szRst) < 1) {
			return -6;
		}
		return szRst[0] & 0xff;
	}

	/**
	 * iFlag 1打开 0关闭; 返回1表示门已处于所要求的状态, 0表示没有
	 */
	public int OpenorCloseBox(int iCabinet, int iBox, int iFlag) {
		int iState = BoxCommand(CMD_OPENCLOSE_BOX, iCabinet, iBox, iFlag);
		if (iState < 0) {
			return iState;
		}
		// Example: asking to open (1) and getting state 0 back returns 0, not an error; negative
		// values from BoxCommand pass through unchanged.
		return (iState == iFlag) ? 1 : 0;
	}

	/**
	 * 返回灯的状态 1亮 0灭
	 */
	public int EnableBoxLamp(int iCabinet, int iBox, int iFlag) {
		return BoxCommand(CMD_BOX_LAMP, iCabinet, iBox, iFlag);
	}

	public int EnableorDisableInduction(int iCabinet, int iBox, int iFlag) {
		return BoxCommand(CMD_INDUCTION, iCabinet, iBox, iFlag);
	}

	/**
	 * 启用计数以来经过该格口的快件数
	 */
	public int GetBoxObjCount(int iCabinet, int iBox) {
		if (iBox < 1 || iBox > iMaxBoxCount) {
			return -6;
		}
		byte[] szData = { (byte) iBox };
		byte[] szRst = new byte[4];
		// The count reply must be exactly 2 bytes, low byte first, so the result ranges from 0 to
		// 65535.
		if (Transact(CMD_OBJ_COUNT, iCabinet, szData, 1, szRst) != 2) {
			return -6;
		}
		return (szRst[0] & 0xff) | ((szRst[1] & 0xff) << 8);
	}

	/**
	 * 打开或关闭所有柜子的照明
	 */
	public int EnableorDisenableLight(boolean bIsOpen) {
		byte[] szData = { (byte) (bIsOpen ? 1 : 0) };
		// Stops at the first cabinet that fails, so cabinets before it have already switched.
		for (int iLoop = 0; iLoop < strCabinetList.length(); iLoop++) {
			int iCabinet = strCabinetList.charAt(iLoop) - 'A' + 1;
			if (Transact(CMD_LIGHT, iCabinet, szData, 1, null) < 0) {
				return -6;
			}
		}
		return 0;
	}

	/**
	 * 读32字节的参数块
	 */
	public int GetBlock(int iCabinet, int iBlockId, byte[] pRst) {
		byte[] szData = { (byte) iBlockId };
		byte[] szRst = new byte[32];
		// Anything but a full 32-byte reply is refused, and pRst is written only on success; pRst
		// needs room for 32 bytes.
		if (Transact(CMD_GET_BLOCK, iCabinet, szData, 1, szRst) != 32) {
			return -6;
		}
		MyStringFormat.memcpy(pRst, 0, szRst, 0, 32);
		return 0;
	}

	/**
	 * 写32字节的参数块
	 */
	public int SetBlock(int iCabinet, int iBlockId, byte[] pRst) {
		// Block id first, then the first 32 bytes of pRst, which must hold at least 32.
		byte[] szData = new byte[33];
		szData[0] = (byte) iBlockId;
		MyStringFormat.memcpy(szData, 1, pRst, 0, 32);
		return Transact(CMD_SET_BLOCK, iCabinet, szData, 33, null) >= 0 ? 0 : -6;
	}

	//upgrade information ---------------begin--------------------------------
	/**
	 * 发送一个升级包,包号和总包数各两字节高位在前
	 */
	public int SendPackForUpdate(int iCabinet, int iCurrentPack, int iTotalPack, byte[] szData, int iDataLength) {
		byte[] szPack = new byte[iDataLength + 4];
		// Example: pack 258 of 300 goes out as 01 02 01 2C ahead of the data.
		szPack[0] = (byte) ((iCurrentPack & 0xff00) >> 8);
		szPack[1] = (byte) (iCurrentPack & 0xff);
		szPack[2] = (byte) ((iTotalPack & 0xff00) >> 8);
		szPack[3] = (byte) (iTotalPack & 0xff);
		MyStringFormat.memcpy(szPack, 4, szData, 0, iDataLength);
		return Transact(CMD_UPDATE_PACK, iCabinet, szPack, szPack.length, null) >= 0 ? 0 : -6;
	}

	public int SetCurrentWorkModeToBoot(int iCabinet) {
		return Transact(CMD_BOOT_MODE, iCabinet, null, 0, null) >= 0 ? 0 : -6;
	}

	public int EraseProcessBlock(int iCabinet) {
		return Transact(CMD_ERASE, iCabinet, null, 0, null) >= 0 ? 0 : -6;
	}

	/**
	 * 0程序模式 1引导模式
	 */
	public int GetCurrentWorkMode(int iCabinet) {
		byte[] szRst = new byte[4];
		// Only the first data byte is used; an empty reply gives -6.
		if (Transact(CMD_WORK_MODE, iCabinet, null, 0, szRst) < 1) {
			return -6;
		}
		return szRst[0] & 0xff;
	}

	public int GetHardWareVersion(int iCabinet, byte[] pRst) {
		// Transact copies the version text into pRst up to its length and leaves the rest of pRst
		// as it was.
		return Transact(CMD_VERSION, iCabinet, null, 0, pRst) >= 0 ? 0 : -6;
	}
	//upgrade information ---------------end--------------------------------
}
