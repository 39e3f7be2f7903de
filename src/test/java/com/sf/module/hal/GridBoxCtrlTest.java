/*
 * Exercises GridBoxCtrl against GridBoxStandIn, using box lists built by BoxProcessorTest.Boxes.
 * openBoxDoors marks the named boxes open on the controller. getAllBoxInfo then fills each
 * BoxInfo's open status, "1" for open and "0" for shut, in the list's own order.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;

import com.sf.module.hal.bean.BoxInfo;
import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.GridBoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class GridBoxCtrlTest {
	/**
	 * As a field initialiser, the controller is started before the factory lookup on the next line
	 * runs.
	 */
	private final GridBoxStandIn mController = TestDevices.Start(TestDevices.mGridBox);
	private final GridBoxCtrl mGrid = HardWareFactory.getGridBoxCtrl();
	private final ErrorMessage mError = new ErrorMessage();

	@Test
	public void init() {
		assertEquals(0, mGrid.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mError.getErrorCode());
	}

	@Test
	public void openedBoxesReadBack() {
		assertEquals(0, mGrid.openBoxDoors(BoxProcessorTest.Boxes("A2", "B4"), mError));
		List<BoxInfo> mBoxes = BoxProcessorTest.Boxes("A2", "B4", "A3");
		assertEquals(0, mGrid.getAllBoxInfo(mBoxes, mError));
		assertEquals("1", mBoxes.get(0).getOpenStatus());
		assertEquals("1", mBoxes.get(1).getOpenStatus());
		// A3 was never opened, so it reads "0".
		assertEquals("0", mBoxes.get(2).getOpenStatus());
	}

	@Test
	public void controllerThatDoesNotAnswer() {
		mController.SetSilent(true);
		try {
			List<BoxInfo> mBoxes = BoxProcessorTest.Boxes("A1");
			assertEquals(1, mGrid.openBoxDoors(mBoxes, mError));
			// A silent controller makes openBoxDoors return 1 with 0x00020001, the same code
			// CtrlBoxDeviceTest checks as 131073.
			assertEquals(0x00020001, mError.getErrorCode());
		} finally {
			mController.SetSilent(false);
		}
	}
}
