/*
 * Adds a photo-capture call to the device control base, returning HcpErrorCode values.
 */
package com.ralvedex.hcp.control.Carema;

import com.ralvedex.hcp.control.HcpCtrlClass;

public abstract class HcpOfCaremaCtrl extends HcpCtrlClass
{
	/*
	 拍下个照片
	  strFilePath:图片文件  Jpeg效果
	  
	 */
	public abstract int TakePhoto(String strFilePath) ;
	
}
