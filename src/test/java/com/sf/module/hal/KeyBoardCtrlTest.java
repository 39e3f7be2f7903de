/*
 * Drives KeyBoardCtrl against KeypadStandIn. startInput and stopInput switch the keypad's bIsInput
 * flag. Keys pressed on the keypad are read back by getKeyPressData, which puts their count in the
 * error code. A silent keypad makes getHardWareStatus return 1.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.KeypadStandIn;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardCtrlTest {
	private final KeypadStandIn mKeypad = TestDevices.Start(TestDevices.mKeypad);
	private final KeyBoardCtrl mKeyBoard = HardWareFactory.getKeyBoardCtrl();
	private final ErrorMessage mError = new ErrorMessage();

	@Test
	public void inputPressedKeysAndStop() throws InterruptedException {
		assertEquals(0, mKeyBoard.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mKeyBoard.startInput(mError));
		assertTrue(mKeypad.bIsInput);
		mKeypad.PressKeys("12#");
		// The 200 ms pause gives the pressed keys time to reach the reader before getKeyPressData
		// runs.
		Thread.sleep(200);
		byte[] szKeys = new byte[256];
		assertEquals(0, mKeyBoard.getKeyPressData(szKeys, mError));
		// The count 3 matches "12#", and the buffer holds the raw key bytes in press order.
		assertEquals(3, mError.getErrorCode());
		assertArrayEquals("12#".getBytes(), Arrays.copyOf(szKeys, 3));
		assertEquals(0, mKeyBoard.stopInput(mError));
		assertTrue(!mKeypad.bIsInput);
	}

	@Test
	public void statusAndVersion() {
		assertEquals(0, mKeyBoard.getHardWareStatus(mError));
		char[] szVersion = new char[256];
		assertEquals(0, mKeyBoard.getHardWareVersion(szVersion, mError));
		// The version buffer is '\0'-padded, and trim removes the padding before comparing.
		assertEquals("ZT598 KEYPAD 2.1", new String(szVersion).trim());
	}

	@Test
	public void keypadThatDoesNotAnswer() {
		mKeypad.SetSilent(true);
		try {
			assertEquals(1, mKeyBoard.getHardWareStatus(mError));
			// 589825 is 0x00090001.
			assertEquals(589825, mError.getErrorCode());
		} finally {
			mKeypad.SetSilent(false);
		}
	}
}
