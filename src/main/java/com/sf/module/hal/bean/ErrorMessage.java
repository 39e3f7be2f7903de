/*
 * Carries the code and optional text that a hardware call reports. With no text set, the text is
 * derived from the code.
 */
package com.sf.module.hal.bean;

public class ErrorMessage {
	private int errorCode = 0;
	private String errorInfo;
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public void setErrorInfo(String info){
		errorInfo = info;
	}

	/**
	 * Set text wins. Otherwise code 0 returns entry 0, and other codes are matched from position 1
	 * upward, returning the first hit; for example, 0x00050005 gives the no-paper text. An
	 * unmatched code returns an empty string.
	 */
	public String getErrorInfo() {
		if(errorInfo != null) return errorInfo;
		if (errorCode == 0) {
			return ErrorMessageTable.infoTable[0];
		}else
		{
			for (int i = 1; i < ErrorMessageTable.idxTable.length; i++) {
				if (errorCode == ErrorMessageTable.idxTable[i]) {
					return ErrorMessageTable.infoTable[i];
				}
			}
		}
		return "";
	}
	
}
