/*
 * Checks the camera that HardWareFactory returns under Robolectric. One case registers a
 * back-facing camera with ShadowCamera and expects takePhoto to write a non-empty JPEG. The other
 * clears every camera and expects takePhoto to fail with a set error code. Both cases go through
 * Ready, which calls setParam with a new SurfaceView and then init, and asserts 0 from each.
 */
package com.sf.module.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.ralvedex.device.config.DeviceConfig;
import com.sf.module.hal.bean.ErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * The same ErrorMessage is passed to setParam, init and takePhoto, so the code read at the end
	 * of a test is whatever the last call left.
	 */
	private final ErrorMessage mError = new ErrorMessage();

	private Camera Ready() {
		Camera mCamera = HardWareFactory.getCamera();
		assertEquals(0, mCamera.setParam(new SurfaceView(RuntimeEnvironment.getApplication()), mError));
		assertEquals(0, mCamera.init(RuntimeEnvironment.getApplication(), mError));
		return mCamera;
	}

	@Test
	public void photoIsWritten() {
		android.hardware.Camera.CameraInfo mInfo = new android.hardware.Camera.CameraInfo();
		mInfo.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 is registered before Ready runs, so init and takePhoto find a camera.
		ShadowCamera.addCameraInfo(0, mInfo);
		File mPhoto = new File(DeviceConfig.GetDir(), "photo.jpg");
		assertEquals(0, Ready().takePhoto(mPhoto.getPath(), mError));
		assertEquals(0, mError.getErrorCode());
		assertTrue(mPhoto.length() > 0);
	}

	@Test
	public void noCamera() {
		ShadowCamera.clearCameraInfo();
		// With no camera info registered, init still returns 0 but takePhoto returns 1 and leaves
		// 0x00040001 in mError.
		assertEquals(1, Ready().takePhoto(new File(DeviceConfig.GetDir(), "none.jpg").getPath(), mError));
		assertEquals(0x00040001, mError.getErrorCode());
	}
}
