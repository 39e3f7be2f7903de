/*
 * Checks how DeviceConfig writes and reloads the settings file, and how HardWareFactory picks
 * boards from it. iProbed is 0 when HcpMotherBoardOfYingfeiyun.IsThisMotherBoard() reports true
 * and 1 otherwise. The factory is expected to fall back to that value when MOTHERBOARD_TYPE is
 * empty. tearDown rewrites the test settings, so each change stays within its own test.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.hcp.control.Motherboard.HcpMotherBoardOfQunzhi;
import com.ralvedex.hcp.control.Motherboard.HcpMotherBoardOfYingfeiyun;
import com.sf.module.hal.impl.CtrlBoxDeviceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
	private final int iProbed = HcpMotherBoardOfYingfeiyun.IsThisMotherBoard() ? 0 : 1;

	@After
	public void tearDown() {
		TestDevices.WriteSettings();
	}

	private static String Read() throws IOException {
		return new String(Files.readAllBytes(new File(DeviceConfig.GetPropertiesPath()).toPath()));
	}

	@Test
	public void defaultsWrittenForTheDetectedBoard() throws IOException {
		// When the file TestDevices wrote already exists, LoadPropertiesToDisk leaves it as it
		// was.
		DeviceConfig.LoadPropertiesToDisk();
		assertEquals(TestDevices.Settings(), Read());

		// After the file is deleted, it is rewritten with the detected board's defaults. Once
		// those are loaded, the factory reports that board type and a paper size of 100 by 180.
		new File(DeviceConfig.GetPropertiesPath()).delete();
		DeviceConfig.LoadPropertiesToDisk();
		assertEquals(iProbed == 0 ? HcpMotherBoardOfYingfeiyun.GetDefaultPro() : HcpMotherBoardOfQunzhi.GetDefaultPro(),
				Read());
		DeviceConfig.UpdateConfig();
		assertEquals(iProbed, HardWareFactory.GetMotherBoardType());
		assertEquals(100, HardWareFactory.getPaperWidth());
		assertEquals(180, HardWareFactory.getPaperHeight());
	}

	@Test
	public void motherBoardTypeSetOrProbed() {
		// 1 - iProbed is the other board type, so an explicit value is seen to override the probe.
		TestDevices.WriteSetting("MOTHERBOARD_TYPE", String.valueOf(1 - iProbed));
		assertEquals(1 - iProbed, HardWareFactory.GetMotherBoardType());
		TestDevices.WriteSetting("MOTHERBOARD_TYPE", "");
		assertEquals(iProbed, HardWareFactory.GetMotherBoardType());
	}

	@Test
	public void versionPicksTheControlBoard() {
		// VERSION 0 makes getCtrlBoxDevice return the very object getBoxProcessor returns; with
		// the test settings back in place, it is a CtrlBoxDeviceImpl again.
		TestDevices.WriteSetting("VERSION", "0");
		assertSame(HardWareFactory.getBoxProcessor(), HardWareFactory.getCtrlBoxDevice());
		TestDevices.WriteSettings();
		assertTrue(HardWareFactory.getCtrlBoxDevice() instanceof CtrlBoxDeviceImpl);
	}
}
