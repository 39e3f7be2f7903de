/*
 * Defines shared int result codes, with zero for success and negatives for failures, plus helpers
 * that log raw protocol bytes as text. ShowProtocol writes to the normal log, and
 * ShowErrorProtocol writes to the run-error log with a module prefix. Both convert bytes with
 * MyStringFormat.BcdToString and catch any exception.
 */
package com.ralvedex.hcp.control;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/*
    hcp 错误码及协议日志
     
 */
public abstract class HcpErrorCode
{
	public static final int ERROR_SUCCESS = 0 ;
	//打开设备出错
	public static final int ERROR_OPEN_DEVICE = -1 ;
	//发送数据失败
	public static final int ERROR_SEND_DATA = -2 ;
	//接受数据出错
	public static final int ERROR_RECV_DATA  = -3 ;
	//超时
	public static final int ERROR_TIME_OUT	= -4 ;
	//用户取消
	public static final int ERROR_USER_CANCEL = -5 ;
	//未知错误
	public static final int ERROR_UNKNOWN = -6 ;
	
	
	/*
	显示协议数据内容
	
	 */
	protected boolean ShowProtocol(byte[] szCmd,int iDataLength)
	{
		try
		{
			// The buffer holds two characters per byte plus four spare, so 10 bytes gives 24
			// characters; only the iRstLength characters that BcdToString reports are logged.
			char[] szLog = new char[iDataLength*2+4] ;
			
			int iRstLength = MyStringFormat.BcdToString(szCmd, iDataLength, szLog) ;
			
			MyLogFile.WriteLogFile("HcpErrorCode", "ShowProtocol:"+new String(szLog,0,iRstLength));
		}
		catch(Exception e)
		{
			MyLogFile.WriteRunErrorLog("HcpErrorCode", "ShowProtocol Exception:"+e.toString());
		}	
		// The result is always true, so callers cannot tell whether logging failed.
		return true ;
	}
		/*
	显示协议数据内容
	
	 */
	protected boolean ShowErrorProtocol(String strModule,byte[] szCmd,int iDataLength)
	{
		try
		{
			char[] szLog = new char[iDataLength*2+4] ;
			int iRstLength = MyStringFormat.BcdToString(szCmd, iDataLength, szLog) ;
			
			
			MyLogFile.WriteRunErrorLog("HcpErrorCode", strModule+":"+new String(szLog,0,iRstLength));
		}
		catch(Exception e)
		{
			MyLogFile.WriteRunErrorLog("HcpErrorCode", "ShowErrorProtocol Exception:"+e.toString());
		}	
		return true ;
	}
}
