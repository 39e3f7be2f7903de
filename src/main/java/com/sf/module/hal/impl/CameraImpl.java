/*
 * Drives a single camera controller for the Camera interface. takePhoto posts a capture task to a
 * new handler thread, then polls the file system until the photo file appears or ten seconds pass,
 * so success means only that a file exists at the requested path. The capture task reads the path
 * from the shared field mStrPath, which takePhoto sets under the instance monitor before posting.
 * Both init and setParam hand configuration to the controller and call FormatDevice.
 */
package com.sf.module.hal.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

import com.sf.module.hal.Camera;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.Carema.HcpCaremaOfAll;
import com.ralvedex.string.MyStringFormat;

public class CameraImpl implements Camera {
	private HcpCaremaOfAll mCaremaCtrl = null;
	private SurfaceView mSurfaceView = null;
	
	/**
	 * 构造函数
	 */
	public CameraImpl()
	{
		mCaremaCtrl = new HcpCaremaOfAll();
		MyLogFile.WriteLogFile("CameraImpl", "create HcpCaremaOfAll obj");
	}
	
	
	/**
	 * 获取硬件状态
	 */
	@Override
	public int getHardWareStatus(ErrorMessage errorMessage) {
		
		synchronized(this)
        {
			MyLogFile.WriteLogFile("CameraImpl", "getHardWareStatus In");
			int iRst = 0;
			// The return value of GetDeviceStatus is not used; this method, and init through it,
			// returns 0 with error code 0 on every call.
			mCaremaCtrl.GetDeviceStatus();
			errorMessage.setErrorCode(0);
			
			MyLogFile.WriteLogFile("CameraImpl", "getHardWareStatus Out iRst:" + iRst);
			
			return iRst;
		}
	}

	private String mStrPath = "";
	/**
	 * Runs on the TakePhoto handler thread. The photo is requested only if OpenDevice returns 0; a
	 * failed open just leaves no file for the polling loop to find.
	 */
	private Runnable mTaskTakePhoto = new Runnable() {
		@Override 
		public void run() {
	    	if(mCaremaCtrl.OpenDevice() == 0)
	    	{
	    		mCaremaCtrl.TakePhoto(mStrPath);
	    	}
	    }
	};
	
	/**
	 * 拍照
	 */
	@Override
	public int takePhoto(String strPath,ErrorMessage errorMessage) {
		synchronized(this)
		{
			MyLogFile.WriteLogFile("CameraImpl", "takePhoto In");
			
			int iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.Camera_ErrorDevice);
			mStrPath = strPath;
			// Any old file at the path is removed first, because the loop below treats the mere
			// existence of the file as success, and a stale one would end it at once.
			DeviceConfig.DeleteFile(mStrPath);
			
			// A new thread is created for each call and ended before the method returns.
			HandlerThread mHandlerThread = new HandlerThread("TakePhoto");
			mHandlerThread.start();
	    	Handler mHandler = new Handler(mHandlerThread.getLooper());
	    	mHandler.post(mTaskTakePhoto);
	    	
	    	long lBegin = System.currentTimeMillis();
	    	long lEnd = lBegin;
	    	
	    	// Polls every 100 ms for up to 10000 ms, about 100 checks. Once the file appears it
	    	// waits a further 1000 ms before breaking. A timeout leaves iRst at 1 with
	    	// Camera_ErrorDevice.
	    	while((lEnd-lBegin) < 10000)
	    	{
	    		if(DeviceConfig.IsExistFile(strPath) == false)
	    		{
	    			MyStringFormat.uSleep(100);
	    			lEnd = System.currentTimeMillis();
	    		}
	    		else
	    		{
	    			iRst = 0;
	    			errorMessage.setErrorCode(0);
	    			MyStringFormat.uSleep(1000);
	    			
	    			MyLogFile.WriteLogFile("CameraImpl", "takePhoto Ok");
	    			
	    			break;
	    		}
	    	}

	    	// The looper quits once the posted task has run, and CloseDevice runs after it on
	    	// every path, whether or not the posted OpenDevice succeeded.
	    	mHandlerThread.quitSafely();
	    	try {
	    		mHandlerThread.join();
	    	} catch (InterruptedException e) {
	    		// Restores the interrupt flag so the caller can still see it; CloseDevice then
	    		// runs even though join did not finish.
	    		Thread.currentThread().interrupt();
	    	}
			mCaremaCtrl.CloseDevice();
			
			MyLogFile.WriteLogFile("CameraImpl", "takePhoto Out iRst:" + iRst);
			
			return iRst;
		}
	}


	/**
	 * 初始化
	 */
	@Override
	public int init(Context appContext, ErrorMessage errorMessage) {
		mCaremaCtrl.SetContext(appContext);
		mCaremaCtrl.FormatDevice();
		MyLogFile.WriteLogFile("CameraImpl", "call init");
		
		return getHardWareStatus(errorMessage);
	}


	/**
	 * 设置参数
	 */
	@Override
	public int setParam(SurfaceView surfaceView,ErrorMessage errorMessage) {
		// The view is handed to the controller and FormatDevice runs again with it; errorMessage
		// is not touched and the result is always 0.
		mSurfaceView = surfaceView;
		mCaremaCtrl.SetSurfaceView(surfaceView);
		mCaremaCtrl.FormatDevice();
		MyLogFile.WriteLogFile("CameraImpl", "call setParam");

		return 0;
	}
}
