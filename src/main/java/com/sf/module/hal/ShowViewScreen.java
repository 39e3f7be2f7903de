package com.sf.module.hal;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * Output is chosen by view number: ShowView switches views, and ShowTextToView writes one line of
 * a numbered view. ErrorMessageTable defines no codes for this type.
 */
public interface ShowViewScreen extends HardWare {

	/**
	 * 函数名 功能描述 ShowView 显示某一界面
	 * 
	 * @param nViewNo
	 *            参考宏定义
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */
	public abstract int ShowView(int nViewNo, ErrorMessage errorMessage);

	/**
	 * 函数名 功能描述 ShowTextToView 显示某视图框中某行的内容
	 * 
	 * @param nViewNo
	 *            视图编号
	 * @param nLine
	 *            行编号
	 * @param strText
	 *            具体显示内容
	 * @param errorMessage
	 *            调用后的错误信息(参照"ErrorMessager")
	 * @return 调用后的错误码(参照"DefaultError")
	 */

	public abstract int ShowTextToView(int nViewNo, int nLine, String strText,
			ErrorMessage errorMessage);
}
