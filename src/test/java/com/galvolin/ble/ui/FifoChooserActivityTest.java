/*
 * Robolectric tests for FifoChooserActivity. Records saved through SharedPreferencesInfoCache
 * before the activity is built become its list rows, and each row is checked for icon, label,
 * colour and online state. Every action tested here (a row click, the add or back button, the
 * system back) starts exactly one next activity, and all but the offline-row click also finish the
 * chooser. With nothing saved, the chooser broadcasts a scan stop and opens pairing instead. The
 * helpers position and row look rows up by address and assert what they show, so the tests never
 * depend on row order.
 */
package com.galvolin.ble.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;
import com.galvolin.ble.start.OriginalConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FifoChooserActivityTest {

	/**
	 * Finds the row whose item's third slash-separated field equals address; the list items are
	 * such strings, which is why the cast to String holds. The rows' order is never asserted, so
	 * tests look rows up here rather than assuming 0 and 1. If no row matches, it fails with the
	 * address as the message.
	 */
	private static int position(ListView list, String address) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((String) list.getItemAtPosition(i)).split("/")[2].equals(address)) {
				return i;
			}
		}
		throw new AssertionError(address);
	}

	/**
	 * Builds the row fresh (a null convertView). It checks the drawable's resource id through its
	 * shadow and the label text. It also checks that exactly one of logo_mode_more and
	 * logo_mode_offline is visible, chosen by online. The view is returned for further colour
	 * checks and clicks.
	 */
	private static View row(ListView list, int position, int icon, int text, boolean online) {
		View row = list.getAdapter().getView(position, null, list);
		ImageView title = row.findViewById(R.id.logo_mode_title);
		assertEquals(icon, shadowOf(title.getDrawable()).getCreatedFromResId());
		TextView label = row.findViewById(R.id.logo_mode_text);
		assertEquals(RuntimeEnvironment.getApplication().getString(text), label.getText().toString());
		assertEquals(online ? View.VISIBLE : View.GONE, row.findViewById(R.id.logo_mode_more).getVisibility());
		assertEquals(online ? View.GONE : View.VISIBLE, row.findViewById(R.id.logo_mode_offline).getVisibility());
		return row;
	}

	/** Rows by colour, mode and online state, also when a row is reused; online opens the manager, offline the closed notice. */
	@Test
	public void rowsShowTheirTagsAndOpenManagerOrNotice() {
		SharedPreferencesInfoCache cache = new SharedPreferencesInfoCache();
		cache.init(RuntimeEnvironment.getApplication());
		// Record fields run colour/mode/address/online/voice/distance, as the bundle asserted
		// below shows: AA is colour 1, pc, online, no voice, distance 1.
		cache.saveFifoByAddress("AA", "1/pc/AA/true/false/1");
		// BB is colour 3, key, offline, with voice and distance 0, so it must render as the
		// offline row.
		cache.saveFifoByAddress("BB", "3/key/BB/false/true/0");
		// setup() runs create, start and resume, so the list is already filled from the cache when
		// it is read.
		FifoChooserActivity chooser = Robolectric.buildActivity(FifoChooserActivity.class).setup().get();
		ListView list = chooser.findViewById(R.id.mana_modes);
		assertEquals(2, list.getCount());
		int on = position(list, "AA"), off = position(list, "BB");
		View onRow = row(list, on, R.drawable.fifo_setphoto_1touch_green, R.string.fifo_list_pc_text, true);
		View offRow = row(list, off, R.drawable.fifo_setphoto_3, R.string.fifo_list_key_text, false);
		// Only the offline label is greyed, to an opaque 148,148,148.
		assertEquals(Color.argb(255, 148, 148, 148), ((TextView) offRow.findViewById(R.id.logo_mode_text)).getCurrentTextColor());
		// The offline row reused for the online tag loses the grey.
		View reused = list.getAdapter().getView(on, offRow, list);
		assertEquals(((TextView) onRow.findViewById(R.id.logo_mode_text)).getCurrentTextColor(),
				((TextView) reused.findViewById(R.id.logo_mode_text)).getCurrentTextColor());

		// Position and id are both passed as the row's position.
		list.performItemClick(offRow, off, off);
		Intent notice = shadowOf(chooser).getNextStartedActivity();
		assertEquals(FifoNotificationShow.class.getName(), notice.getComponent().getClassName());
		assertEquals(chooser.getString(R.string.fifo_chooser_close), notice.getStringExtra("title"));
		// The notice starts in a new task while the chooser stays open, unlike the online click
		// below.
		assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(chooser.isFinishing());

		list.performItemClick(onRow, on, on);
		Intent manager = shadowOf(chooser).getNextStartedActivity();
		assertEquals(FifoManagerActivity.class.getName(), manager.getComponent().getClassName());
		// The bundle carries AA's record field by field: colour 1, mode pc, address AA, online, no
		// voice, distance 1.
		Bundle message = manager.getBundleExtra("fifomessage");
		assertEquals(1, message.getInt("color"));
		assertEquals("pc", message.getString("currentmode"));
		assertEquals("AA", message.getString("address"));
		assertTrue(message.getBoolean("isonline"));
		assertFalse(message.getBoolean("isvoice"));
		assertEquals(1, message.getInt("distance"));
		assertTrue(chooser.isFinishing());
	}

	/** With no tag saved the scan stops and pairing opens. */
	@Test
	public void emptyListOpensPairing() {
		// Robolectric gives each test a fresh application, so the records saved in the other tests
		// are absent here.
		FifoChooserActivity chooser = Robolectric.buildActivity(FifoChooserActivity.class).setup().get();
		// The stop-scan broadcast is the first one the application sent.
		assertEquals("com.example.bluetooth.le.GATT_STOP_SCAN",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals(OriginalConnectActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}

	/** Add opens pairing for a further tag; back, by button or system, opens settings; each closes the list. */
	@Test
	public void addAndBackLeaveTheList() {
		SharedPreferencesInfoCache cache = new SharedPreferencesInfoCache();
		cache.init(RuntimeEnvironment.getApplication());
		cache.saveFifoByAddress("AA", "1/pc/AA/true/false/1");
		// The id 0 marks the system back. A new activity is built on each pass, since every action
		// finishes the one before.
		for (int id : new int[] {R.id.mana_add_bg, R.id.fifo_mana_back, 0}) {
			FifoChooserActivity chooser = Robolectric.buildActivity(FifoChooserActivity.class).setup().get();
			if (id == 0) {
				chooser.onBackPressed();
			} else {
				chooser.findViewById(id).performClick();
			}
			// Add leads to AddFifoOriginalActivity; the back button and the system back both lead
			// to FifoSetupActivity.
			assertEquals((id == R.id.mana_add_bg ? AddFifoOriginalActivity.class : FifoSetupActivity.class).getName(),
					shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
			assertTrue(chooser.isFinishing());
		}
	}
}
