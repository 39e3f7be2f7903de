/*
 * Runs the box processor against the IO board started through TestDevices. It initialises the
 * processor with the Robolectric application and builds BoxInfo entries A1 to A24. It opens only
 * A1, then prints both return codes and each entry, which getAllBoxInfo fills in place.
 */
package example;

import com.sf.module.hal.BoxProcessor;
import com.sf.module.hal.HardWareFactory;
import com.sf.module.hal.TestDevices;
import com.sf.module.hal.bean.BoxInfo;
import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: Robolectric gives the Context, the IO-board stand-in is the cabinet. Opens box
 * A1, then prints every box's state as getAllBoxInfo gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenBoxExample {

	@Test
	public void run() {
		TestDevices.Start(TestDevices.mIoBoard);
		ErrorMessage mError = new ErrorMessage();
		BoxProcessor mBox = HardWareFactory.getBoxProcessor();
		mBox.init(RuntimeEnvironment.getApplication(), mError);

		List<BoxInfo> mBoxes = new ArrayList<BoxInfo>();
		// One entry per box of cabinet A, numbered 1 to 24.
		for (int iBox = 1; iBox <= 24; iBox++) {
			BoxInfo mInfo = new BoxInfo();
			mInfo.setBoxNo("A" + iBox);
			mBoxes.add(mInfo);
		}
		// subList(0, 1) passes a view holding only A1, so the other 23 entries are first touched
		// by getAllBoxInfo.
		System.out.println("open A1: " + mBox.openBoxDoors(mBoxes.subList(0, 1), mError));
		System.out.println("getAllBoxInfo: " + mBox.getAllBoxInfo(mBoxes, mError));
		for (BoxInfo mInfo : mBoxes) {
			System.out.println(mInfo);
		}
	}
}
