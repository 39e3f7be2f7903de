/*
 * Declares the serial-port operations an implementation provides: opening and closing the port,
 * sending or receiving command bytes, and setting the device path and baud rate or an app context.
 */
package com.ralvedex.comm;

import android.content.Context;

/**
 *串口抽象接口
 */
public interface MySerialPortInterface {
	
	public int OpenSerialPort();
	public int CloseSerialPort();
	
	public boolean SendCmd(byte[] arrCmd);
	public boolean SendCmdNotClear(byte[] arrCmd);
	public int RecvCmd(byte[] arrRecv);
	
	public int SetParam(String strPath,int iRate);
	public int SetParam(Context mAppContext);
}
