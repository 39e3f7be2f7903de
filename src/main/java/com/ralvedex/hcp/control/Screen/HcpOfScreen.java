/*
 * Base for serial screens. It owns a MySerialPort and passes SetParam, open and close straight to
 * it. It gives subclasses SendCmd, which drains old input before writing, and RecvCmd, which
 * returns at once with whatever has arrived. Subclasses build their own frames for ShowView and
 * ShowTextToView.
 */
package com.ralvedex.hcp.control.Screen;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.comm.MySerialPortInterface;
import com.ralvedex.hcp.control.HcpCtrlClass;

/**
 * 串口屏基类，每个实例有自己的串口
 */
public abstract class HcpOfScreen extends HcpCtrlClass {
	protected MySerialPortInterface mSerialPort = new MySerialPort();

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

	protected boolean SendCmd(byte[] szCmd) {
		return mSerialPort.SendCmd(szCmd);
	}

	protected int RecvCmd(byte[] szCmd) {
		return mSerialPort.RecvCmd(szCmd);
	}

	// 显示第iView个界面
	public abstract int ShowView(int iView);

	// 把文字写到iH*256+iL的变量地址
	public abstract int ShowTextToView(int iH, int iL, String strText);
}
