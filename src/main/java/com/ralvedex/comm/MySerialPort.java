/*
 * Wraps one jSerialComm port. SetParam stores the device path and baud rate, OpenSerialPort
 * applies them, and the send and receive calls work on the opened port. Reads never wait, so
 * callers poll RecvCmd in their own loops. Open, close, write and read are synchronized on the
 * instance, so one object can be shared by several threads.
 */
package com.ralvedex.comm;

import android.content.Context;

import com.fazecast.jSerialComm.SerialPort;

/**
 * 串口实现：8位数据位，无校验，1位停止位，非阻塞读
 */
public class MySerialPort implements MySerialPortInterface {

	private String strPath = null;
	private int iRate = 9600;
	private Context mContext = null;
	private SerialPort mSerialPort = null;

	@Override
	public synchronized int OpenSerialPort() {
		// 已打开时直接返回成功
		if (mSerialPort != null && mSerialPort.isOpen()) {
			return 0;
		}
		// Without a path from SetParam the port cannot be opened; if SetParam was never called the
		// rate stays at 9600.
		if (strPath == null) {
			return -1;
		}
		SerialPort mPort = SerialPort.getCommPort(strPath);
		mPort.setComPortParameters(iRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		mPort.setComPortTimeouts(SerialPort.TIMEOUT_NONBLOCKING, 0, 0);
		if (!mPort.openPort()) {
			return -1;
		}
		// The field is set only after openPort succeeds, so a failed open leaves the object closed
		// and a later call tries again.
		mSerialPort = mPort;
		return 0;
	}

	@Override
	public synchronized int CloseSerialPort() {
		if (mSerialPort != null) {
			mSerialPort.closePort();
			mSerialPort = null;
		}
		return 0;
	}

	/**
	 * 先丢弃未读的数据再发送
	 */
	@Override
	public boolean SendCmd(byte[] arrCmd) {
		byte[] szDrop = new byte[1024];
		// Drains until RecvCmd returns 0, or -1 when closed, so stale bytes from an earlier
		// exchange are not read as the reply to this command.
		while (RecvCmd(szDrop) > 0) {
		}
		return SendCmdNotClear(arrCmd);
	}

	@Override
	public synchronized boolean SendCmdNotClear(byte[] arrCmd) {
		if (mSerialPort == null) {
			return false;
		}
		// A short write counts as failure.
		return mSerialPort.writeBytes(arrCmd, arrCmd.length) == arrCmd.length;
	}

	/**
	 * 不等待，返回已收到的字节数，没有数据时为0
	 */
	@Override
	public synchronized int RecvCmd(byte[] arrRecv) {
		if (mSerialPort == null) {
			return -1;
		}
		int iAvailable = mSerialPort.bytesAvailable();
		if (iAvailable <= 0) {
			return 0;
		}
		// The read is capped at arrRecv.length; any excess stays buffered for the next call.
		return mSerialPort.readBytes(arrRecv, Math.min(iAvailable, arrRecv.length));
	}

	@Override
	public int SetParam(String strPath, int iRate) {
		this.strPath = strPath;
		this.iRate = iRate;
		return 0;
	}

	@Override
	public int SetParam(Context mAppContext) {
		mContext = mAppContext;
		return 0;
	}
}
