/*
 * Reads card numbers through the RfidCardReader against RfidReaderStandIn. setUp removes any card.
 * A presented 4-byte UID is expected back as a decimal string, an empty reader times out, and a
 * read can be cancelled from a second thread. The last test builds RfidCardReaderImpl directly
 * under CARDREADER_TYPE 1 and 2.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;

import com.decard.t10_library.presenter.T10DriverPresenter;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.impl.RfidCardReaderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RfidReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class RfidCardReaderTest {
	private final RfidReaderStandIn mDevice = TestDevices.Start(TestDevices.mRfidReader);
	private final RfidCardReader mReader = HardWareFactory.getRfidCardReader();
	private final ErrorMessage mError = new ErrorMessage();

	@Before
	public void setUp() {
		mDevice.RemoveCard();
	}

	@Test
	public void initAndStatus() {
		assertEquals(0, mReader.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mReader.getHardWareStatus(mError));
	}

	@Test
	public void cardNumberIsRead() {
		mDevice.PresentCard((byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78);
		char[] szCard = new char[256];
		assertEquals(0, mReader.startReadRfidCard(3, szCard, mError));
		assertEquals(0, mError.getErrorCode());
		// 2018915346 is 0x78563412, the four bytes taken last-first as one unsigned number: 0x78 *
		// 2^24 + 0x56 * 2^16 + 0x34 * 2^8 + 0x12.
		assertEquals("2018915346", new String(szCard).trim());
	}

	@Test
	public void noCardTimesOut() {
		assertEquals(1, mReader.startReadRfidCard(1, new char[256], mError));
		// 196611 is 0x00030003; after a cancel the code is 0x00030002 (196610) instead.
		assertEquals(196611, mError.getErrorCode());
	}

	@Test
	public void cancelFromAnotherThread() throws InterruptedException {
		// The cancel fires after 500 ms, inside the 10-second read, so the read ends on the cancel
		// code; join waits for the cancel thread.
		Thread mCancel = TestDevices.CancelLater(() -> mReader.cancelReadRfidCard(new ErrorMessage()));
		assertEquals(1, mReader.startReadRfidCard(10, new char[256], mError));
		assertEquals(196610, mError.getErrorCode());
		mCancel.join();
	}

	@Test
	public void longjieAndDekaReaders() {
		// The card is presented to T10DriverPresenter as the hex text of the same four bytes, and
		// to the pty reader as bytes. Both reader types are held to the same expected number
		// whichever source each uses.
		T10DriverPresenter.getInstance(RuntimeEnvironment.getApplication()).PresentCard("12345678");
		mDevice.PresentCard((byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78);
		try {
			for (String strType : new String[] { "1", "2" }) {
				TestDevices.WriteSetting("CARDREADER_TYPE", strType);
				// A new RfidCardReaderImpl is built and initialised after each WriteSetting,
				// rather than reusing the factory's instance.
				RfidCardReader mTyped = new RfidCardReaderImpl();
				char[] szCard = new char[256];
				assertEquals("type " + strType, 0, mTyped.init(RuntimeEnvironment.getApplication(), mError));
				assertEquals("type " + strType, 0, mTyped.startReadRfidCard(3, szCard, mError));
				assertEquals("type " + strType, "2018915346", new String(szCard).trim());
			}
		} finally {
			// The test settings are restored, so CARDREADER_TYPE does not carry into other tests.
			TestDevices.WriteSettings();
		}
	}
}
