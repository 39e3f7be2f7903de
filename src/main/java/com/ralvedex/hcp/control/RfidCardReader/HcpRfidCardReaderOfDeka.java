/*
 * Wraps a USB RFID card reader driven through T10DriverPresenter. OpenDevice creates one shared
 * presenter and starts the device. WaitCardConnect keeps asking the reader to select a card and
 * waits for asynchronous listener callbacks to set static flags. GetSn then requests the serial
 * number and waits a fixed time for the callback to store it. It then beeps and returns the last
 * eight characters as a decimal number. The presenter, flags and serial string are static, so
 * every instance shares them, and MyFinalize ends the device for all of them.
 */
package com.ralvedex.hcp.control.RfidCardReader;

import android.app.PendingIntent;
import android.content.Intent;

import com.decard.t10_library.presenter.T10DriverPresenter;
import com.decard.t10_library.view.impl.OnNewsReportListener;
import com.decard.t10_library.view.impl.OnSendCommandsCallback;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/**
 * 德卡读卡器
 *
 */
public class HcpRfidCardReaderOfDeka extends HcpOfRfidCardReaderCtrl {
	/**
	 * Broadcast action for the PendingIntent the driver uses when requesting USB permission.
	 */
	private final static String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * Public and static, so all instances share it. It is null until OpenDevice runs and again
	 * after MyFinalize.
	 */
	public static T10DriverPresenter mPresenter = null;

	/*** 连接 card type A *******/
	private final String strSelectType = "52";

	/*** 读取卡片序列号 *****/
	private final String strContactOne = "93";

	/**
	 * These flags are written from driver callbacks. WaitCardConnect polls bIsConnectCard and
	 * bIsMakeError.
	 */
	private static boolean bIsConnectDev = false;// 设备是否连接好
	private static boolean bIsConnectCard = false; // 是否连卡连上
	private static boolean bIsMakeError = false;

	/**
	 * Filled by the GetSn callback. GetSn clears it before each request so a stale number is not
	 * reused.
	 */
	private static String mStrSn = "";// 卡片序列号

	private SelfCommand mSelfCmd = new SelfCommand();// 接口CallBack

	/**
	 * Command forwards a command string to the presenter, while the interface callbacks only log.
	 */
	private class SelfCommand implements OnSendCommandsCallback {
		public boolean Command(T10DriverPresenter presenter, String strCommand) {
			presenter.sendCommandStr(strCommand);
			return true;
		}

		@Override
		public void onNewReceive(boolean isReceiveIDCard, boolean isMCard, Object object) {
			MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
					"OnSendCommandsCallback onNewReceive");
		}

		@Override
		public void onRSLoading() {
			MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
					"OnSendCommandsCallback onRSLoading");
		}

		@Override
		public void showHnitMsg(String strText) {
			MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
					"OnSendCommandsCallback showHnitMsg");
		}
	}

	@Override
	public int SetParam(String strDevPath, int iParam) {
		return 0;
	}

	/**
	 * 检查接口是否连通
	 */
	private void DeviceTestConnectCard() {
		// Does nothing when no presenter exists or it reports no device, so the flags stay unset
		// until a later poll.
		if ((mPresenter != null) && (mPresenter.isDeviceConnected())) {
			// The reply arrives asynchronously. Any reply marks the device as reachable, and only
			// "0000" marks a card as present.
			mPresenter.functionCard(strSelectType, new OnNewsReportListener() {
				@Override
				public void isError(String s) {
					MyLogFile.WriteRunErrorLog("HcpRfidCardReaderOfDeka",
							"DeviceTest Error: " + s);
					bIsMakeError = true;
				}

				@Override
				public void onReceiveData(String s) {
					bIsConnectDev = true;
					if (s.equals("0000")) {
						bIsConnectCard = true;
					}
					MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
							"DeviceTest ReceiveData: " + s);
				}
			});
		}
	}

	/**
	 * @Function: 等待卡片连接
	 * @return 0 成功 其他为错误码
	 * @param iTimeOut
	 */
	@Override
	public int WaitCardConnect(int iTimeOut) {
		// Each poll waits this long before checking the flags, so a card is noticed up to about
		// 300 ms after its reply.
		final int iWaitDelayTimes = 300;/* 暂停多少ms */
		// Both flags are reset so that results from an earlier wait cannot end this one.
		bIsConnectCard = false;
		bIsMakeError = false;
		int iRst = 0;

		// A timeout of 0 sets m_bIsCanceled, so the loop is skipped and -5 is returned at once. A
		// timeout of 5 lets polling run for 5000 ms.
		SetTimeOut(iTimeOut);
		long lBegin = System.currentTimeMillis();
		long lEnd = lBegin;

		while (((lEnd - lBegin) < (1000 * m_iTimeOut)) && (!m_bIsCanceled)) {
			DeviceTestConnectCard();
			MyStringFormat.uSleep(iWaitDelayTimes);
			try {
				if (bIsConnectCard) {
					MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
							"WaitCardConnect Ok");
					break;
				} else if (bIsMakeError) {
					// An error reply ends the device through MyFinalize, so OpenDevice must run
					// again before the reader is used.
					iRst = -6;
					MyFinalize();
					MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
							"WaitCardConnect Error");
					break;
				}
			} catch (Exception e) {
				iRst = -6;
				MyFinalize();
				MyLogFile
						.WriteLogFile("HcpRfidCardReaderOfDeka",
								"WaitCardConnect Exception:" + e.toString());
			}
			lEnd = System.currentTimeMillis();
		}

		// Cancellation takes priority over timeout. Otherwise the result is -4 if the full time
		// elapsed, 0 if a card was found, or -6 after an error.
		if (m_bIsCanceled) {
			MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
					"WaitCardConnect Cancel");
			return -5;
		}
		if ((lEnd - lBegin) >= (1000 * iTimeOut)) {
			MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
					"WaitCardConnect Timeout");
			return -4;
		}
		return iRst;
	}

	/**
	 * 异或校验
	 * 
	 * @param pszData
	 * @param iLength
	 * @return
	 */
	private byte GetCheckSum(byte[] pszData, int iLength) {
		// XORs bytes 0 to iLength-1. Beep passes length-2, so the checksum slot and the final byte
		// are left out.
		byte bRtn = pszData[0];
		for (int iLoop = 1; iLoop < iLength; iLoop++) // 故意要小于iLength
		{
			bRtn = (byte) (bRtn ^ pszData[iLoop]);
			bRtn = (byte) (bRtn & 0xFF);
		}
		return bRtn;
	}

	/**
	 * 声音
	 * 
	 * @param iTimes
	 * @return
	 */
	private boolean Beep(int iTimes) {
		try {
			// Routes Command through mSelfCmd. If mPresenter is null, the exception is caught and
			// logged and true is still returned.
			mPresenter.setSendCommandsInfoView(mSelfCmd);// 设置指令接口实现方式
			byte[] szMsg = new byte[] { 0x02, 0x00, 0x00, 0x00, 0x05, 0x01,
					0x01, 0x11, 0x00, 0x00, 0x00, 0x03 };
			// The duration is written high byte first into bytes 8 and 9. For 100 they become 0x00
			// and 0x64, and the XOR checksum in byte 10 comes to 0x72.
			szMsg[8] = (byte) ((iTimes & 0xFF00) >> 8);
			szMsg[9] = (byte) ((iTimes & 0x00FF) >> 0);
			szMsg[10] = GetCheckSum(szMsg, szMsg.length - 2);
			char[] szSendMsg = new char[1024];

			// The frame is sent as the text string that BcdToString produces, not as raw bytes.
			int iRstLength = MyStringFormat.BcdToString(szMsg, szMsg.length,
					szSendMsg);
			String strCmd = new String(szSendMsg, 0, iRstLength);
			MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka", "Beep: "
					+ strCmd);
			mSelfCmd.Command(mPresenter, strCmd);
			// Waits for the beep duration plus 200 ms so the next command does not overlap the
			// beep.
			MyStringFormat.uSleep(iTimes + 200);
		} catch (Exception ex) {
			MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
					"Beep Expression:" + ex.toString());
		}
		return true;
	}

	/**
	 * 获取序列号
	 */
	@Override
	public int GetSn(char[] pRst) {
		final int iWaitMs = 300;
		int iRst = -6;

		mStrSn = "";
		// mPresenter is used without a null check, so OpenDevice must have run since the last
		// MyFinalize.
		mPresenter.contactEqualsFun(strContactOne, new OnNewsReportListener() {
			@Override
			public void isError(String s) {
				MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
						"GetSn Error: " + s);
				bIsMakeError = true;
			}

			@Override
			public void onReceiveData(String s) {
				MyLogFile.WriteLogFile("HcpRfidCardReaderOfDeka",
						"GetSn ReceiveData: " + s);
				mStrSn = s;
			}
		});

		// The serial number arrives in a callback. After a fixed 300 ms wait, whatever mStrSn
		// holds is used, and a later reply is missed.
		MyStringFormat.uSleep(iWaitMs);
		// Only replies longer than 8 characters are accepted. Shorter or missing replies return
		// -6.
		if (mStrSn.length() > 8) {
			String strRst = mStrSn.substring(mStrSn.length() - 8,
					mStrSn.length());
			strRst = strRst.trim(); // 取后8个字符
			Beep(100);

			byte[] szRst = new byte[260];
			// The four bytes are combined with szRst[0] as the lowest byte. For example, bytes
			// 0x11, 0x22, 0x33, 0x44 give 0x44332211, which is written as "1144201745".
			MyStringFormat.StringToBcd(strRst, strRst.length(), szRst);
			String strRstLong = Long
					.toString(((long) (szRst[0] & 0xFF) << 0)
							| ((long) (szRst[1] & 0xFF) << 8)
							| ((long) (szRst[2] & 0xFF) << 16)
							| ((long) (szRst[3] & 0xFF) << 24));
			// Only the digits are copied, so pRst must hold up to 10 chars, the length of the
			// largest 32-bit value.
			for (int iLoop = 0; iLoop < strRstLong.length(); iLoop++) {
				pRst[iLoop] = strRstLong.charAt(iLoop);
			}
			return 0;
		}
		return iRst;
	}

	/**
	 * 读取段区数据
	 */
	@Override
	public int ReadBlockData(byte bBlock, int iKeyType, byte[] pszKey,
			byte[] pRst) {
		return 0;
	}

	@Override
	public int OpenDevice() {
		// The presenter and its USB permission intent are created once and reused until MyFinalize
		// clears them.
		if (mPresenter == null) {
			mPresenter = T10DriverPresenter.getInstance(mContext);
			PendingIntent permissionIntent = PendingIntent.getBroadcast(
					mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
			mPresenter.setPermissionIntent(permissionIntent); // 设置usb权限
			MyStringFormat.uSleep(500);
		}
		// Makes up to three start attempts with 500 ms waits. The result is 0 in every case, and
		// GetDeviceStatus reports whether the device actually connected.
		for (int iLoop = 0; iLoop < 3; iLoop++) // 总共试探3次
		{
			if (!mPresenter.isDeviceConnected()) {
				mPresenter.beginDevice();
				MyStringFormat.uSleep(500);
			} else {
				break;
			}
		}
		return 0;
	}

	protected void MyFinalize() {
		if (mPresenter != null) {
			mPresenter.endDevice();
			mPresenter = null;
		}
	}

	@Override
	public int CloseDevice() {
		return 0;
	}

	@Override
	public int FormatDevice() {
		return 0;
	}

	@Override
	public int GetDeviceStatus() {
		// Returns 0 only when a presenter exists and reports a connected device, otherwise -6.
		return ((mPresenter != null) && mPresenter.isDeviceConnected()) ? 0
				: -6;
	}
}
