package com.sf.module.hal;

import android.content.Context;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * Base of every device interface here. Each call returns an int code and explains it through the
 * ErrorMessage passed in.
 */
public interface HardWare {
	/**
	 * 函数名    功能描述  
	 * init 硬件初始化
	 * @param context 框架Context
	 * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int init(Context context,ErrorMessage errorMessage);
	
	/**
	 * 函数名    功能描述  
	 * getHardWareStatus 获取硬件状态
	 * @param errorMessage 调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int getHardWareStatus(ErrorMessage errorMessage);
}
