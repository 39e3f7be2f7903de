/*
 * Holds one static device object per *_PATH link under strPtyDir, plus the settings file that
 * points the program at those links. WriteSettings and WriteSetting always write the whole file,
 * built from the mother board's defaults, then call DeviceConfig.UpdateConfig so the change takes
 * effect at once. Tests use Start to run a device with replies on, and CancelLater to end a
 * blocking read from a second thread.
 */
package com.sf.module.hal;

import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.hcp.control.Motherboard.HcpMotherBoardOfQunzhi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.GpioBoardStandIn;
import standin.GridBoxStandIn;
import standin.IdCardReaderStandIn;
import standin.IoBoardStandIn;
import standin.KeypadStandIn;
import standin.PrinterStandIn;
import standin.PtyDevice;
import standin.RfidReaderStandIn;
import standin.ScannerStandIn;
import standin.ScreenStandIn;

/**
 * Writes the settings file once, before HardWareFactory is first used, with every *_PATH at its
 * own pty link, and starts the stand-ins that a test asks for.
 */
public class TestDevices {
	public static final String strPtyDir = "/tmp/snbc-pty/";

	/**
	 * The "AB" given to this board and to the grid box matches IOCABINET_LIST = AB, which Settings
	 * writes.
	 */
	public static final IoBoardStandIn mIoBoard = new IoBoardStandIn(strPtyDir + "IOCABINET", "AB");
	public static final GpioBoardStandIn mGpioBoard = new GpioBoardStandIn(strPtyDir + "GPIO");
	public static final GridBoxStandIn mGridBox = new GridBoxStandIn(strPtyDir + "GRIDBOX", "AB");
	public static final ScannerStandIn mScanner = new ScannerStandIn(strPtyDir + "SCANNING");
	public static final PrinterStandIn mPrinter = new PrinterStandIn(strPtyDir + "PRINTER");
	public static final IdCardReaderStandIn mIdCardReader = new IdCardReaderStandIn(strPtyDir + "IDCARDREADER");
	public static final RfidReaderStandIn mRfidReader = new RfidReaderStandIn(strPtyDir + "CARDREADER");
	/**
	 * The link name must equal its key's prefix, because Settings builds every path as strPtyDir
	 * plus that prefix; KAYBOARD is used as it stands.
	 */
	public static final KeypadStandIn mKeypad = new KeypadStandIn(strPtyDir + "KAYBOARD");
	public static final ScreenStandIn mScreen = new ScreenStandIn(strPtyDir + "SCREEN");

	static {
		WriteSettings();
	}

	/**
	 * The mother board's defaults, with the test's ports and cabinets.
	 */
	public static String Settings() {
		// (?m) makes ^ and $ match at each line. A line "PRINTER_PATH = x" becomes "PRINTER_PATH =
		// " + strPtyDir + "PRINTER". The cabinet replace matches only the exact "A\r\n" line.
		return HcpMotherBoardOfQunzhi.GetDefaultPro()
				.replaceAll("(?m)^(\\w+)_PATH = .*$", "$1_PATH = " + strPtyDir + "$1")
				.replace("IOCABINET_LIST = A\r\n", "IOCABINET_LIST = AB\r\n");
	}

	public static void WriteSettings() {
		WriteSettings(Settings());
	}

	/**
	 * The test's settings with one key changed, loaded as the program loads them.
	 */
	public static void WriteSetting(String strKey, String strValue) {
		// The pattern allows any spaces before '='. An empty value writes "KEY = ", which
		// DeviceSettingsTest uses for MOTHERBOARD_TYPE. A key not in the defaults leaves the file
		// unchanged.
		WriteSettings(Settings().replaceAll("(?m)^" + strKey + " *=.*$", strKey + " = " + strValue));
	}

	public static void WriteSettings(String strSettings) {
		try {
			// Parent directories are created so the first write works on a fresh tree. An
			// IOException is rethrown unchecked, so a failed write fails the static initialiser or
			// the test.
			new File(DeviceConfig.GetPropertiesPath()).getParentFile().mkdirs();
			try (FileOutputStream mOut = new FileOutputStream(DeviceConfig.GetPropertiesPath())) {
				mOut.write(strSettings.getBytes());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		DeviceConfig.UpdateConfig();
	}

	/**
	 * Runs a cancel call from another thread half a second from now.
	 */
	public static Thread CancelLater(Runnable mCancel) {
		Thread mThread = new Thread(() -> {
			try {
				// After 500 ms the cancel runs. An interrupt during the sleep skips the cancel and
				// restores the thread's interrupt flag.
				Thread.sleep(500);
				mCancel.run();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		mThread.start();
		return mThread;
	}

	public static <T extends PtyDevice> T Start(T mDevice) {
		try {
			mDevice.Start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Every Start turns replies back on, so a device left silent by one test answers for the
		// next. Any exception from Start is wrapped unchecked.
		mDevice.SetSilent(false);
		return mDevice;
	}
}
