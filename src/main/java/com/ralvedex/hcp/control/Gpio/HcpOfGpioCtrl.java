package com.ralvedex.hcp.control.Gpio;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.hcp.control.HcpCtrlClass;

/**
 * Base for controllers that talk over a single serial port owned by each instance. OpenDevice
 * opens the port and MyFinalize closes it.
 */
public abstract class HcpOfGpioCtrl extends HcpCtrlClass {
	protected MySerialPort mSerialPort = new MySerialPort();
	public int SetParam(String strDevPath,int iParam){
		return mSerialPort.SetParam(strDevPath, iParam);
	}
	public int OpenDevice(){
		return mSerialPort.OpenSerialPort();
	}
	public void MyFinalize(){
		mSerialPort.CloseSerialPort();
	}
	/**
	 * The port stays open after this call; only MyFinalize closes it.
	 */
	public int CloseDevice(){
		//nothing;
		return 0;
	}
	//remember,szCmd is a instance that has been created before enter these functions.
	protected boolean SendCmd(byte[] szCmd)
	{
		return mSerialPort.SendCmd(szCmd);
	}	
	/**
	 * Returns the byte count of one read. GetProtocolCmd treats 0 or less as nothing received and
	 * keeps polling.
	 */
	protected int RecvCmd(byte[] szCmd) 
	{
		return mSerialPort.RecvCmd(szCmd);
	}

	public abstract int OpenorCloseLight(boolean bIsOpen);//是否打开或者关闭灯光
	public abstract int OpenorCloseInfrared(boolean bIsOpen);//打开或者关闭红外
	public abstract int GetInfraredCount();//获取红外检测到的物体数
	
	public abstract int OpenOrCloseDropBox(boolean bIsOpen);//打开或者关闭投放箱
	public abstract int OpenCourierBox();//打开快递箱
	public abstract boolean isOpenCtrlBox();//获取控制箱门的状态
	public abstract boolean isOpenDropBox();//获取投放箱门的状态
	public abstract boolean isOpenCourierBox();//获取快递箱门的状态
	public abstract boolean isFullCourierBox();//获取快递箱是否已满
	
	public abstract int OpenBox(int iBoxId);//打开指定的箱门
	public abstract int QueryBox();//查询箱门的状态
	
	public abstract int Reboot();//重启主控设备
	public abstract int GetTemprature(char[] pRst);//获取温度，结果为 当前温度/最高温度
	public abstract int SetTemprature(int TempratureValues);//设置温度
	
	public abstract int SetBlock(int iBlockId,byte[] pRst);//设置参数块 参数为32字节
	public abstract int GetBlock(int iBlockId,byte[] pRst);//获取参数块 获取的参数为32字节
	
	//upgrade information ---------------begin--------------------------------
	public abstract int SetCurrentWorkModeToBoot();
	
	public abstract int SendPackForUpdate(int iCurrentPack,int iTotalPack,byte[] szData,int iDataLength);
	
	public abstract int GetHardWareVersion(byte[] pRst);
	//upgrade information ---------------end--------------------------------
}
