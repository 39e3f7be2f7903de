/*
 * Wraps one barcode scanner driver behind the BarCodeReader interface. The constructor picks the
 * driver class from SCANNING_TYPE and gives it a port path and rate. Each operation except cancel
 * runs under the instance monitor and follows the same cycle on mScan: OpenDevice,
 * GetDeviceStatus, the real work, then CloseDevice, so the device stays open only while that call
 * runs. The error code is preset to BarCodeReader_ErrorDevice and replaced with 0 only on success,
 * and the int result is 0 for success or 1 for any failure. Cancel skips the lock and only zeroes
 * the timeout.
 */
package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.BarCodeReader;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.Scanning.HcpOfScanningCtrl;
import com.ralvedex.hcp.control.Scanning.HcpScanningOfDewo;
import com.ralvedex.hcp.control.Scanning.HcpScanningOfHoneywell;
import com.ralvedex.hcp.control.Scanning.HcpScanningOfMindeES4800AT;
import com.ralvedex.hcp.control.Scanning.HcpScanningOfMindeFS380;
import com.ralvedex.hcp.control.Scanning.HcpScanningOfMotorola;
import com.ralvedex.hcp.control.Scanning.HcpScanningOfSzdy;
import com.ralvedex.string.MyStringFormat;

public class BarCodeReaderImpl implements BarCodeReader
{
    /**
     * Driver chosen once by the constructor and never replaced; every method below goes through
     * it.
     */
    private HcpOfScanningCtrl mScan = null;
    
	/**
	 * 构造函数
	 */
	public BarCodeReaderImpl()
	{
		// Defaults used when no properties file exists: type 0, /dev/ttyUSB0 at 9600. When the
		// file exists, all three values come from it, so a non-numeric SCANNING_TYPE or
		// SCANNING_RATE makes the parseInt calls below throw NumberFormatException out of the
		// constructor.
		String strType = "0";
		String strPath = "/dev/ttyUSB0";
		String strRate = "9600";
		
		if(DeviceConfig.IsExistProperties())
		{
			strType = DeviceConfig.GetProperty("SCANNING_TYPE");
			strPath = DeviceConfig.GetProperty("SCANNING_PATH");
			strRate = DeviceConfig.GetProperty("SCANNING_RATE");
		}
		
		// Types 0, 2, 3, 4 and 5 pick a specific driver; anything else, such as 1 or 7, falls
		// through to the Motorola driver. For example, SCANNING_TYPE 3 yields
		// HcpScanningOfHoneywell.
		if (Integer.parseInt(strType) == 0)
		{
			mScan = new HcpScanningOfMindeES4800AT();
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "create HcpScanningOfMinde4800 obj");
		}
		else if (Integer.parseInt(strType) == 2)
		{
			mScan = new HcpScanningOfMindeFS380();
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "create HcpScanningOfMindeFs380 obj");
		}
		else if (Integer.parseInt(strType) == 3)
		{
			mScan = new HcpScanningOfHoneywell();
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "create HcpScanningOfHoneywell obj");
		}
		else if (Integer.parseInt(strType) == 4)
		{
			mScan = new HcpScanningOfDewo();
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "create HcpScanningOfDewo obj");
		}
        else if (Integer.parseInt(strType) == 5)
        {
            mScan = new HcpScanningOfSzdy();
            MyLogFile.WriteLogFile("BarCodeReaderImpl", "create HcpScanningOfSzdy obj");
        }
		else
		{
			mScan = new HcpScanningOfMotorola();
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "create HcpScanningOfMotorola obj");
		}
		
		MyLogFile.WriteLogFile("BarCodeReaderImpl", "SCANNING_TYPE:" + strType +
				" SCANNING_PATH:" + strPath + " SCANNING_RATE:" + strRate);
		
		// Path and rate are only handed to the driver here; no port is opened until a method calls
		// OpenDevice.
		mScan.SetParam(strPath, Integer.parseInt(strRate));
	}
	
	
	/**
	 * 获取硬件状态
	 */
	@Override
	public int getHardWareStatus(ErrorMessage errorMessage)
	{
		synchronized(this)
		{
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "getHardWareStatus In");
			// Probes the scanner by opening it, asking for status and closing it again; the result
			// is 0 only if both OpenDevice and GetDeviceStatus return 0.
			int iRst = 1;
			// The failure code is preset and only cleared once open and status both succeed. A
			// failed OpenDevice therefore reports BarCodeReader_ErrorDevice.
			errorMessage.setErrorCode(ErrorMessageTable.BarCodeReader_ErrorDevice);
			
			if(mScan.OpenDevice() == 0)
			{
				if(mScan.GetDeviceStatus() == 0)
				{
					iRst = 0;
					errorMessage.setErrorCode(0);
				}
				// Closed only inside this branch because the device was opened; when OpenDevice
				// fails there is nothing to close.
				mScan.CloseDevice();
			}
			
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "getHardWareStatus Out iRst:" + iRst);
			
			return iRst;
		}
	}
	

	/**
	 * 初始化
	 */
	@Override
	public int init(Context appContext, ErrorMessage errorMessage) {
		// Context and FormatDevice are applied before taking the lock, whether or not the device
		// later opens.
		mScan.SetContext(appContext);
		mScan.FormatDevice();
		
		synchronized(this)
		{
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "init In");
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.BarCodeReader_ErrorDevice);
			
			if(mScan.OpenDevice() == 0)
			{
				if(mScan.GetDeviceStatus() == 0)
				{
					// InitDevice runs only after a good status check, and its own return value is
					// not checked, so success here depends only on open and status.
					mScan.InitDevice();
					iRst = 0;
					errorMessage.setErrorCode(0);
				}
				mScan.CloseDevice();
			}
			
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "init Out iRst:" + iRst);
			
			return iRst;
		}
	}

	/**
	 * 获取名字和版本的信息
	 */
	@Override
	public int getHardWareVersion(char[] pszRst, ErrorMessage errorMessage) {
		synchronized(this)
		{
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "getHardWareVersion In");
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.BarCodeReader_ErrorDevice);
			
			if(mScan.OpenDevice() == 0)
			{
				if(mScan.GetDeviceStatus() == 0)
				{
					// The version string is copied into the caller's buffer from index 0; on any
					// failure path pszRst is left untouched.
					String strVersion = mScan.GetHardWareVersionInFo();
					iRst = 0;

					MyStringFormat.StringToCharArray(pszRst, 0, strVersion);
					MyLogFile.WriteLogFile("BarCodeReaderImpl", "getHardWareVersion Info:"+strVersion);
					errorMessage.setErrorCode(0);
				}
				mScan.CloseDevice();
			}
			
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "getHardWareVersion Out iRst:" + iRst);
			
			return iRst;
		}
	}


	/**
	 * 开始条形码读取
	 */
	@Override
	public int startReadBarcode(int timeOut, char[] barcode, ErrorMessage errorMessage) {
		synchronized(this)
		{
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "startReadBarcode In");
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.BarCodeReader_ErrorDevice);
			
			// The timeout is set on the driver before opening, so ReadCode below runs with this
			// call's timeOut; cancelReadBarcode changes the same setting.
			mScan.SetTimeOut(timeOut);
			
			if(mScan.OpenDevice() == 0)
			{
				if(mScan.GetDeviceStatus() == 0)
				{
					// ReadCode fills the caller's barcode buffer and returns 0 on success or a
					// nonzero code that is mapped below.
					iRst = mScan.ReadCode(barcode);
					if(iRst==0)
					{
						errorMessage.setErrorCode(0);
					}
					else
					{
						// Reader codes map as -5 to BarCodeReader_ErrorCancel, -4 to
						// BarCodeReader_ErrorTimeout, and any other nonzero value to
						// BarCodeReader_ErrorUnknown. iRst is then forced to 1, so callers only
						// ever see 0 or 1.
						if(iRst == -5)errorMessage.setErrorCode(ErrorMessageTable.BarCodeReader_ErrorCancel);
						else if(iRst == -4)errorMessage.setErrorCode(ErrorMessageTable.BarCodeReader_ErrorTimeout);
						else errorMessage.setErrorCode(ErrorMessageTable.BarCodeReader_ErrorUnknown);
						iRst = 1;
					}
				}
				mScan.CloseDevice();
			}
			
			MyLogFile.WriteLogFile("BarCodeReaderImpl", "startReadBarcode Out iRst:" + iRst);
	    
			return iRst;
		}
	}


	/**
	 * 取消条形码读取
	 */
	@Override
	public int cancelReadBarcode(ErrorMessage errorMessage)
	{
	    // Runs without the monitor, so it does not wait for a startReadBarcode that holds it; it
	    // only sets the driver timeout to 0 and always reports success.
	    int iRst = 0;
        
	    mScan.SetTimeOut(0);
        
	    errorMessage.setErrorCode(0);
        
	    return iRst;
	}
}
