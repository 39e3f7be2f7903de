/*
 * Drives the CtrlBoxDevice from HardWareFactory against GpioBoardStandIn on its pty link. Tests
 * set the board's fields directly and check what the device reads back. A result comes back in one
 * of two ways: the int return, or a value left in the ErrorMessage code or text. For the isOpen
 * and isfull queries, 0 means yes and 1 means no. The board object is a static in TestDevices, so
 * a field set by one test carries into later tests unless that test resets it.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.impl.CtrlBoxDeviceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.GpioBoardStandIn;

@RunWith(RobolectricTestRunner.class)
public class CtrlBoxDeviceTest {
	/**
	 * Start runs the board and turns its silent flag off, so a board left silent by an earlier
	 * test answers again.
	 */
	private final GpioBoardStandIn mBoard = TestDevices.Start(TestDevices.mGpioBoard);
	private CtrlBoxDevice mCtrl;
	private final ErrorMessage mError = new ErrorMessage();

	@Before
	public void setUp() {
		// The device is looked up fresh for each test; with the test settings, the factory returns
		// CtrlBoxDeviceImpl.
		mCtrl = HardWareFactory.getCtrlBoxDevice();
	}

	@Test
	public void initAndStatus() {
		assertTrue(mCtrl instanceof CtrlBoxDeviceImpl);
		assertEquals(0, mCtrl.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mCtrl.getHardWareStatus(mError));
		assertEquals(0, mError.getErrorCode());
	}

	@Test
	public void mainCabinetBoxes() {
		// The mask is cleared so that only box 3 is open after the call; box 2 therefore reads 1
		// (not open).
		mBoard.iMainBoxMask = 0;
		assertEquals(0, mCtrl.openMainCabinetBox(3, mError));
		assertEquals(0, mCtrl.isOpenMainCabinetBox(3, mError));
		assertEquals(1, mCtrl.isOpenMainCabinetBox(2, mError));
		assertEquals(0, mError.getErrorCode());
		// The query returns 0 and reports through the error code. 0x04 has a single bit set,
		// matching the single box opened on an empty mask.
		assertEquals(0, mCtrl.queryAllOpenOrCloseStatus(1, mError));
		assertEquals(0x04, mError.getErrorCode());
	}

	@Test
	public void dropAndCourierBoxes() {
		assertEquals(0, mCtrl.openDropBox(mError));
		assertEquals(0, mCtrl.isOpenDropBox(mError));
		assertEquals(0, mCtrl.closeDropBox(mError));
		// A closed drop box returns 1 and leaves 131073, which is 0x00020001, in the code, so "not
		// open" shows up as an error code rather than a plain 0.
		assertEquals(1, mCtrl.isOpenDropBox(mError));
		assertEquals(131073, mError.getErrorCode());

		// The courier door is forced shut first, so the open call is seen to change it: 1 before
		// the call, 0 after.
		mBoard.bCourierBoxOpen = false;
		assertEquals(1, mCtrl.isOpenCourierDropBox(mError));
		assertEquals(0, mCtrl.openCourierDropBox(mError));
		assertEquals(0, mCtrl.isOpenCourierDropBox(mError));
	}

	@Test
	public void controlBoxAndFullFlag() {
		mBoard.bControlBoxOpen = true;
		mBoard.bFull = false;
		assertEquals(0, mCtrl.isOpenControlBox(mError));
		// bFull false gives 1 and bFull true gives 0, the same 0-means-yes rule as the door
		// queries.
		assertEquals(1, mCtrl.isfullDropBox(mError));
		mBoard.bControlBoxOpen = false;
		mBoard.bFull = true;
		assertEquals(1, mCtrl.isOpenControlBox(mError));
		assertEquals(0, mCtrl.isfullDropBox(mError));
		// every door open and nothing else: a status byte of 0
		mBoard.bControlBoxOpen = true;
		mBoard.bDropBoxOpen = true;
		mBoard.bCourierBoxOpen = false;
		mBoard.bFull = false;
		// Both queries read the same status, with bCourierBoxOpen and bFull false, so each open
		// door reads 0.
		assertEquals(0, mCtrl.isOpenControlBox(mError));
		assertEquals(0, mCtrl.isOpenDropBox(mError));
	}

	@Test
	public void dropBoxCounting() {
		assertEquals(0, mCtrl.enableDropBoxCount(mError));
		// Parcels dropped while counting is enabled come back as the error code, here 4.
		mBoard.DropParcels(4);
		assertEquals(0, mCtrl.getDropBoxObjCount(mError));
		assertEquals(4, mError.getErrorCode());
		assertEquals(0, mCtrl.disableDropBoxCount(mError));
		// A parcel dropped after disableDropBoxCount is not counted, so the code stays 4 rather
		// than 5.
		mBoard.DropParcels(1);
		assertEquals(0, mCtrl.getDropBoxObjCount(mError));
		assertEquals(4, mError.getErrorCode());
	}

	@Test
	public void lightAndReboot() {
		assertEquals(0, mCtrl.enableLight(mError));
		assertTrue(mBoard.bLight);
		assertEquals(0, mCtrl.disenableLight(mError));
		assertTrue(!mBoard.bLight);
		// The reboot is detected by reading the board's counter before the call and expecting one
		// more after it.
		int iReboots = mBoard.iReboots;
		assertEquals(0, mCtrl.reboot(mError));
		assertEquals(iReboots + 1, mBoard.iReboots);
	}

	@Test
	public void temprature() {
		// The board holds temperatures in sixteenths of a degree. 25 * 16 = 400 reads back as
		// "25.0", and the reply text is current temperature, then a slash, then the alarm
		// temperature.
		mBoard.iTemprature = 25 * 16;
		mBoard.iAlarmTemprature = -10 * 16;
		assertEquals(0, mCtrl.getCurrentTemprature(mError));
		assertEquals("25.0/-10.0", mError.getErrorInfo());
		assertEquals(0, mCtrl.setAlarmTemprature(-20, mError));
		// The value passed in is multiplied by 16 on its way to the board: -20 becomes -320.
		assertEquals(-20 * 16, mBoard.iAlarmTemprature);
		assertEquals(0, mCtrl.setAlarmTemprature(45, mError));
		assertEquals(0, mCtrl.getCurrentTemprature(mError));
		// The setting of 45 is checked through the read path instead of on the board: it comes
		// back as "45.0" after the current 25.0.
		assertEquals("25.0/45.0", mError.getErrorInfo());
	}

	@Test
	public void blockSetThenRead() {
		assertEquals(0, mCtrl.setBlock(0, 7, "gpio-block", mError));
		char[] szBlock = new char[32];
		assertEquals(0, mCtrl.getBlock(0, 7, szBlock, mError));
		// getBlock fills all 32 chars and leaves '\0' after the text, so the expected string is
		// the text padded to 32 with copyOf.
		assertEquals(new String(Arrays.copyOf("gpio-block".toCharArray(), 32)), new String(szBlock));
		assertEquals(0, mCtrl.setBlock(0, 8, "格口八", mError));
		// The board keeps the block as bytes in the platform default charset; only the prefix as
		// long as the encoded text is compared.
		assertArrayEquals("格口八".getBytes(), Arrays.copyOf(mBoard.mBlocks.get(8), "格口八".getBytes().length));
		char[] szLong = new char[120];
		Arrays.fill(szLong, 'x');
		// A 120-char text is accepted with 0; only the return value is checked, not what the board
		// stored.
		assertEquals(0, mCtrl.setBlock(0, 9, new String(szLong), mError));
	}

	@Test
	public void version() {
		char[] szVersion = new char[32];
		assertEquals(0, mCtrl.GetHardWareVersion(0, szVersion, mError));
		assertTrue(new String(szVersion).contains("V1.02"));
	}

	@Test
	public void boardThatDoesNotAnswer() {
		// A silent board stops replying. The finally restores it so later tests on the shared
		// board get answers.
		mBoard.SetSilent(true);
		try {
			assertEquals(1, mCtrl.getHardWareStatus(mError));
			// A board that does not answer gives 1 and 131073, the same code that a closed drop
			// box left.
			assertEquals(131073, mError.getErrorCode());
		} finally {
			mBoard.SetSilent(false);
		}
	}
}
