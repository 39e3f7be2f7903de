/*
 * Reads an ID card through the IDCardReader from HardWareFactory against IdCardReaderStandIn.
 * setUp removes any card, so each test starts with an empty reader. PresentCard loads fixed
 * fields, and strJson is the text startReadIDCard is expected to write into the char buffer. The
 * other tests cover a timeout, a cancel from a second thread, and a reader on a second path
 * obtained after freeIDCardReader.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;

import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.IdCardReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class IDCardReaderTest {
	/**
	 * The sex and nation codes that PresentCard passes ("1", "01") appear here as names, so the
	 * reader converts codes to text before building this string.
	 */
	private static final String strJson = "{name:\"张三\",sex:\"男\",nation:\"汉\",birth:\"19900101\","
			+ "address:\"广东省深圳市福田区\",id:\"440304199001011234\",issue:\"深圳市公安局\","
			+ "beginDate:\"20200101\",endDate:\"20400101\"}";

	private final IdCardReaderStandIn mDevice = TestDevices.Start(TestDevices.mIdCardReader);
	private final ErrorMessage mError = new ErrorMessage();

	@Before
	public void setUp() {
		mDevice.RemoveCard();
	}

	static void PresentCard(IdCardReaderStandIn mReader) {
		mReader.PresentCard("张三", "1", "01", "19900101", "广东省深圳市福田区", "440304199001011234", "深圳市公安局",
				"20200101", "20400101");
	}

	@Test
	public void initAndStatus() {
		IDCardReader mReader = HardWareFactory.getIDCardReader();
		assertEquals(0, mReader.init(RuntimeEnvironment.getApplication(), mError));
		assertEquals(0, mReader.getHardWareStatus(mError));
	}

	@Test
	public void presentedCardIsRead() {
		PresentCard(mDevice);
		char[] szCard = new char[1024];
		assertEquals(0, HardWareFactory.getIDCardReader().startReadIDCard(3, szCard, mError));
		assertEquals(0, mError.getErrorCode());
		// trim removes the unused '\0' chars after the text in the 1024-char buffer.
		assertEquals(strJson, new String(szCard).trim());
	}

	@Test
	public void noCardTimesOut() {
		assertEquals(1, HardWareFactory.getIDCardReader().startReadIDCard(1, new char[1024], mError));
		// With no card, a 1-second read returns 1 and leaves 0x00070003.
		assertEquals(0x00070003, mError.getErrorCode());
	}

	@Test
	public void cancelFromAnotherThread() throws InterruptedException {
		final IDCardReader mReader = HardWareFactory.getIDCardReader();
		// The cancel fires after 500 ms, well inside the 10-second read, so the read ends with
		// 0x00070002 rather than the timeout code. join then waits for the cancel thread to
		// finish.
		Thread mCancel = TestDevices.CancelLater(() -> mReader.cancelReadIDCard(new ErrorMessage()));
		assertEquals(1, mReader.startReadIDCard(10, new char[1024], mError));
		assertEquals(0x00070002, mError.getErrorCode());
		mCancel.join();
	}

	@Test
	public void readerForAnotherPath() {
		IdCardReaderStandIn mOther = TestDevices.Start(new IdCardReaderStandIn(TestDevices.strPtyDir + "IDCARDREADER2"));
		PresentCard(mOther);
		try {
			// Dropping the held reader makes getIDCardReader(path) build one on the other path. It
			// is freed again in finally, so later tests get the default path.
			HardWareFactory.freeIDCardReader();
			char[] szCard = new char[1024];
			assertEquals(0, HardWareFactory.getIDCardReader(mOther.GetPath()).startReadIDCard(3, szCard, mError));
			assertEquals(strJson, new String(szCard).trim());
		} finally {
			HardWareFactory.freeIDCardReader();
		}
	}
}
