/*
 * Stand-in for the Decard T10 library's presenter and the USB card reader behind it: the vendor's
 * library can't be had. One shared instance; beginDevice connects the reader and endDevice
 * disconnects it; a caller lays a card on the reader with PresentCard. Answers arrive
 * synchronously on the listener.
 */
package com.decard.t10_library.presenter;

import android.app.PendingIntent;
import android.content.Context;

import com.decard.t10_library.view.impl.OnNewsReportListener;
import com.decard.t10_library.view.impl.OnSendCommandsCallback;

public class T10DriverPresenter {
	private static T10DriverPresenter mInstance = null;

	private boolean bIsConnected = false;
	private String strCardUid = null;
	private PendingIntent mPermissionIntent = null;
	private OnSendCommandsCallback mCommandsCallback = null;

	public static synchronized T10DriverPresenter getInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new T10DriverPresenter();
		}
		return mInstance;
	}

	public void setPermissionIntent(PendingIntent mIntent) {
		mPermissionIntent = mIntent;
	}

	public synchronized void beginDevice() {
		bIsConnected = true;
	}

	public synchronized void endDevice() {
		bIsConnected = false;
	}

	public synchronized boolean isDeviceConnected() {
		return bIsConnected;
	}

	/**
	 * "52" selects a type A card: "0000" when one lies on the reader, "6A82" when none does.
	 */
	public void functionCard(String strType, OnNewsReportListener mListener) {
		String strCard;
		synchronized (this) {
			if (!bIsConnected) {
				strCard = null;
			} else {
				strCard = (strCardUid != null) ? "0000" : "6A82";
			}
		}
		if (strCard == null) {
			mListener.isError("device not connected");
		} else {
			mListener.onReceiveData(strCard);
		}
	}

	/**
	 * "93" reads the card's UID: the status "0000" followed by the UID in hex.
	 */
	public void contactEqualsFun(String strCmd, OnNewsReportListener mListener) {
		String strUid;
		synchronized (this) {
			strUid = (bIsConnected && strCardUid != null) ? strCardUid : null;
		}
		if (strUid == null) {
			mListener.isError("no card");
		} else {
			mListener.onReceiveData("0000" + strUid);
		}
	}

	public void sendCommandStr(String strCommand) {
	}

	public void setSendCommandsInfoView(OnSendCommandsCallback mCallback) {
		mCommandsCallback = mCallback;
	}

	public synchronized void PresentCard(String strUidHex) {
		strCardUid = strUidHex;
	}
}
