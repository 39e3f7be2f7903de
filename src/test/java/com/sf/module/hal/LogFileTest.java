/*
 * Checks MyLogFile's daily files under DeviceConfig.GetDir(). Lines go into a file named for
 * today's date, run errors go into a separate directory, and DEBUG = 1 stops debug lines from
 * being written. After DeviceConfig.UpdateConfig, an earlier day's .log is zipped, the .log is
 * removed and the zip is listed by getLogFileArray. A zip dated 61 days back is deleted while one
 * dated 59 days back stays. Tests poll with WaitFor rather than checking at once.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {
	private final String strLogDir = DeviceConfig.GetDir() + MyLogFile.getLogFilePath();

	private static String DaysAgo(int iDays) {
		// Formats today minus iDays as yyyyMMdd, the log file name form. The long literal keeps
		// iDays * 86400000 from overflowing int.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - iDays * 86400000L));
	}

	private static String Read(String strPath) throws IOException {
		return new String(Files.readAllBytes(new File(strPath).toPath()));
	}

	private static void Write(String strPath, String strText) throws IOException {
		new File(strPath).getParentFile().mkdirs();
		try (FileOutputStream mOut = new FileOutputStream(strPath)) {
			mOut.write(strText.getBytes());
		}
	}

	private static void WaitFor(File mFile, boolean bIsThere) throws InterruptedException {
		// Polls at most 50 times, 100 ms apart (about 5 s), and returns without failing if the
		// state never arrives; the assertions after it catch that case.
		for (int iLoop = 0; iLoop < 50 && mFile.exists() != bIsThere; iLoop++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void linesWrittenToTodaysFiles() throws IOException {
		TestDevices.WriteSettings();
		// nanoTime makes the line unique, so contains cannot match a line from an earlier run.
		String strLine = "debug line " + System.nanoTime();
		assertTrue(MyLogFile.WriteLogFile("LogFileTest", strLine));
		assertTrue(Read(strLogDir + MyLogFile.GetCurrentDate() + ".log").contains(strLine));
		String strError = "run error " + System.nanoTime();
		MyLogFile.WriteRunErrorLog("LogFileTest", strError);
		assertTrue(Read(DeviceConfig.GetDir() + MyLogFile.getRunLogFilePath() + MyLogFile.GetCurrentDate() + ".log")
				.contains(strError));
		try {
			TestDevices.WriteSetting("DEBUG", "1");
			// With DEBUG = 1, WriteLogFile returns false and nothing is appended; finally puts the
			// test settings back.
			assertFalse(MyLogFile.WriteLogFile("LogFileTest", "not written " + strLine));
			assertFalse(Read(strLogDir + MyLogFile.GetCurrentDate() + ".log").contains("not written"));
		} finally {
			TestDevices.WriteSettings();
		}
	}

	@Test
	public void earlierDayZippedAndListed() throws Exception {
		String strDay = DaysAgo(3);
		Write(strLogDir + strDay + ".log", "an earlier day\r\n");
		File mZip = new File(strLogDir + strDay + ".zip");
		// Any zip left by an earlier run is deleted, so WaitFor sees the one made now.
		mZip.delete();
		DeviceConfig.UpdateConfig();
		WaitFor(new File(strLogDir + strDay + ".log"), false);
		WaitFor(mZip, true);
		try (ZipFile mZipFile = new ZipFile(mZip)) {
			assertEquals("an earlier day\r\n",
					new String(mZipFile.getInputStream(mZipFile.getEntry(strDay + ".log")).readAllBytes()));
		}
		// The zip's full path appears in the factory's log file list.
		assertTrue(Arrays.asList(HardWareFactory.getLogFileArray()).contains(mZip.getPath()));
	}

	@Test
	public void zipsOlderThanSixtyDaysRemoved() throws Exception {
		File mOld = new File(strLogDir + DaysAgo(61) + ".zip");
		File mNewer = new File(strLogDir + DaysAgo(59) + ".zip");
		Write(mOld.getPath(), "old");
		Write(mNewer.getPath(), "newer");
		DeviceConfig.UpdateConfig();
		WaitFor(mOld, false);
		assertFalse(mOld.exists());
		assertTrue(mNewer.exists());
	}
}
