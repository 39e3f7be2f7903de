/*
 * Tests the box processor from HardWareFactory against the board started through TestDevices. Each
 * test resets mBoard, calls the processor, and checks either return codes and ErrorMessage or
 * mBoard's fields. The asserts fix the mapping: drop box A24, control box A23, courier drop box
 * B23, cabinets 1 and 2 answering and 3 not. Several queries return their value through the error
 * code.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvedex.device.config.DeviceConfig;
import com.sf.module.hal.bean.BoxInfo;
import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.IoBoardStandIn;

@RunWith(RobolectricTestRunner.class)
public class BoxProcessorTest {
	/**
	 * Started in a field initialiser, so it runs before setUp for every test.
	 */
	private final IoBoardStandIn mBoard = TestDevices.Start(TestDevices.mIoBoard);
	private BoxProcessor mBox;
	private final ErrorMessage mError = new ErrorMessage();

	@Before
	public void setUp() {
		mBoard.Reset();
		mBox = HardWareFactory.getBoxProcessor();
	}

	/**
	 * Builds BoxInfo entries carrying only a box number, in the given order.
	 */
	static List<BoxInfo> Boxes(String... strBoxes) {
		List<BoxInfo> mBoxes = new ArrayList<BoxInfo>();
		for (String strBox : strBoxes) {
			BoxInfo mInfo = new BoxInfo();
			mInfo.setBoxNo(strBox);
			mBoxes.add(mInfo);
		}
		return mBoxes;
	}

	@Test
	public void initAndStatus() {
		assertEquals(0, mBox.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mBox.getHardWareStatus(mError));
		assertEquals(0, mError.getErrorCode());
	}

	@Test
	public void openedBoxesReadBack() {
		assertEquals(0, mBox.openBoxDoors(Boxes("A3", "A5"), mError));
		// The board arrays are indexed by box number, so index 7 is A7.
		mBoard.Get('A').bParcel[7] = true;
		List<BoxInfo> mAll = new ArrayList<BoxInfo>();
		for (int iBox = 1; iBox <= 24; iBox++) {
			mAll.addAll(Boxes("A" + iBox));
		}
		// getAllBoxInfo fills each entry in place; open and storage states come back as the
		// strings "1" and "0".
		assertEquals(0, mBox.getAllBoxInfo(mAll, mError));
		for (BoxInfo mInfo : mAll) {
			boolean bIsOpened = mInfo.getBoxNo().equals("A3") || mInfo.getBoxNo().equals("A5");
			assertEquals(mInfo.getBoxNo(), bIsOpened ? "1" : "0", mInfo.getOpenStatus());
			assertEquals(mInfo.getBoxNo(), mInfo.getBoxNo().equals("A7") ? "1" : "0", mInfo.getStorageStatus());
		}
	}

	@Test
	public void dropCourierAndControlBoxes() {
		// Before opening, the is-open queries return 1 and set error 131073; 0 means open.
		assertEquals(1, mBox.isOpenDropBox(mError));
		assertEquals(131073, mError.getErrorCode());
		assertEquals(0, mBox.openDropBox(mError));
		assertTrue(mBoard.Get('A').bDoorOpen[24]);
		assertEquals(0, mBox.isOpenDropBox(mError));
		assertEquals(0, mBox.closeDropBox(mError));
		assertEquals(1, mBox.isOpenDropBox(mError));
		// isfullDropBox returns 1 while A24 holds no parcel and 0 once one is placed.
		assertEquals(1, mBox.isfullDropBox(mError));
		mBoard.Get('A').bParcel[24] = true;
		assertEquals(0, mBox.isfullDropBox(mError));

		assertEquals(1, mBox.isOpenCourierDropBox(mError));
		assertEquals(0, mBox.openCourierDropBox(mError));
		assertTrue(mBoard.Get('B').bDoorOpen[23]);
		assertEquals(0, mBox.isOpenCourierDropBox(mError));

		assertEquals(1, mBox.isOpenControlBox(mError));
		assertEquals(0, mBox.openControlBox(mError));
		assertTrue(mBoard.Get('A').bDoorOpen[23]);
		assertEquals(0, mBox.isOpenControlBox(mError));
	}

	@Test
	public void dropBoxCounting() {
		assertEquals(0, mBox.enableDropBoxCount(mError));
		mBoard.DropParcels('A', 24, 3);
		// The count comes back in the error code, not the return value.
		assertEquals(0, mBox.getDropBoxObjCount(mError));
		assertEquals(3, mError.getErrorCode());
		assertEquals(0, mBox.disableDropBoxCount(mError));
		// Drops after disableDropBoxCount leave the reported count at 3.
		mBoard.DropParcels('A', 24, 2);
		assertEquals(0, mBox.getDropBoxObjCount(mError));
		assertEquals(3, mError.getErrorCode());
	}

	@Test
	public void lightsAndBoxLamps() {
		assertEquals(0, mBox.enableLight(mError));
		// enableLight switches both cabinets A and B.
		assertTrue(mBoard.Get('A').bLight && mBoard.Get('B').bLight);
		assertEquals(0, mBox.disenableLight(mError));
		assertTrue(!mBoard.Get('A').bLight && !mBoard.Get('B').bLight);

		// Cabinet 2, box 5 is recorded at B, index 5.
		assertEquals(0, mBox.openBoxLight(2, 5, mError));
		assertTrue(mBoard.Get('B').bLamp[5]);
		assertEquals(0, mBox.closeBoxLight(2, 5, mError));
		assertTrue(!mBoard.Get('B').bLamp[5]);
	}

	@Test
	public void queryAllCarriesTheMask() {
		assertEquals(0, mBox.openBoxDoors(Boxes("B1", "B3"), mError));
		mBoard.Get('B').bParcel[2] = true;
		assertEquals(0, mBox.queryAllOpenOrCloseStatus(2, mError));
		// B1 and B3 open give mask 0x05, bits 0 and 2; a parcel in B2 gives 0x02.
		assertEquals(0x05, mError.getErrorCode());
		assertEquals(0, mBox.queryAllObjStatus(2, mError));
		assertEquals(0x02, mError.getErrorCode());
	}

	@Test
	public void blockSetThenRead() {
		assertEquals(0, mBox.setBlock(1, 4, "parcel-locker", mError));
		char[] szBlock = new char[32];
		assertEquals(0, mBox.getBlock(1, 4, szBlock, mError));
		// The 13-character text comes back padded with zero chars to 32, so the whole block is
		// compared, not trimmed.
		char[] szExpected = Arrays.copyOf("parcel-locker".toCharArray(), 32);
		assertEquals(new String(szExpected), new String(szBlock));
	}

	@Test
	public void connectedCabinets() {
		assertEquals(0, mBox.isConnectCabinet(2, mError));
		// Cabinet 3 gives 1 with error 131073, the same code as a board that does not answer.
		assertEquals(1, mBox.isConnectCabinet(3, mError));
		assertEquals(131073, mError.getErrorCode());
	}

	@Test
	public void updateCalls() {
		assertEquals(0, mBox.SetToBootMode(1, mError));
		assertEquals(0, mBox.GetCurrentBootMode(1, mError));
		// GetCurrentBootMode reports 1 through the error code after SetToBootMode.
		assertEquals(1, mError.getErrorCode());
		assertEquals(0, mBox.EraseProgramBlock(1, mError));
		assertEquals(0, mBox.SendCmdForUpdate(1, 1, 1, new byte[] { 1, 2, 3 }, 3, mError));
		// The single pack sent is counted once by the board.
		assertEquals(1, mBoard.Get('A').iPacks);
		char[] szVersion = new char[32];
		assertEquals(0, mBox.GetHardWareVersion(1, szVersion, mError));
		assertEquals("SNBC-IO V2.3", new String(szVersion).trim());
	}

	@Test
	public void releaseThenUseAgain() {
		assertEquals(0, mBox.releaseBoxDevice(mError));
		// After releaseBoxDevice the same processor object still answers.
		assertEquals(0, mBox.getHardWareStatus(mError));
	}

	@Test
	public void boardThatDoesNotAnswer() {
		// The finally block turns answers back on even if an assert fails.
		mBoard.SetSilent(true);
		try {
			assertEquals(1, mBox.getHardWareStatus(mError));
			assertEquals(131073, mError.getErrorCode());
			assertEquals("设备硬件或者连接错误", mError.getErrorInfo());
		} finally {
			mBoard.SetSilent(false);
		}
	}

	@Test
	public void processorForAnotherPath() {
		// A second board on another path with its own version text tells the two processors apart.
		IoBoardStandIn mOther = TestDevices.Start(new IoBoardStandIn(TestDevices.strPtyDir + "IOCABINET2", "A"));
		mOther.strVersion = "OTHER BOARD";
		mBox.releaseBoxDevice(mError);
		// The shared processor is released and freed before one is requested by path;
		// freeBoxProcessor must return true here.
		assertTrue(HardWareFactory.freeBoxProcessor());
		BoxProcessor mByPath = HardWareFactory.getBoxProcessor(mOther.GetPath());
		try {
			char[] szVersion = new char[32];
			assertEquals(0, mByPath.GetHardWareVersion(1, szVersion, mError));
			assertEquals("OTHER BOARD", new String(szVersion).trim());
			mByPath.releaseBoxDevice(mError);
			HardWareFactory.freeBoxProcessor();
			// with no settings file the given path still counts
			new File(DeviceConfig.GetPropertiesPath()).delete();
			mByPath = HardWareFactory.getBoxProcessor(mOther.GetPath());
			assertEquals(0, mByPath.GetHardWareVersion(1, szVersion, mError));
		} finally {
			// Rewrites the settings deleted above and releases and frees the by-path processor
			// even when an assert fails.
			TestDevices.WriteSettings();
			mByPath.releaseBoxDevice(mError);
			HardWareFactory.freeBoxProcessor();
		}
	}
}
