package com.sf.module.hal;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.sf.module.hal.bean.BoxInfo;
import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.IoBoardStandIn;

@RunWith(RobolectricTestRunner.class)
public class BoxProcessorTest {
	private final IoBoardStandIn mBoard = TestDevices.Start(TestDevices.mIoBoard);
	private BoxProcessor mBox;
	private final ErrorMessage mError = new ErrorMessage();

	@Before
	public void setUp() {
		mBox = HardWareFactory.getBoxProcessor();
	}

	@Test
	public void initAndStatus() {
		assertEquals(0, mBox.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mBox.getHardWareStatus(mError));
		assertEquals(0, mError.getErrorCode());
	}
}
