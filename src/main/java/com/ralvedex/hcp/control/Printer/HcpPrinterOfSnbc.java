/*
 * Drives a printer over a serial port. SetParam stores the device path and page size, SetContext
 * hands the Android context to the port, OpenDevice opens the port and MyFinalize closes it.
 * SendCmd is the write path that subclasses use: it splits long byte commands into pieces and
 * pauses between them. RecvCmd returns whatever the port has read. Subclasses build their paper,
 * cut and version queries on these two calls.
 */
package com.ralvedex.hcp.control.Printer;

import android.content.Context;
import android.util.Log;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.comm.MySerialPortInterface;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.HcpCtrlClass;
import com.ralvedex.string.MyStringFormat;

/**
 * 打印模块控制基类
 */
public abstract class HcpPrinterOfSnbc extends HcpCtrlClass {

	protected MySerialPortInterface mSerialPort = new MySerialPort(); // 串口

	private final int m_PointCountX = 8; // X点的个数
	private final int m_PointCountY = 8; // Y点的个数

	protected int m_iPageWidth = 0; // Bitmap X方向上点数
	protected int m_iPageHeight = 0; // Bitmap Y方向上点数

	private final int iQueryStatusBufferSize = 1024; // 缓存区

	/**
	 * 设置参数
	 */
	public int SetParam(String strDevPath, int iParam, int iPageWidth,
			int iPageHeight) {
		// Page sizes are given in units of 8 dots, so a width of 48 becomes 384 dots.
		m_iPageWidth = iPageWidth * m_PointCountX; // 每个点占8个
		m_iPageHeight = iPageHeight * m_PointCountY; // 每个点占8个

		return mSerialPort.SetParam(strDevPath, iParam);
	}
	/**
	 * 保存上下文
	 */
	@Override
	public void SetContext(Context mContext) {
		// The port receives the context before the base class stores it.
		mSerialPort.SetParam(mContext);
		super.SetContext(mContext);
	}
	/**
	 * 发送命令
	 * @param szCmd
	 *            发送的命令
	 * @param bIsCmd
	 *            true:CPCL or TSPL
	 */
	public boolean SendCmd(byte[] szCmd, boolean bIsCmd) {
		// Longer commands are written in 800-byte pieces. For example, 2000 bytes go out as 800,
		// 800 and 400, with a 300 ms pause after each of the first two pieces and none after the
		// last.
		final int iMaxSize = 800;
		int iSendPos = 0;
		boolean bIsSleep = false;
		// An empty array skips the loop and the method still returns true.
		while (iSendPos < szCmd.length) {
			int iSendLength = 0;
			byte[] szSendCmd = null;// 发送的命令
			if (iSendPos + iMaxSize >= szCmd.length) {
				iSendLength = szCmd.length - iSendPos;
				bIsSleep = false;
			} else {
				iSendLength = iMaxSize;
				bIsSleep = true;
			}
			szSendCmd = new byte[iSendLength];
			MyStringFormat.memcpy(szSendCmd, 0, szCmd, iSendPos, iSendLength);
			iSendPos += iSendLength;
			mSerialPort.SendCmd(szSendCmd);// 发送命令
			// Raw command bytes are passed to ShowProtocol, while for bulk data (bIsCmd true) only
			// the length is logged.
			if (!bIsCmd) {
				ShowProtocol(szSendCmd, szSendCmd.length);
			} else {
				MyLogFile.WriteLogFile("HcpPrinterOfSnbc", "Print Cpcl Length:"
						+ szSendCmd.length);
			}
			if (bIsSleep) {
				int iSleepTimes = 300;// 间隔时间
				Log.e("HcpPrinterOfSnbc", "Write Cmd Sleep :" + iSleepTimes);
				MyStringFormat.uSleep(iSleepTimes);
			}
		}
		return true;
	}

	/**
	 * 接收命令
	 */
	protected int RecvCmd(byte[] szCmd) {
		return mSerialPort.RecvCmd(szCmd);
	}

	public abstract boolean HasPaper(); // 是否有纸

	public abstract boolean HasNearPaper(); // 纸将尽探测

	public abstract int CutPaper(); // 切纸

	public abstract int GetPaperWidth(); // 获得纸张宽度

	public abstract String GetHardWareVersionInFo();// 获得硬件版本号
	/**
	 * 连接设备
	 */
	@Override
	public int OpenDevice() {
		return this.mSerialPort.OpenSerialPort();
	}
	/**
	 * 关闭设备
	 */
	@Override
	public int CloseDevice() {
		// Leaves the port open, because MyFinalize is what closes it.
		return 0;
	}
	/**
	 * 释放资源-关闭串口
	 */
	public void MyFinalize() {
		mSerialPort.CloseSerialPort();
	}
}
