/*
 * Checks SplashActivity's launch choice. It always starts BluetoothLeService and finishes. It
 * opens pairing on the first run, and opens the main screen once the isFirstIn flag in first_pref
 * is false.
 */
package com.galvolin.ble.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.galvolin.ble.controller.BluetoothLeService;
import com.galvolin.ble.ui.OriginalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Holds the checks shared by every launch and returns the activity intent, so each case checks
	 * only where the splash goes.
	 */
	private Intent launch(SplashActivity activity) {
		assertEquals(BluetoothLeService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The first run pairs a tag; once a set-photo stage cleared the flag, the main screen opens. */
	@Test
	public void firstRunOpensPairingLaterRunsTheMainScreen() {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(OriginalConnectActivity.class.getName(), launch(first).getComponent().getClassName());

		// commit writes at once, so the second splash, built right after, reads false.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstIn", false).commit();
		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(OriginalActivity.class.getName(), launch(later).getComponent().getClassName());
	}
}
