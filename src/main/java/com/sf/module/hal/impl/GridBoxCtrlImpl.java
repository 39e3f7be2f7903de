/*
 * Controls locker compartments through one grid box driver set up from GRIDBOX_TYPE, GRIDBOX_PATH
 * and GRIDBOX_RATE. Every device operation runs under the instance monitor: it opens the driver,
 * checks status, does its work and closes it, passing CloseDevice a flag that is true when the
 * call failed. Box numbers such as "B12" are split into a cabinet index counted from letter A as 1
 * and a box number. Each box's open status is written back into the caller's BoxInfo objects as
 * "1" or "0". init is only a status check.
 */
package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.GridBoxCtrl;
import com.sf.module.hal.bean.BoxInfo;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.GridBox.HcpGridBoxOfZhongji;
import com.ralvedex.hcp.control.GridBox.HcpOfGridBoxCtrl;

import java.util.List;

public class GridBoxCtrlImpl implements GridBoxCtrl
{
	private HcpOfGridBoxCtrl mGridBox = null;
	/**
	 * Defaults for when no properties file exists: /dev/ttyS2 at 9600, type 0. If the file exists
	 * these fields are overwritten, and a non-numeric type or rate makes the constructor's
	 * parseInt throw.
	 */
	private String strPath = "/dev/ttyS2";
	private String strRate = "9600";
	private String strType = "0";		// 0-中集快递柜

	private String strCabinet = "A";
	private final String strCabinetFirstFlag = "A";
	/**
	 * With the value 1, the retry loop in openBoxDoors calls OpenBox exactly once per box.
	 */
	private int m_iMaxErrorTimes = 1;	// 开关柜门时操作错误重试的最大次数
	
	/**
	 * 构造函数
	 */
	public GridBoxCtrlImpl()
	{
		if(DeviceConfig.IsExistProperties())
		{
			strType = DeviceConfig.GetProperty("GRIDBOX_TYPE");
			strPath = DeviceConfig.GetProperty("GRIDBOX_PATH");
			strRate = DeviceConfig.GetProperty("GRIDBOX_RATE");
		}

		// Type 0 is the Zhongji controller, the only one there is, so any other type gets it too.
		if (Integer.parseInt(strType) == 0)
		{
			mGridBox = new HcpGridBoxOfZhongji();
			MyLogFile.WriteLogFile("GridBoxCtrlImpl", "create HcpGridBoxOfZhongji obj");
		}
		else
		{
			mGridBox = new HcpGridBoxOfZhongji();
		}
		
		mGridBox.SetParam(strPath, Integer.parseInt(strRate));
	}
	
	
	/**
	 * 获取硬件状态
	 */
	@Override
	public int getHardWareStatus(ErrorMessage errorMessage) {
		synchronized (this)
		{
			MyLogFile.WriteLogFile("GridBoxCtrlImpl", "getHardWareStatus In");
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
			
			if(mGridBox.OpenDevice() == 0)
			{
				if(mGridBox.GetDeviceStatus() == 0)
				{
					iRst = 0;
					errorMessage.setErrorCode(0);
				}
				// The argument is true when open succeeded but the status check failed, and false
				// on success.
				mGridBox.CloseDevice((iRst!=0));
			}
			
			MyLogFile.WriteLogFile("GridBoxCtrlImpl", "getHardWareStatus Out iRst:" + iRst);
			
			return iRst;
		}
	}


	/**
	 * 初始化
	 */
	@Override
	public int init(Context appContext, ErrorMessage errorMessage) {
		MyLogFile.WriteLogFile("GridBoxCtrlImpl", "call init");
		
		int iRst = getHardWareStatus(errorMessage);
		
		return iRst;
	}


	/**
	 * 获取所有快递柜的状态
	 */
	@Override
	public int getAllBoxInfo(List<BoxInfo> boxesAll, ErrorMessage errorMessage) 
	{
		synchronized (this)
		{
			MyLogFile.WriteLogFile("GridBoxCtrlImpl", "getAllBoxInfo In");
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if(mGridBox.OpenDevice() == 0)
			{
				if(mGridBox.GetDeviceStatus() == 0)
				{
					for(BoxInfo mboxInfo : boxesAll)
					{
					    // Cabinet is the first letter's offset from 'A' plus one, and box is the
					    // rest parsed as an integer: "B12" gives cabinet 2, box 12. A one-letter
					    // number such as "A" makes parseInt throw NumberFormatException, and an
					    // empty one makes charAt throw.
					    int iCabinet = (mboxInfo.getBoxNo().charAt(0)-strCabinetFirstFlag.charAt(0))+1;// 柜号
					    int iBox = Integer.parseInt(mboxInfo.getBoxNo().substring(1,mboxInfo.getBoxNo().length()));//箱号
					    int iOpenRst = mGridBox.IsOpenBox(iCabinet, iBox);
					    // iRst becomes 0 as soon as any single box answers, so 0 means at least
					    // one box was read, not all. Boxes with a negative result keep their old
					    // status. An empty list leaves iRst at 1 with BoxProcessor_ErrorDevice.
					    if(iOpenRst >= 0)
					    {
					        iRst = 0;
					        // A result of 0 from IsOpenBox is stored as "1", and any positive
					        // result as "0".
					        mboxInfo.setOpenStatus(iOpenRst==0?"1":"0");
					    }
					}
				}
				mGridBox.CloseDevice((iRst!=0));
			}

			MyLogFile.WriteLogFile("GridBoxCtrlImpl", "getAllBoxInfo Out iRst:" + iRst);

			return iRst;
		}		
	}


	/**
	 * 开一箱或全箱
	 */
	@Override
	public int openBoxDoors(List<BoxInfo> boxesOpen, ErrorMessage errorMessage) 
	{
		synchronized (this)
		{
			MyLogFile.WriteLogFile("GridBoxCtrlImpl", "openBoxDoors In");
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if(mGridBox.OpenDevice() == 0)
			{
				if(mGridBox.GetDeviceStatus() == 0)
				{
					for(BoxInfo mboxInfo : boxesOpen)
					{
					    int iCabinet = (mboxInfo.getBoxNo().charAt(0)-strCabinetFirstFlag.charAt(0))+1;// 柜号
					    int iBox = Integer.parseInt(mboxInfo.getBoxNo().substring(1,mboxInfo.getBoxNo().length()));//箱号
	
	            	    // Starts at -6, below zero, so the loop always makes its first OpenBox
	            	    // call; it stops early once a try returns 0 or more.
	            	    int iOpenRst = -6;
	            	    for(int iTimes=0;iTimes<m_iMaxErrorTimes;iTimes++)
	        			{
	            	    	if(iOpenRst >= 0)break;
	            	    	iOpenRst = mGridBox.OpenBox(iCabinet, iBox);
	        			}
	            	    
	            	    // As in getAllBoxInfo, one box opening is enough for iRst 0, the same
	            	    // 0-to-"1" mapping applies, and boxes that fail every try keep their
	            	    // previous status.
	            	    if(iOpenRst >= 0)
	            	    {
					        iRst = 0;
                            mboxInfo.setOpenStatus(iOpenRst==0?"1":"0");
					    }
					}
				}
				mGridBox.CloseDevice((iRst!=0));
			}

			MyLogFile.WriteLogFile("GridBoxCtrlImpl", "openBoxDoors Out iRst:" + iRst);

			return iRst;
		}
	}
}
