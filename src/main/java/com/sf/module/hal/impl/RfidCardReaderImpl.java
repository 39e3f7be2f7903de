/*
 * Drives an RFID card reader through one of three driver classes, chosen by a numeric type from
 * the device configuration. The constructor builds the driver and passes it the port path and
 * rate. getHardWareStatus and startReadRfidCard lock on this object, open the device, require a
 * zero device status, do their work and close the device again, reporting 0 or 1 plus a code from
 * ErrorMessageTable. A read first waits up to the given timeout for a card, then retries the
 * serial-number read a bounded number of times. cancelReadRfidCard cuts the wait short by setting
 * the driver timeout to zero.
 */
package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.RfidCardReader;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.RfidCardReader.HcpOfRfidCardReaderCtrl;
import com.ralvedex.hcp.control.RfidCardReader.HcpRfidCardReaderOfDeka;
import com.ralvedex.hcp.control.RfidCardReader.HcpRfidCardReaderOfLongjie;
import com.ralvedex.hcp.control.RfidCardReader.HcpRfidCardReaderOfQingtong;

/**
 * RFID读卡器控制接口的实现
 */
public class RfidCardReaderImpl implements RfidCardReader {

    // 读卡器控制
    private HcpOfRfidCardReaderCtrl mRfidCardReader = null;
    

    // 芯片块地址
    private byte	mbBlock;
    private String mKeyA = new String();
    private String mKeyB = new String();
    
    /**
     * Upper bound on GetSn attempts after a card connects; with 3, a read succeeds if any of three
     * tries returns 0.
     */
    private final int iMaxErrorTimes = 3;// 操作错误时的最大尝试次数
    
    /**
     * 构造函数
     */
    public RfidCardReaderImpl() {

        String strType = "0";            // 读卡器类型:0--Qingtong  1--Longjie  其他--Deka
        String strPath = "/dev/ttyUSB1"; // 读卡器交互的串口文件
        String strRate = "9600";         // 读卡器交互的波特率
        
        //读卡器配置文件存在时，获取配置文件的内容
        if (DeviceConfig.IsExistProperties()) {
            strType = DeviceConfig.GetProperty("CARDREADER_TYPE");
            strPath = DeviceConfig.GetProperty("CARDREADER_PATH");
            strRate = DeviceConfig.GetProperty("CARDREADER_RATE");
        }
         
        
        // Whichever reader is built receives the path and rate through SetParam; the Deka reader
        // ignores them. A non-numeric type throws NumberFormatException.
        if ( Integer.parseInt(strType) == 0) {
            mRfidCardReader = new HcpRfidCardReaderOfQingtong();
            MyLogFile.WriteLogFile("RfidCardReaderImpl", "create HcpRfidCardReaderOfQingtong obj");
		} else if (Integer.parseInt(strType) == 1) {
			mRfidCardReader = new HcpRfidCardReaderOfLongjie();
			MyLogFile.WriteLogFile("RfidCardReaderImpl", "create HcpRfidCardReaderOfLongjie obj");
        } else {
        	// Any type other than 0 or 1 lands here, for example 2 or -1.
        	mRfidCardReader = new HcpRfidCardReaderOfDeka();
            MyLogFile.WriteLogFile("RfidCardReaderImpl", "create HcpRfidCardReaderOfDeka obj");
        }
        mRfidCardReader.SetParam(strPath, Integer.parseInt(strRate));
  		

		MyLogFile.WriteLogFile("RfidCardReaderImpl", "CARDREADER_TYPE:" + strType + " CARDREADER_PATH:" + strPath + " CARDREADER_RATE:" + strRate);
	}

    /**
     * check device status
     */
    @Override
    public int getHardWareStatus(ErrorMessage emsg) {
        int iRst = 1;
        synchronized(this) {
            MyLogFile.WriteLogFile("RfidCardReaderImpl","getHardWareStatus In");
            
            emsg.setErrorCode(ErrorMessageTable.RfidCardReader_ErrorDevice);
            // Once the open succeeds, the device is closed after the status check whether or not
            // the status was 0.
            if (mRfidCardReader.OpenDevice() == 0) {
                if (mRfidCardReader.GetDeviceStatus() == 0) {
                    iRst = 0;
                    emsg.setErrorCode(0);
                }
                mRfidCardReader.CloseDevice();
            }
            MyLogFile.WriteLogFile("RfidCardReaderImpl","getHardWareStatus Out iRst:" + iRst);
        }
        return iRst;
    }

	@Override
    public int init(
    		Context context,
    		ErrorMessage emsg) {

        //set context.
        mRfidCardReader.SetContext(context);
		mRfidCardReader.FormatDevice();//格式化机器
        MyLogFile.WriteLogFile("RfidCardReaderImpl","call init");

        // The result of init is exactly that of the status check, which opens, queries and closes
        // the device; the FormatDevice return value plays no part in it.
        return getHardWareStatus(emsg);
    }

    /**
     * 启动读卡器
     */
    @Override
    public int startReadRfidCard(
    		int timeOut,      //本次读取超时时间
    		char[] pszCardId,   //读取到的芯片ID
            ErrorMessage emsg) {
        int iRst = 1;
        synchronized(this) {
            MyLogFile.WriteLogFile("RfidCardReaderImpl","startReadIDCard In");
            // This code remains, with a return of 1, if the open fails or the device status is
            // nonzero.
            emsg.setErrorCode(ErrorMessageTable.RfidCardReader_ErrorDevice);
            // Card驱动打开成功
            if (mRfidCardReader.OpenDevice() == 0) {
                // Card设备状态正常
                if (mRfidCardReader.GetDeviceStatus() == 0) {
                	
	                // iRst holds the raw driver code here and is reduced to 0 or 1 below. Mapping:
	                // 0 means connected, -5 gives RfidCardReader_ErrorCancel, -4 gives
	                // RfidCardReader_ErrorTimeout, and any other value gives
	                // RfidCardReader_ErrorUnknown.
	                iRst = mRfidCardReader.WaitCardConnect(timeOut);
	                if (iRst == 0) {//等待卡片连接直到规定的超时时间
	                    // RfidCardReader_ErrorKey stays set only while GetSn is being retried. The
	                    // loop ends with either 0 on a read or RfidCardReader_ReadCard after three
	                    // failures.
	                    emsg.setErrorCode(ErrorMessageTable.RfidCardReader_ErrorKey);
	                    iRst = 1;
	                    //重新枚举ID号，最大尝试次数3次
	                    for(int iLoop = 0; iLoop < iMaxErrorTimes; iLoop++)
	                    {
                	        // Each try writes into pszCardId; for example, failures on the first
                	        // two tries and success on the third give return 0 and code 0.
                	        if(mRfidCardReader.GetSn(pszCardId) == 0){
                	            iRst = 0;
                	            emsg.setErrorCode(0);
                                break;
	                        }
	                    }
	                    // Reaching here with iRst still 1 means all three tries failed.
	                    if(iRst != 0){
	                        iRst = 1;
                            emsg.setErrorCode(ErrorMessageTable.RfidCardReader_ReadCard);
                        }

	                }
					else
					{
						if(iRst == -5)//时间到
						{
							emsg.setErrorCode(ErrorMessageTable.RfidCardReader_ErrorCancel);
						}
						else if (iRst == -4) {//无卡
							emsg.setErrorCode(ErrorMessageTable.RfidCardReader_ErrorTimeout);
						}
						else
						{
							emsg.setErrorCode(ErrorMessageTable.RfidCardReader_ErrorUnknown);
						}
						// Normalises the negative driver code to 1 after the error code has been
						// chosen from it.
						iRst = 1;
					}
                }
                // Runs on every path that opened the device, including a failed wait or a failed
                // read.
                mRfidCardReader.CloseDevice();
            }
            MyLogFile.WriteLogFile("RfidCardReaderImpl","startReadIDCard Out iRst:" + iRst);
        }
        return iRst;
    }

    public void setRFIDCard(int iBlock, String keyA, String keyB){
        // The int is narrowed to a byte, so only its low 8 bits are kept; 300 becomes 44.
        this.mbBlock = (byte) iBlock;
        this.mKeyA = keyA;
        this.mKeyB = keyB;
    }

	@Override
	public int cancelReadRfidCard(ErrorMessage emsg) {
        // Not synchronised, so it can run while startReadRfidCard holds the lock; it always
        // returns 0 and clears the error code, whether or not a read was pending.
        int iRst = 0;
		
		//超时时间设为0，结束阻塞的读卡
		mRfidCardReader.SetTimeOut(0);
        emsg.setErrorCode(0);
		
		return iRst;
	}
}
