/*
 * Base for ID-card readers that holds the wait timeout, in seconds as WaitCardConnect uses it, and
 * a volatile cancel flag that the subclass's polling loop reads. SetTimeOut writes both, so
 * calling it with 0 clears the timeout and requests cancellation.
 */
package com.ralvedex.hcp.control.IDCardReader;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.HcpCtrlClass;

public abstract class HcpOfIDCardReaderCtrl extends HcpCtrlClass
{
	protected int m_iTimeOut = 0;
	protected volatile boolean m_bIsCanceled = false;

	public boolean SetTimeOut(int iTimeout) {
		m_iTimeOut = iTimeout;
		m_bIsCanceled = (m_iTimeOut == 0);
		MyLogFile.WriteLogFile("HcpOfRfidCardReaderCtrl", "TimeOut:" + m_iTimeOut);
		return true;
	}

   // 写串口参数,通常由用户指定电子标签的读卡模块的串口设备名称和波特率;
   /**
    * @param strDevPath 串口文件的文件名;
    * @param iBaudRate 波特率;
    */
   public abstract int SetParam(String strDevPath, int iBaudRate);

   // 等待电子标签(卡)，阻塞调用;
   /**
    * @param wTimeOut 设定阻塞时长;
    * @return 0 成功，其它 错误码;
    */
   public abstract int WaitCardConnect(int wTimeOut);

   // 把电子标签(卡)的数据填入到指定的数据缓存区中;
   /**
    * @param pRst 真实的电子标签(卡)数据，以JSON格式传递;
    * @return 0 成功，其它 错误码;
    */
   public abstract int GetData(char[] pRst);

}
