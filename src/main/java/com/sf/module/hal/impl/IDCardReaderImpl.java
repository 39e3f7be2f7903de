/*
 * Reads ID cards through one Snbc reader driver; the configured type is logged but never changes
 * the driver. The port and rate come from IDCARDREADER_PATH and IDCARDREADER_RATE, or from the
 * constructor's path with a fixed rate of 115200. Device calls run under the instance monitor and
 * follow open, status check, work, close, presetting IDCardReader_ErrorDevice and clearing it only
 * on success. A read first waits for a card within the given timeout, then fetches its data into
 * the caller's buffer. Cancel lowers the timeout without taking the lock.
 */
package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.IDCardReader;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.IDCardReader.HcpIDCardReaderOfSnbc;
import com.ralvedex.hcp.control.IDCardReader.HcpOfIDCardReaderCtrl;

public class IDCardReaderImpl implements IDCardReader
{
    /**
     * Created in either constructor and used by every method.
     */
    private HcpOfIDCardReaderCtrl mIDCardReader = null;
    
	/**
	 * 构造函数
	 */
	public IDCardReaderImpl()
	{
		// Defaults for when no properties file exists: /dev/ttyUSB1 at 115200. A non-numeric rate
		// from the file makes parseInt throw out of the constructor.
		String strType = "0";
		String strPath = "/dev/ttyUSB1";
		String strRate = "115200";
		
		if(DeviceConfig.IsExistProperties())
		{
			strType = DeviceConfig.GetProperty("IDCARDREADER_TYPE");
			strPath = DeviceConfig.GetProperty("IDCARDREADER_PATH");
			strRate = DeviceConfig.GetProperty("IDCARDREADER_RATE");
		}
		
		// Built the same way whatever IDCARDREADER_TYPE says; strType is only written to the log.
		mIDCardReader = new HcpIDCardReaderOfSnbc();
		
		mIDCardReader.SetParam(strPath, Integer.parseInt(strRate));
		MyLogFile.WriteLogFile("IDCardReaderImpl", "create HcpIDCardReaderOfSnbc obj");
		
		MyLogFile.WriteLogFile("IDCardReaderImpl", "IDCARDREADER_TYPE:" + strType +
				" IDCARDREADER_PATH:" + strPath + " IDCARDREADER_RATE:" + strRate);
	}
	
	/**
	 * 构造函数
	 */
	public IDCardReaderImpl(String strPath)
	{
		// Skips the properties file entirely: the given path is used with rate 115200, and type
		// "0" appears only in the log.
		String strType = "0";
		String strRate = "115200";
		
		mIDCardReader = new HcpIDCardReaderOfSnbc();
		
		mIDCardReader.SetParam(strPath, Integer.parseInt(strRate));
		MyLogFile.WriteLogFile("IDCardReaderImpl", "create HcpIDCardReaderOfSnbc obj from Param");
		
		MyLogFile.WriteLogFile("IDCardReaderImpl", "IDCARDREADER_TYPE:" + strType +
				" IDCARDREADER_PATH:" + strPath + " IDCARDREADER_RATE:" + strRate);
	}
	
	
	/**
	 * 获取硬件状态
	 */
	@Override
	public int getHardWareStatus(ErrorMessage errorMessage) {
		synchronized (this)
		{
			MyLogFile.WriteLogFile("IDCardReaderImpl", "getHardWareStatus In");
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.IDCardReader_ErrorDevice);
	
			if(mIDCardReader.OpenDevice() == 0)
			{
				if(mIDCardReader.GetDeviceStatus() == 0)
				{
					iRst = 0;
					errorMessage.setErrorCode(0);
				}
				mIDCardReader.CloseDevice();
			}
			
			MyLogFile.WriteLogFile("IDCardReaderImpl", "getHardWareStatus Out iRst:" + iRst);
			
			return iRst;
		}
	}


	/**
	 * 初始化
	 */
	@Override
	public int init(Context appContext, ErrorMessage errorMessage)
	{
		// Context and format are applied outside the lock and before the status check; the result
		// is that of getHardWareStatus.
		mIDCardReader.SetContext(appContext);
		mIDCardReader.FormatDevice();
		MyLogFile.WriteLogFile("IDCardReaderImpl", "call init");
		
		return getHardWareStatus(errorMessage);
	}


	/**
	 * 开始读取身份证
	 */
	@Override
	public int startReadIDCard(int timeOut, char[] cardInfo, ErrorMessage errorMessage)
	{
		synchronized (this)
		{
			MyLogFile.WriteLogFile("IDCardReaderImpl", "startReadIDCard In");
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.IDCardReader_ErrorDevice);
	    
			if(mIDCardReader.OpenDevice() == 0)
			{
				if(mIDCardReader.GetDeviceStatus() == 0)
				{
					
					// The timeout goes straight into the wait call rather than being set on the
					// driver first, and iRst takes the wait result, which is 0 when a card
					// connected.
					iRst = mIDCardReader.WaitCardConnect(timeOut);
					if(iRst == 0)
					{
						errorMessage.setErrorCode(ErrorMessageTable.IDCardReader_ErrorKey);
						// cardInfo is only handed to the driver after a card has connected.
						if(mIDCardReader.GetData(cardInfo)==0)
						{
							iRst = 0;
							errorMessage.setErrorCode(0);//SUCC
						}
						else
						{
				        	iRst = 1;
				        	// The card was detected but its data could not be read. This case has
				        	// its own code, IDCardReader_ReadCard.
				        	errorMessage.setErrorCode(ErrorMessageTable.IDCardReader_ReadCard);
				        }
					}
					else
					{
						// Wait codes map as -5 to IDCardReader_ErrorCancel, -4 to
						// IDCardReader_ErrorTimeout, and any other nonzero value to
						// IDCardReader_ErrorUnknown. iRst is then forced to 1, so callers only see
						// 0 or 1.
						if(iRst == -5)errorMessage.setErrorCode(ErrorMessageTable.IDCardReader_ErrorCancel);
						else if(iRst == -4)errorMessage.setErrorCode(ErrorMessageTable.IDCardReader_ErrorTimeout);
						else errorMessage.setErrorCode(ErrorMessageTable.IDCardReader_ErrorUnknown);
						iRst = 1;
					}		    		
				}
				mIDCardReader.CloseDevice();
			}
	    
			MyLogFile.WriteLogFile("IDCardReaderImpl", "startReadIDCard Out iRst:" + iRst);
	    
			return iRst;
	    }
	}


	/**
	 * 取消身份证读取
	 */
	@Override
	public int cancelReadIDCard(ErrorMessage errorMessage)
	{
	    int iRst = 0;
        
	    // Not synchronized, so it can run while startReadIDCard holds the monitor; it sets the
	    // driver timeout to 0 and always returns 0 with error code 0.
	    mIDCardReader.SetTimeOut(0);
	    
	    errorMessage.setErrorCode(0);//SUCC
        
	    return iRst;
	}
}
