/*
 * Checks that ErrorMessage turns a code into its text, gives empty text for an unknown code, and
 * returns text set with setErrorInfo in place of the code's own text.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;

import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Test;

public class ErrorMessageTest {

	private static String Info(int iCode) {
		ErrorMessage mError = new ErrorMessage();
		mError.setErrorCode(iCode);
		return mError.getErrorInfo();
	}

	@Test
	public void textForACode() {
		assertEquals("超时未响应", Info(0x00010003));
		assertEquals("打印机缺纸错误", Info(0x00050005));
		assertEquals("操作成功", Info(0));
		assertEquals("", Info(0x00123456));
	}

	@Test
	public void setTextWins() {
		ErrorMessage mError = new ErrorMessage();
		mError.setErrorCode(0x00010003);
		mError.setErrorInfo("25.0/-10.0");
		assertEquals("25.0/-10.0", mError.getErrorInfo());
	}
}
