/*
 * Launches the app. It starts the tag service, routes to pairing or the main screen by a flag in
 * private preferences, and then finishes itself.
 */
package com.galvolin.ble.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.BluetoothLeService;
import com.galvolin.ble.ui.OriginalActivity;

/**
 * Launcher. Starts the Bluetooth service, then opens pairing on the first run and the main screen
 * on later runs. The set-photo stages clear "isFirstIn" in "first_pref".
 */
public class SplashActivity extends Activity {
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// The service is started, not bound, so it keeps running after this activity finishes.
		startService(new Intent(this, BluetoothLeService.class));
		// A missing flag counts as a first run, so a fresh install opens OriginalConnectActivity.
		boolean isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
		Intent intent = new Intent(this, isFirstIn ? OriginalConnectActivity.class : OriginalActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// Finished at once, so Back from the next screen does not return to the splash.
		finish();
	}
}
