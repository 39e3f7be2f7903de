/*
 * Drives an Android camera through the android.hardware.Camera API, previewing onto a SurfaceView
 * and saving still shots as JPEG files. Callers are expected to give it a SurfaceView, then call
 * FormatDevice to fetch the surface holder, then OpenDevice to open a camera and start a 640x480
 * preview, then TakePhoto, and finally CloseDevice. TakePhoto stores the target path in a field
 * that the asynchronous JPEG callback reads later, so a second TakePhoto before that callback runs
 * changes where the first picture is written. Results use the HcpErrorCode values: 0 on success
 * and -1 when no camera is open.
 */
package com.ralvedex.hcp.control.Carema;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HcpCaremaOfAll extends HcpOfCaremaCtrl
{
	private             SurfaceView     mSurfaceView    = null ;
	private             SurfaceHolder   mSurfaceHolder  = null ;
	private             Camera          mCamera         = null ;
	
	

	public HcpCaremaOfAll(Context mConText,SurfaceView  _mSurfaceView)
	{
		super();
		SetContext(mConText) ;
		SetSurfaceView(_mSurfaceView) ;
	}
	public HcpCaremaOfAll()
	{
		super();
	
	}
	@Override
	public int FormatDevice()
	{
		
		mSurfaceHolder = mSurfaceView.getHolder() ;
		// Marks the surface as fed by camera buffers, which camera preview needs on older Android
		// versions. OpenDevice passes mSurfaceHolder to setPreviewDisplay, so this method must run
		// first.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		return 0 ;
	}
	public void SetSurfaceView(SurfaceView _mSurfaceView)
	{
		mSurfaceView = _mSurfaceView ;
	}
	/**
	 * Set by TakePhoto and read later by mJpegCallback on the camera callback, so it names the
	 * file for the most recent request.
	 */
	private String mStrFilePath = null ;
	/**
	 * Only the JPEG stage of takePicture is hooked; it receives the compressed image bytes.
	 */
	PictureCallback mJpegCallback = new PictureCallback()
	{
	
		 
		
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			try
			{
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length) ;
				File pictureFile = new File(mStrFilePath);
				Matrix mMatrix = new Matrix() ;
				// The identity matrix makes this a same-size copy, which is then re-encoded at
				// JPEG quality 100.
				Bitmap bmFile = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mMatrix, true) ;

				FileOutputStream fos = new FileOutputStream(pictureFile);
				bmFile.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				
				MyLogFile.WriteLogFile("HcpCaremaOfAll", "Thread ID :"+Thread.currentThread().getId()+" Image Ok");
				
			}
			catch(Exception e)
			{
				// A decode failure (decodeByteArray returning null) or a file error lands here and
				// is only logged, so TakePhoto's caller never learns of it.
				MyLogFile.WriteLogFile("HcpCaremaOfAll", "Thread ID :"+Thread.currentThread().getId()+" PictureCallback:"+e.toString()+"Path:"+mStrFilePath);
			}
		}
		
	};
	@Override
	public int TakePhoto(String strPath)
	{
		mStrFilePath = strPath ;
		// Removing the old file first means no earlier image remains at the path if this capture
		// fails.
		DeviceConfig.DeleteFile(mStrFilePath) ;
		if (mCamera != null)
		{
			// takePicture is asynchronous, so success here means only that the request was issued;
			// the file appears once mJpegCallback finishes.
			mCamera.takePicture(null, null, mJpegCallback) ;
		}
		return (mCamera==null)?ERROR_OPEN_DEVICE:ERROR_SUCCESS ;
	}
	
	/**********************************************************************************
	 * 函数名称: OpenDevice
	 * 功能描述: 打开摄像头
	 * 参数说明： 无
	 * 返回说明： 0:成功打开
	 *         -1:设备错误
	 *         
	 **********************************************************************************/
	@Override
	public int OpenDevice()
	{
		// An already open camera is reused; only the configuration below runs again.
		if (mCamera == null)
		{
			// Open the first front- or back-facing camera on the device.
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo() ;
			
			int cameraCount = Camera.getNumberOfCameras();
			for (int camIdx = 0; camIdx < cameraCount; camIdx++)
			{
				Camera.getCameraInfo(camIdx, cameraInfo);
				// Both facings are accepted, so the lowest camera index that is front- or
				// back-facing wins; with back at 0 and front at 1, camera 0 opens.
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK||cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					try {
						mCamera = Camera.open(camIdx);
					} catch (RuntimeException exception) {
						exception.printStackTrace() ;
						mCamera = null ;
					}
					// The loop stops at the first match even if its open failed, so later cameras
					// are not tried.
					break;
				}
			}
			
			if (mCamera != null)
			{
				MyLogFile.WriteLogFile("HcpCaremaOfAll", "Thread ID :"+Thread.currentThread().getId()+" OpenDevice ");
			}
			else
			{
				MyLogFile.WriteLogFile("HcpCaremaOfAll", "Thread ID :"+Thread.currentThread().getId()+" OpenDevice no Camera");
			}
			
		}
		
		// Runs on every call, reapplying parameters and restarting preview on the reused camera.
		if (mCamera != null)
		{
			try 
			{
				Camera.Parameters myParameters = mCamera.getParameters() ;
				myParameters.setPictureFormat(PixelFormat.JPEG) ;
				myParameters.setPreviewSize(640,480);
				mCamera.setParameters(myParameters);
				
				mCamera.setPreviewDisplay(mSurfaceHolder);
				mCamera.startPreview() ;
			}
			catch(IOException e)
			{
				// If attaching the preview surface fails, the camera is released so the method
				// returns -1 with nothing held.
				mCamera.release() ;
				mCamera = null ;
				MyLogFile.WriteLogFile("HcpCaremaOfAll", "OpenDevice:"+e.toString());
			}
		}
		
		
		return (mCamera==null)?ERROR_OPEN_DEVICE:ERROR_SUCCESS ;
	}
	
	
	/**********************************************************************************
	 * 函数名称: CloseDevice
	 * 功能描述: 关闭摄像头
	 * 参数说明： 无
	 * 返回说明： 0:成功
	 **********************************************************************************/
	@Override
	public int CloseDevice()
	{
		if (mCamera != null)
		{
			// Preview is stopped before release, and the field is cleared so a later OpenDevice
			// opens a new camera.
			mCamera.stopPreview() ;
		 	mCamera.release() ;
		 	mCamera = null ;
		 	MyLogFile.WriteLogFile("HcpCaremaOfAll", "CloseDevice Ok");
		}
		return ERROR_SUCCESS ;
	}
	
	/*
	获取设备状态
	
	 */
	@Override
	public int GetDeviceStatus()
	{
		// Reports success without querying the camera.
		return ERROR_SUCCESS ;
	}
	
	

}
