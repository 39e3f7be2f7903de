/*
 * Drives ShowViewScreen against ScreenStandIn. ShowView sets the screen's iPage, and
 * ShowTextToView stores text keyed by its two numbers. A silent screen makes both
 * getHardWareStatus and ShowView return 1.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;

import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ScreenStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShowViewScreenTest {
	private final ScreenStandIn mDevice = TestDevices.Start(TestDevices.mScreen);
	private final ShowViewScreen mScreen = HardWareFactory.getShowViewScreen();
	private final ErrorMessage mError = new ErrorMessage();

	@Test
	public void initAndStatus() {
		assertEquals(0, mScreen.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mScreen.getHardWareStatus(mError));
		assertEquals(0, mError.getErrorCode());
	}

	@Test
	public void showViewAndText() {
		assertEquals(0, mScreen.ShowView(3, mError));
		assertEquals(3, mDevice.iPage);
		assertEquals(0, mError.getErrorCode());
		assertEquals(0, mScreen.ShowTextToView(1, 2, "请取件", mError));
		// Key 0x0102 packs the first argument (1) in the high byte and the second (2) in the low
		// byte.
		assertEquals("请取件", mDevice.mTexts.get(0x0102));
		assertEquals(0, mError.getErrorCode());
	}

	@Test
	public void screenThatDoesNotAnswer() {
		mDevice.SetSilent(true);
		try {
			assertEquals(1, mScreen.getHardWareStatus(mError));
			assertEquals(1, mScreen.ShowView(2, mError));
		} finally {
			mDevice.SetSilent(false);
		}
	}
}
