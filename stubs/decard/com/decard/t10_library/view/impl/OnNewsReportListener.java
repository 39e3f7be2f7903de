/*
 * Stand-in for the Decard T10 library's listener: the vendor's library for its USB card reader
 * can't be had, so this folder holds a plain replacement with only the members the project calls.
 */
package com.decard.t10_library.view.impl;

public interface OnNewsReportListener {
	void isError(String strError);

	void onReceiveData(String strData);
}
