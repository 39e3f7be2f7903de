/*
 * Stand-in for the Decard T10 library's command callback (see OnNewsReportListener).
 */
package com.decard.t10_library.view.impl;

public interface OnSendCommandsCallback {
	void onNewReceive(boolean isReceiveIDCard, boolean isMCard, Object object);

	void onRSLoading();

	void showHnitMsg(String strText);
}
