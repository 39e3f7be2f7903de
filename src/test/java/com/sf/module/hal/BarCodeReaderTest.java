/*
 * Tests the barcode reader from HardWareFactory against the scanner started through TestDevices,
 * with the model set to HONEYWELL before each test. It covers init, status and version, a
 * presented code, cancellation from another thread and a timeout. It also reads one code for each
 * other SCANNING_TYPE through a fresh BarCodeReaderImpl.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;

import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.impl.BarCodeReaderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ScannerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BarCodeReaderTest {
	/**
	 * JUnit builds a new instance for each test, so these fields are set up again every time.
	 */
	private final ScannerStandIn mScanner = TestDevices.Start(TestDevices.mScanner);
	private final BarCodeReader mReader = HardWareFactory.getBarCodeReader();
	private final ErrorMessage mError = new ErrorMessage();

	@Before
	public void setUp() {
		mScanner.SetModel(ScannerStandIn.HONEYWELL);
	}

	@Test
	public void initStatusAndVersion() {
		assertEquals(0, mReader.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mReader.getHardWareStatus(mError));
		char[] szVersion = new char[256];
		assertEquals(0, mReader.getHardWareVersion(szVersion, mError));
		// trim drops the zero chars left after the text in the 256-char buffer.
		assertEquals("P_NAME:5680 HONEYWELL!", new String(szVersion).trim());
	}

	@Test
	public void presentedCodeIsRead() {
		mScanner.PresentCode("SF1234567890", false);
		char[] szCode = new char[256];
		assertEquals(0, mReader.startReadBarcode(5, szCode, mError));
		assertEquals(0, mError.getErrorCode());
		assertEquals("SF1234567890", new String(szCode).trim());
	}

	@Test
	public void cancelFromAnotherThread() throws InterruptedException {
		// The read blocks this thread while CancelLater calls cancelReadBarcode; a cancelled read
		// returns 1 with error 0x00010002, a different code from the timeout case.
		Thread mCancel = TestDevices.CancelLater(() -> mReader.cancelReadBarcode(new ErrorMessage()));
		assertEquals(1, mReader.startReadBarcode(10, new char[256], mError));
		assertEquals(0x00010002, mError.getErrorCode());
		mCancel.join();
	}

	@Test
	public void noCodeTimesOut() {
		// With no code presented, the read with timeout 1 returns 1 and sets error 0x00010003.
		assertEquals(1, mReader.startReadBarcode(1, new char[256], mError));
		assertEquals(0x00010003, mError.getErrorCode());
	}

	@Test
	public void everyOtherScanningType() {
		int[] iTypes = { ScannerStandIn.MINDE_ES4800AT, ScannerStandIn.MOTOROLA, ScannerStandIn.MINDE_FS380,
				ScannerStandIn.DEWO, ScannerStandIn.SZDY };
		try {
			for (int iType : iTypes) {
				TestDevices.WriteSetting("SCANNING_TYPE", String.valueOf(iType));
				// A new BarCodeReaderImpl is built after each setting write instead of reusing
				// mReader.
				BarCodeReader mTyped = new BarCodeReaderImpl();
				mScanner.SetModel(iType);
				mScanner.PresentCode("CODE-" + iType, iType == ScannerStandIn.MINDE_FS380);
				char[] szCode = new char[256];
				assertEquals("type " + iType, 0, mTyped.startReadBarcode(5, szCode, mError));
				assertEquals("type " + iType, "CODE-" + iType, new String(szCode).trim());
			}
		} finally {
			// Runs even when an assertion inside the loop fails.
			TestDevices.WriteSettings();
		}
	}
}
