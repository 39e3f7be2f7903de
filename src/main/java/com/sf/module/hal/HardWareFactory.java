/*
 * Hands out one shared instance per hardware interface, creating each lazily on first request and
 * caching it in a static field. It also reads device settings through DeviceConfig, which the
 * static initializer loads before any method here runs. getCtrlBoxDevice picks between two
 * implementations by the stored device version. With version 0 it returns the same object as
 * getBoxProcessor, because BoxProcessor extends CtrlBoxDevice. The free methods only clear a cache
 * field, so the next get call builds a fresh instance.
 */
package com.sf.module.hal;

import com.sf.module.hal.impl.BarCodeReaderImpl;
import com.sf.module.hal.impl.BoxProcessorImpl;
import com.sf.module.hal.impl.CameraImpl;
import com.sf.module.hal.impl.CtrlBoxDeviceImpl;
import com.sf.module.hal.impl.GridBoxCtrlImpl;
import com.sf.module.hal.impl.IDCardReaderImpl;
import com.sf.module.hal.impl.KeyBoardCtrlImpl;
import com.sf.module.hal.impl.PrinterImpl;
import com.sf.module.hal.impl.RfidCardReaderImpl;
import com.sf.module.hal.impl.ShowViewScreenImpl;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.Motherboard.HcpMotherBoardOfYingfeiyun;

public class HardWareFactory {

	/**
	 * Picks the control-box implementation in getCtrlBoxDevice. It is 0 until SetDeviceVersion
	 * stores another value.
	 */
	private static int iDeviceVersion = 0;

	static {
		// Loads the device configuration once, on first use of the class. A failure is only
		// logged, so later property reads may return nothing.
		try {
			DeviceConfig.LoadPropertiesToDisk();
			DeviceConfig.UpdateConfig();
			// UpdateConfig has set the version from the settings file's VERSION, when it exists.
			MyLogFile.WriteLogFile("HardWareFactory", "HardWare Version:"
					+ iDeviceVersion);
		} catch (Exception e) {
			MyLogFile.WriteRunErrorLog("HardWareFactory", "load config:" + e.toString());
		}
	}

	/**
	 * An empty or missing MOTHERBOARD_TYPE falls back to detection: a detected board gives 0 and
	 * any other board gives 1. A set value is parsed, so "2" gives 2. A non-numeric value, or an
	 * exception during detection, is caught and gives 0.
	 */
	public static int GetMotherBoardType() {
		int iRst = 0;
		try {
			String strMotherBoardType = DeviceConfig
					.GetProperty("MOTHERBOARD_TYPE");
			if (strMotherBoardType == null || "".equals(strMotherBoardType)) {
				boolean bIsYingFeiYun = HcpMotherBoardOfYingfeiyun
						.IsThisMotherBoard();
				iRst = bIsYingFeiYun ? 0 : 1;
			} else {
				iRst = Integer.parseInt(strMotherBoardType);
			}
		} catch (Exception e) {
			iRst = 0;
		}
		return iRst;
	}

	public static void SetDeviceVersion(int iVersion) {
		iDeviceVersion = iVersion;
	}

	public static String[] getLogFileArray() {
		return DeviceConfig.getAllLogFilePath();
	}

	/**
	 * The value is not guarded, unlike GetMotherBoardType. A value that is not an integer makes
	 * parseInt throw NumberFormatException to the caller, and the same holds for getPaperHeight.
	 */
	public static int getPaperWidth() {
		return Integer.parseInt(DeviceConfig
				.GetProperty("PRINTER_PAGE_WIDTH"));
	}

	public static int getPaperHeight() {
		return Integer.parseInt(DeviceConfig
				.GetProperty("PRINTER_PAGE_HEIGHT"));
	}

	private static BarCodeReader mBarCodeReader = null;

	public static BarCodeReader getBarCodeReader() {
		if (mBarCodeReader == null) {
			mBarCodeReader = new BarCodeReaderImpl();
		}
		return mBarCodeReader;
	}

	private static BoxProcessor mBoxProcessor = null;

	public static BoxProcessor getBoxProcessor() {
		if (mBoxProcessor == null) {
			mBoxProcessor = new BoxProcessorImpl();
		}
		return mBoxProcessor;
	}

	/**
	 * The path is used only when nothing is cached yet. A later call with a different path returns
	 * the existing instance unchanged.
	 */
	public static BoxProcessor getBoxProcessor(String strIniFilePath) {
		if (mBoxProcessor == null) {
			mBoxProcessor = new BoxProcessorImpl(strIniFilePath);
		}
		return mBoxProcessor;
	}

	/**
	 * Always returns true, because the field was just set to null. With version 0 this also drops
	 * the object that getCtrlBoxDevice returns.
	 */
	public static boolean freeBoxProcessor() {
		mBoxProcessor = null;
		if (mBoxProcessor == null) {
			return true;
		} else {
			return false;
		}
	}

	private static CtrlBoxDevice mCtrlBoxDevice = null;

	/**
	 * Version 0 shares the BoxProcessor instance. Any other version keeps its own
	 * CtrlBoxDeviceImpl, which no method in this class clears.
	 */
	public static CtrlBoxDevice getCtrlBoxDevice() {
		if (iDeviceVersion == 0) {
			return getBoxProcessor();
		} else {
			if (mCtrlBoxDevice == null) {
				mCtrlBoxDevice = new CtrlBoxDeviceImpl();
			}
			return mCtrlBoxDevice;
		}
	}

	private static Camera mCamera = null;

	public static Camera getCamera() {
		if (mCamera == null) {
			mCamera = new CameraImpl();
		}
		return mCamera;
	}

	private static RfidCardReader mRfidCardReader = null;

	public static RfidCardReader getRfidCardReader() {
		if (mRfidCardReader == null) {
			mRfidCardReader = new RfidCardReaderImpl();
		}
		return mRfidCardReader;
	}

	private static Printer mPrinter = null;

	public static Printer getPrinter() {
		if (mPrinter == null) {
			mPrinter = new PrinterImpl();
		}
		return mPrinter;
	}

	private static IDCardReader mIDCardReader = null;

	public static IDCardReader getIDCardReader() {
		if (mIDCardReader == null) {
			mIDCardReader = new IDCardReaderImpl();
		}
		return mIDCardReader;
	}

	/**
	 * As with getBoxProcessor(String), the path takes effect only when no reader is cached.
	 */
	public static IDCardReader getIDCardReader(String strIniPath) {
		if (mIDCardReader == null) {
			mIDCardReader = new IDCardReaderImpl(strIniPath);
		}
		return mIDCardReader;
	}

	/**
	 * Always returns true; the next getIDCardReader call creates a new reader.
	 */
	public static boolean freeIDCardReader() {
		mIDCardReader = null;
		if (mIDCardReader == null) {
			return true;
		} else {
			return false;
		}
	}

	private static GridBoxCtrl mGridBoxCtrl = null;

	public static GridBoxCtrl getGridBoxCtrl() {
		if (mGridBoxCtrl == null) {
			mGridBoxCtrl = new GridBoxCtrlImpl();
		}
		return mGridBoxCtrl;
	}

	private static KeyBoardCtrl mKeyBoardCtrl = null;

	public static KeyBoardCtrl getKeyBoardCtrl() {
		if (mKeyBoardCtrl == null) {
			mKeyBoardCtrl = new KeyBoardCtrlImpl();
		}
		return mKeyBoardCtrl;
	}

	private static ShowViewScreen mShowViewScreen = null;

	public static ShowViewScreen getShowViewScreen() {
		if (mShowViewScreen == null) {
			mShowViewScreen = new ShowViewScreenImpl();
		}
		return mShowViewScreen;
	}

}
