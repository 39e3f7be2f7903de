/*
 * Base for hardware controllers: it holds an Android Context and declares open, format, close and
 * status operations, each returning an int result code from HcpErrorCode.
 */
package com.ralvedex.hcp.control;

import android.content.Context;

/*
    hcp 控制类
     
 */
public abstract class HcpCtrlClass extends HcpErrorCode
{
	protected Context                         mContext = null ;
	
	/*
	构造
	
	 */
	public HcpCtrlClass()
	{
		mContext = null ;
	}
	public void SetContext(Context _mContext)
	{
		mContext = _mContext ;
	}
	
	/*
	打开硬件 
	
	 */
	public abstract int OpenDevice() ;
	/*
	格式设备
	
	 */
	public abstract int FormatDevice() ;
	/*
	关闭硬件
	
	 */
	public abstract int CloseDevice() ;
	/*
	获取设备状态
	
	 */
	public abstract int GetDeviceStatus() ;
	
}
