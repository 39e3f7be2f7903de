/*
 * Adapts the screen interface to a Dwin serial screen whose device path and baud rate come from
 * the device properties, falling back to /dev/ttyS2 at 9600. Each display or status call opens the
 * device, sends one command and closes it again, returning 0 on success or 1 on failure. The error
 * code is set to 589825 up front and reset to 0 only on success. The synchronized methods keep one
 * open-send-close cycle from overlapping another on the same instance.
 */
package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.ShowViewScreen;
import com.sf.module.hal.bean.ErrorMessage;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.Screen.HcpOfScreen;
import com.ralvedex.hcp.control.Screen.HcpScreenOfDwin;

public class ShowViewScreenImpl implements ShowViewScreen {
	
	private HcpOfScreen mViewScreen = null;
	public ShowViewScreenImpl() {
		String strType ="0";
		String strPath ="/dev/ttyS2";
		String strRate ="9600";
		
		// When the file exists, all three values come from it; a missing SCREEN_RATE gives null,
		// and parseInt then throws NumberFormatException out of the constructor.
		if (DeviceConfig.IsExistProperties()) {
			strType = DeviceConfig.GetProperty("SCREEN_TYPE");
			strPath = DeviceConfig.GetProperty("SCREEN_PATH");
			strRate = DeviceConfig.GetProperty("SCREEN_RATE");
		}
		
		// The Dwin implementation is used whatever SCREEN_TYPE holds; that value is only written
		// to the log.
		mViewScreen = new HcpScreenOfDwin();
		MyLogFile.WriteLogFile("ShowViewScreenImpl", "create HcpScreenOfDwin obj");
		MyLogFile.WriteLogFile("ShowViewScreenImpl", "SCREEN_TYPE:"+strType+" SCREEN_PATH:"+strPath+" SCREEN_RATE:"+strRate);
		mViewScreen.SetParam(strPath, Integer.parseInt(strRate));
	}

	@Override
	public synchronized int getHardWareStatus(ErrorMessage errorMessage) {
		MyLogFile.WriteLogFile("ShowViewScreenImpl", "getHardWareStatus In");
		int iRst = 1;
		// The failure code is preset so that a failed open or a non-zero status both leave it in
		// place.
		errorMessage.setErrorCode(589825);
		if (mViewScreen.OpenDevice()==0) {
			if (mViewScreen.GetDeviceStatus() == 0) {
				iRst = 0;
				errorMessage.setErrorCode(0);
			}
			// Close is called only after a successful open, and whatever status was read is kept.
			mViewScreen.CloseDevice();
		}
		MyLogFile.WriteLogFile("ShowViewScreenImpl", "getHardWareStatus Out iRst:"+iRst);
		return iRst;
	}

	@Override
	public int init(Context mAppContext, ErrorMessage errorMessage) {
		// Only passes the context to the screen object and always returns 0, leaving errorMessage
		// untouched.
		mViewScreen.SetContext(mAppContext);
		return 0;
	}

	@Override
	public synchronized int ShowView(int iViewIndex, ErrorMessage errorMessage) {
		MyLogFile.WriteLogFile("ShowViewScreenImpl", "getHardWareStatus In");
		int iRst = 1;
		errorMessage.setErrorCode(589825);
		if (mViewScreen.OpenDevice()==0) {
			if (mViewScreen.ShowView(iViewIndex) == 0) {
				iRst = 0;
				errorMessage.setErrorCode(0);
			}
			mViewScreen.CloseDevice();
		}
		MyLogFile.WriteLogFile("ShowViewScreenImpl", "getHardWareStatus Out iRst:"+iRst);
		return iRst;
	}

	@Override
	public synchronized int ShowTextToView(int iH, int iL, String strText, ErrorMessage errorMessage) {
		MyLogFile.WriteLogFile("ShowViewScreenImpl", "getHardWareStatus In");
		int iRst = 1;
		errorMessage.setErrorCode(589825);
		if (mViewScreen.OpenDevice()==0) {
			if (mViewScreen.ShowTextToView(iH, iL, strText) == 0) {
				iRst = 0;
				errorMessage.setErrorCode(0);
			}
			mViewScreen.CloseDevice();
		}
		MyLogFile.WriteLogFile("ShowViewScreenImpl", "getHardWareStatus Out iRst:"+iRst);
		return iRst;
	}
	

}
