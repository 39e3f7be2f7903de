/*
 * Drives the Printer from HardWareFactory against PrinterStandIn, whose TakePrinted returns the
 * bytes received so far. setUp reconnects the printer, clears the paper flags, waits 100 ms and
 * drains bytes left by earlier tests. Printed waits 200 ms before taking the new bytes, so the
 * byte checks rely on both pauses. getHasPaper, getNearEndPaper and getPageWidth return 0 and
 * report their result in the error code.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralvedex.comm.MySerialPort;
import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;

import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
	private final PrinterStandIn mDevice = TestDevices.Start(TestDevices.mPrinter);
	private final Printer mPrinter = HardWareFactory.getPrinter();
	private final ErrorMessage mError = new ErrorMessage();

	@Before
	public void setUp() throws InterruptedException {
		mDevice.bConnected = true;
		mDevice.bPaperOut = false;
		mDevice.bPaperNearEnd = false;
		Thread.sleep(100);
		mDevice.TakePrinted();
	}

	private byte[] Printed() throws InterruptedException {
		Thread.sleep(200);
		return mDevice.TakePrinted();
	}

	@Test
	public void initAndStatus() throws InterruptedException {
		assertEquals(0, mPrinter.init(RuntimeEnvironment.getApplication(), mError));
		// init sends exactly these six bytes and nothing else.
		assertArrayEquals(new byte[] { 0x1B, 0x3D, 0x01, 0x1D, 0x61, 0x00 }, Printed());
		assertEquals(0, mPrinter.getHardWareStatus(mError));
		mDevice.bConnected = false;
		assertEquals(1, mPrinter.getHardWareStatus(mError));
		// A disconnected printer gives 1 and 327681, which is 0x00050001.
		assertEquals(327681, mError.getErrorCode());
	}

	@Test
	public void cpclTextArrivesAsGbk() throws InterruptedException {
		String strCpcl = "! 0 200 200 400 1\r\nTEXT 55 0 10 10 顺丰快递柜\r\nPRINT\r\n";
		assertEquals(0, mPrinter.printRawData(strCpcl, mError));
		// The text, including the Chinese characters, reaches the printer encoded as GBK.
		assertArrayEquals(strCpcl.getBytes(Charset.forName("GBK")), Printed());
	}

	@Test
	public void sendRawDataSendsTheFirstBytes() throws InterruptedException {
		assertEquals(0, mPrinter.sendRawData("ABCDEFGH".getBytes(), 5, mError));
		// Only the first 5 of the 8 bytes are sent.
		assertArrayEquals("ABCDE".getBytes(), Printed());
	}

	@Test
	public void printDrawDataAndCutPaper() throws InterruptedException {
		assertEquals(0, mPrinter.printDrawData(mError));
		assertEquals(0, mPrinter.cutPaper(mError));
		// printDrawData sends nothing here; the only bytes received are cutPaper's four.
		assertArrayEquals(new byte[] { 0x1D, 0x56, 0x42, 0x00 }, Printed());
	}

	@Test
	public void paperPresentAndOut() {
		assertEquals(0, mPrinter.getHasPaper(mError));
		assertEquals(0, mError.getErrorCode());
		mDevice.bPaperOut = true;
		assertEquals(0, mPrinter.getHasPaper(mError));
		// Paper out still returns 0. The state is in the code 327685, which is 0x00050005, the
		// code ErrorMessageTest checks.
		assertEquals(327685, mError.getErrorCode());
	}

	@Test
	public void paperPlentyAndNearEnd() {
		assertEquals(0, mPrinter.getNearEndPaper(mError));
		assertEquals(0, mError.getErrorCode());
		mDevice.bPaperNearEnd = true;
		assertEquals(0, mPrinter.getNearEndPaper(mError));
		// Near-end paper is reported with the same code as paper out.
		assertEquals(327685, mError.getErrorCode());
	}

	@Test
	public void pageWidthAndVersion() {
		assertEquals(0, mPrinter.getPageWidth(mError));
		// The page width comes back in the error code, here 80.
		assertEquals(80, mError.getErrorCode());
		char[] szVersion = new char[256];
		assertEquals(0, mPrinter.getHardWareVersion(szVersion, mError));
		assertEquals("SNBC BTP-L580 V3.01", new String(szVersion).trim());
	}

	@Test
	public void releaseThenUseAgain() {
		assertEquals(0, mPrinter.releasePrinterDevice(mError));
		// The printer remains usable after releasePrinterDevice: the next call returns 0.
		assertEquals(0, mPrinter.getHardWareStatus(mError));
	}

	@Test
	public void printerThatDoesNotAnswer() {
		mDevice.SetSilent(true);
		try {
			assertEquals(1, mPrinter.getHardWareStatus(mError));
			assertEquals(327681, mError.getErrorCode());
			assertEquals(1, mPrinter.getPageWidth(mError));
			// Each call fails with its own code: status gives 0x00050001, page width 0x00050002
			// (327682).
			assertEquals(327682, mError.getErrorCode());
		} finally {
			mDevice.SetSilent(false);
		}
	}

	@Test
	public void portThatDoesNotOpen() {
		// The port is released so that a separate MySerialPort can hold it. getPageWidth then
		// cannot use it and returns 1 with 327681, the same code a disconnected printer gives. The
		// finally closes the held port.
		mPrinter.releasePrinterDevice(mError);
		MySerialPort mHeld = new MySerialPort();
		mHeld.SetParam(mDevice.GetPath(), 9600);
		assertEquals(0, mHeld.OpenSerialPort());
		try {
			assertEquals(1, mPrinter.getPageWidth(mError));
			assertEquals(327681, mError.getErrorCode());
		} finally {
			mHeld.CloseSerialPort();
		}
	}
}
