/*
 * Robolectric tests for FifoManagerActivity, started with the "fifomessage" bundle the chooser
 * sends. Changes made on the screen are written into the cached record and broadcast only when the
 * back button is pressed, after which the chooser is reopened. The first-visit help is timed on
 * the main looper, so the test advances virtual time rather than sleeping.
 */
package com.galvolin.ble.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FifoManagerActivityTest {

	/**
	 * Wraps the bundle under "fifomessage", the key the chooser uses when it opens this screen.
	 */
	private static Intent start(Bundle message) {
		return new Intent(RuntimeEnvironment.getApplication(), FifoManagerActivity.class).putExtra("fifomessage", message);
	}

	/** A new icon and the seek bar's distance are saved into the record on back. */
	@Test
	public void iconAndDistanceAreSavedOnBack() {
		SharedPreferencesInfoCache cache = new SharedPreferencesInfoCache();
		cache.init(RuntimeEnvironment.getApplication());
		// The saved record matches the bundle below: colour 2, pc, online, voice, distance 0.
		cache.saveFifoByAddress("AA", "2/pc/AA/true/true/0");
		Bundle message = new Bundle();
		message.putInt("color", 2);
		message.putString("currentmode", "pc");
		message.putString("address", "AA");
		message.putBoolean("isonline", true);
		message.putBoolean("isvoice", true);
		message.putInt("distance", 0);
		FifoManagerActivity manager = Robolectric.buildActivity(FifoManagerActivity.class, start(message)).setup().get();

		// Picking the key mode changes the logo at once to fifo_online_3_blue for this colour-2,
		// online record.
		manager.findViewById(R.id.fifo_list_key).performClick();
		ImageView logo = manager.findViewById(R.id.fifo_list_logo);
		assertEquals(R.drawable.fifo_online_3_blue, shadowOf(logo.getDrawable()).getCreatedFromResId());
		SeekBar seekBar = manager.findViewById(R.id.seekBar1);
		// Half the bar's maximum ends up as distance 1, both in the record and in the broadcast.
		// Changing the bar's maximum or the activity's progress-to-distance mapping changes this
		// expectation.
		seekBar.setProgress(seekBar.getMax() / 2);
		manager.findViewById(R.id.fifo_list_back).performClick();

		// Only mode (pc to key) and distance (0 to 1) change; colour, address, online and voice
		// are written back as they were.
		assertEquals("2/key/AA/true/true/1", cache.getAllFifos().get("AA"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is taken because the screen may send others before it.
		Intent distance = sent.get(sent.size() - 1);
		assertEquals("com.example.bluetooth.le.GATT_DISTEANCE", distance.getAction());
		Bundle data = distance.getBundleExtra("com.example.bluetooth.le.GATT_DISTEANCE_DATA");
		assertEquals(1, data.getInt("mdistance"));
		assertEquals("AA", data.getString("maddress"));
		assertEquals(FifoChooserActivity.class.getName(),
				shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
		assertTrue(manager.isFinishing());
	}

	/** The help shows on the first visit and hides itself after 3 s; once paused, a later visit has none. */
	@Test
	public void firstVisitHelpShowsOnlyUntilPaused() {
		// Only the colour is given; the help does not need the other fields.
		Bundle message = new Bundle();
		message.putInt("color", 2);
		ActivityController<FifoManagerActivity> first = Robolectric.buildActivity(FifoManagerActivity.class, start(message)).setup();
		View help = first.get().findViewById(R.id.fifo_list_help), bg = first.get().findViewById(R.id.fifo_list_buts_bg);
		// At 2900 ms the help and its backdrop still show; 100 ms later, at 3000 ms, both are
		// gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(View.VISIBLE, bg.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(View.GONE, bg.getVisibility());

		// Pausing is what records the first visit: a second activity built after it in the same
		// test starts with the help and backdrop already hidden.
		first.pause();
		FifoManagerActivity later = Robolectric.buildActivity(FifoManagerActivity.class, start(message)).setup().get();
		assertEquals(View.GONE, later.findViewById(R.id.fifo_list_help).getVisibility());
		assertEquals(View.GONE, later.findViewById(R.id.fifo_list_buts_bg).getVisibility());
	}
}
