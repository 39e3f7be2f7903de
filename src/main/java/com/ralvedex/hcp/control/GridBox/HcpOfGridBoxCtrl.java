/*
 * Common base for grid-box controllers: it owns one MySerialPort, which SetParam configures and
 * OpenDevice opens, and subclasses reach the device only through SendCmd and RecvCmd on that port.
 * The port is closed only by CloseDevice(true); the no-argument CloseDevice returns 0 and leaves
 * the port open.
 */
package com.ralvedex.hcp.control.GridBox;

import android.util.Log;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.comm.MySerialPortInterface;
import com.ralvedex.hcp.control.HcpCtrlClass;

public abstract class HcpOfGridBoxCtrl extends HcpCtrlClass {
protected MySerialPortInterface mSerialPort = new MySerialPort();
	
	
	
	public int SetParam(String strDevPath,int iParam)
	{
		return mSerialPort.SetParam(strDevPath, iParam);
	}
	@Override
	public int OpenDevice()
	{
		return mSerialPort.OpenSerialPort();
	}
	public void MyFinalize()
	{
		mSerialPort.CloseSerialPort();
	}
	/**
	 * Passing false does nothing, so the port stays open.
	 */
	public void CloseDevice(boolean bIsClose)
	{
		if(bIsClose)
		{
			Log.e("HcpOfGridBoxCtrl","MyFinalize...");
			MyFinalize();
		}
	}
	protected boolean SendCmd(byte[] szCmd)
	{
		return mSerialPort.SendCmd(szCmd);
	}
	protected int RecvCmd(byte[] szCmd)
	{
		return mSerialPort.RecvCmd(szCmd);
	}

	// 是否连接格口柜   0 正常  其它 错误，此处称为 软格口柜;
	/**
	 * @param iCabinet 格口 柜 编号
	 */
	public abstract int IsConnectCabinet(int iCabinet);
	// 打开格口所在柜子中的 某个格口;
	/**
	* @param iCabinet 格口 柜 编号
	* @param iBox 格口 编号
	*/
	public abstract int OpenBox(int iCabinet, int iBox);
	// 判断格口所在柜子中的 某个格口是否打开;
	/**
	* @param iCabinet 格口 柜 编号
	* @param iBox 格口 编号
	*/
	public abstract int IsOpenBox(int iCabinet, int iBox);
	@Override
	public int CloseDevice() {
		return 0;
	}
}
