/*
 * Shows a camera preview on a SurfaceView and saves each capture to a file. Two things must both
 * be ready before the preview starts: the camera, opened in onResume, and the surface, reported by
 * surfaceCreated. Whichever arrives second calls startPreview. mCamera and mHolder track the two,
 * and each is cleared when its resource goes away.
 */
package com.galvolin.ble.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.galvolin.ble.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview with a capture button. Each picture is saved as a JPEG in the app's pictures
 * folder. The camera is opened on resume and released on pause, so other apps can use it.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	private static final String TAG = CameraActivity.class.getSimpleName();
	/**
	 * Null while the activity is paused; it is set only between onResume and onPause.
	 */
	private Camera mCamera;
	private SurfaceHolder mHolder;

	/**
	 * Called after takePicture. The file name is IMG_ followed by the current time in
	 * milliseconds.
	 */
	private final Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"IMG_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			} catch (IOException e) {
				Log.e(TAG, "saving picture failed", e);
			}
			// Taking a picture stops the preview; restart it for the next one.
			camera.startPreview();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fifo_camera);
		// The preview view is built in code, added to the camera_preview frame, and reports its
		// surface to this activity.
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(preview);
		findViewById(R.id.button_capture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the camera opened in onResume; the picture arrives in mPicture.
				mCamera.takePicture(null, null, mPicture);
			}
		});
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open with no argument opens the first back-facing camera.
		mCamera = Camera.open();
		// The surface may already exist when coming back to this screen.
		if (mHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here lets other apps use the camera. mCamera is nulled so surfaceCreated never
		// uses a released camera.
		mCamera.release();
		mCamera = null;
	}

	private void startPreview() {
		try {
			// Binds the preview to the current surface. If setPreviewDisplay throws IOException,
			// the error is only logged.
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "starting preview failed", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so onResume doesn't start a preview on a surface that no longer exists.
		mHolder = null;
	}
}
