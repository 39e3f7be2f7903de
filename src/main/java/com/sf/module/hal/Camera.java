package com.sf.module.hal;

import android.view.SurfaceView;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * Camera_* codes use 0x0004xxxx. Camera_ErrorFileSave (0x00040002) is the failure specific to
 * takePhoto's file path.
 */
public interface Camera extends HardWare {

	/**
	 * 函数名 功能描述 setParam 设置参数(要严格按照Camera的初始化顺序来)
	 * 
	 * @param surfaceView
	 *            预览的surfaceview
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int setParam(SurfaceView surfaceView,
			ErrorMessage errorMessage);

	/**
	 * 函数名 功能描述 takePhoto 拍照
	 * 
	 * @param filePath
	 *            结果保存路径(不能超出256个字符)
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */

	public abstract int takePhoto(String filePath, ErrorMessage errorMessage);

}
