/*
 * Runs CameraActivity through preview, capture, pause and resume, and back. After each capture it
 * counts the JPEG files in the app's external pictures folder. The folder is never cleared between
 * captures, so its file count equals the number of captures so far.
 */
package com.galvolin.ble.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.galvolin.ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	/** The preview sits in camera_preview, a capture saves a JPEG, after a pause the camera opens again, back closes. */
	@Test
	public void captureSavesPhotoAndBackCloses() {
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
		CameraActivity camera = controller.get();
		assertTrue(((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildAt(0) instanceof SurfaceView);
		// Captures are counted in this folder, so the count is 1 after the first capture and 2
		// after the second.
		File pictures = camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		camera.findViewById(R.id.button_capture).performClick();
		assertEquals(1, pictures.listFiles().length);
		assertTrue(pictures.listFiles()[0].getName().endsWith(".jpg"));

		// One second after resume lets the reopened camera get ready before the second capture.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		camera.findViewById(R.id.button_capture).performClick();
		assertEquals(2, pictures.listFiles().length);

		camera.findViewById(R.id.button_back).performClick();
		assertTrue(camera.isFinishing());
	}
}
