package com.sf.module.hal;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * KeyBoard_* codes share their values with GasBox_* (0x00090001, 0x00090002, 0x00090004). An error
 * text looked up from a keyboard code is therefore the GasBox entry.
 */
public interface KeyBoardCtrl extends HardWare {

	/**
	 * 函数名 功能描述 startInput 启动键盘读取
	 * 
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int startInput(ErrorMessage errorMessage);

	/**
	 * 函数名 功能描述 stopInput 停止键盘读取
	 * 
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int stopInput(ErrorMessage errorMessage);

	/**
	 * 函数名 功能描述 getKeyPressData 获取键盘数据
	 * 
	 * @param bKeyData
	 *            按键数据
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */

	public abstract int getKeyPressData(byte[] bKeyData,
			ErrorMessage errorMessage);

	/**
	 * 函数名 功能描述 getHardWareVersion 获取键盘硬件版本信息
	 * 
	 * @param cVersion
	 *            读到的版本号(不能超出256个字符)
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int getHardWareVersion(char[] cVersion,
			ErrorMessage errorMessage);
}
