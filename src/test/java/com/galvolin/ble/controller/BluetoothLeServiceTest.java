/*
 * Checks BluetoothLeService end to end. A FakeTag is saved, linked and discovered; then
 * FifoManagerActivity or broadcasts drive writes and reads. The test checks what the tag received,
 * the record in SharedPreferencesInfoCache, the broadcasts answered and the notice activity
 * started. savedTag builds the linked state every test starts from, and manager opens the manager
 * screen with a bundle that matches that record.
 */
package com.galvolin.ble.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.SeekBar;

import com.galvolin.ble.FakeTag;
import com.galvolin.ble.R;
import com.galvolin.ble.ui.FifoChooserActivity;
import com.galvolin.ble.ui.FifoManagerActivity;
import com.galvolin.ble.ui.FifoNotificationShow;
import com.galvolin.ble.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
	private static final String ADDR = "00:11:22:33:44:55";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferencesInfoCache cache = new SharedPreferencesInfoCache();

	/**
	 * Broadcasts, then drains the looper, so every receiver has run and answered before the caller
	 * checks.
	 */
	private void send(String action, String name, String address) {
		app.sendBroadcast(new Intent(action).putExtra(name, address));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A saved tag that the service reached when it started, linked and with its services found. */
	private FakeTag savedTag(String record) {
		cache.init(app);
		cache.saveFifoByAddress(ADDR, record);
		FakeTag tag = new FakeTag(ADDR);
		Robolectric.buildService(BluetoothLeService.class).create();
		tag.link(true);
		// The test sends the discovery request itself, before any write or read.
		send("com.example.bluetooth.le.ACTION_GATT_DISCOVERED", "com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DISCOVERED_DATA", ADDR);
		return tag;
	}

	/**
	 * Reads only the newest broadcast and throws when none was sent.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	/**
	 * The bundle matches the record 2/pc/ADDR/true/true/1 field for field: color 2, mode pc,
	 * online, sound on, distance 1.
	 */
	private FifoManagerActivity manager() {
		Bundle message = new Bundle();
		message.putInt("color", 2);
		message.putString("currentmode", "pc");
		message.putString("address", ADDR);
		message.putBoolean("isonline", true);
		message.putBoolean("isvoice", true);
		message.putInt("distance", 1);
		Intent start = new Intent(app, FifoManagerActivity.class).putExtra("fifomessage", message);
		return Robolectric.buildActivity(FifoManagerActivity.class, start).setup().get();
	}

	/** The distance chosen on the manager screen reaches the tag. */
	@Test
	public void distanceIsWrittenToTheTag() {
		FakeTag tag = savedTag("2/pc/" + ADDR + "/true/true/1");
		FifoManagerActivity manager = manager();
		SeekBar seekBar = manager.findViewById(R.id.seekBar1);
		// Maximum progress maps to the far distance. The write is checked only after back is
		// pressed, so the value set here reaches the tag when the screen is left.
		seekBar.setProgress(seekBar.getMax());
		manager.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constant.FIFO_DISTANCE_FAR, tag.written());
	}

	/** Close writes CLOSE_FIFO, the confirmed write is answered and the record goes offline; no alarm follows. */
	@Test
	public void closeIsConfirmedAndTheTagLetGo() {
		FakeTag tag = savedTag("2/pc/" + ADDR + "/true/true/1");
		FifoManagerActivity manager = manager();
		manager.findViewById(R.id.fifo_list_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constant.CLOSE_FIFO, tag.written());
		// Besides the write, the GATT is closed and only field four of the record changes.
		assertTrue(tag.gatt().isClosed());
		assertEquals("2/pc/" + ADDR + "/false/true/1", cache.getAllFifos().get(ADDR));
		assertEquals(app.getString(R.string.fifo_manager_close),
				shadowOf(app).getNextStartedActivity().getStringExtra("title"));
		// The later drop starts no activity, whereas in droppedTagWithSoundOnRaisesTheAlarm a drop
		// opens the far notice.
		tag.link(false);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Delete writes DELETE_FIFO and, once confirmed, the record is gone; the notice's OK brings the list back. */
	@Test
	public void deleteIsConfirmedAndTheRecordGone() {
		FakeTag tag = savedTag("2/pc/" + ADDR + "/true/true/1");
		FifoManagerActivity manager = manager();
		manager.findViewById(R.id.fifo_list_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constant.DELETE_FIFO, tag.written());
		assertEquals(FifoManagerActivity.DELETE_FIFO_SUC, lastBroadcast().getAction());
		assertEquals(ADDR, lastBroadcast().getStringExtra(FifoManagerActivity.DELETE_FIFO_SUC_DATA));
		assertTrue(cache.getAllFifos().isEmpty());

		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals("y", notice.getStringExtra("isdelete"));
		// The notice's OK broadcasts DELETE_FIFO, opens FifoChooserActivity and finishes the
		// manager screen that is still open.
		Robolectric.buildActivity(FifoNotificationShow.class, notice).setup().get().findViewById(R.id.notify_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FifoManagerActivity.DELETE_FIFO, lastBroadcast().getAction());
		assertEquals(FifoChooserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(manager.isFinishing());
	}

	/** A saved tag with sound on that drops its link opens the far notice with its sound; with sound off it does not. */
	@Test
	public void droppedTagWithSoundOnRaisesTheAlarm() {
		FakeTag tag = savedTag("2/pc/" + ADDR + "/true/true/1");
		tag.link(false);
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(FifoNotificationShow.class.getName(), notice.getComponent().getClassName());
		assertEquals(app.getString(R.string.fifo_notify_far), notice.getStringExtra("title"));
		assertTrue(notice.getBooleanExtra("isfd", false));

		// Sound is turned off straight in preferences, and the next drop then opens nothing, so
		// the service reads the stored sound flag when the link drops.
		cache.saveFifoByAddress(ADDR, "2/pc/" + ADDR + "/true/false/1");
		tag.link(true);
		tag.link(false);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A power read is answered with the byte read; connected tags report their signal, dropped ones do not. */
	@Test
	public void powerAndSignalAreReported() {
		FakeTag tag = savedTag("2/pc/" + ADDR + "/true/true/1");
		send("com.example.bluetooth.le.GATT_READ_POWER", "com.example.bluetooth.le.gatt.GATT_POWER_DATA_AVAILABLE", ADDR);
		assertEquals("com.example.bluetooth.le.gatt.GATT_DATA_AVAILABLE", lastBroadcast().getAction());
		Bundle read = lastBroadcast().getBundleExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_READ_DATA");
		assertEquals(ADDR, read.getString("address"));
		// The byte 80 read here is what MainScreenTest shows as 80%.
		assertArrayEquals(new byte[] {80}, read.getByteArray("data"));

		// setRssi sets the value that later signal reads return, and three seconds allow at least
		// one such read.
		tag.gatt().setRssi(-61);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("com.example.bluetooth.le.gatt.GATT_RSSI", lastBroadcast().getAction());
		Bundle rssi = lastBroadcast().getBundleExtra("com.example.bluetooth.le.RSSI_DATA");
		assertEquals(-61, rssi.getInt("rssi"));
		assertEquals(ADDR, rssi.getString("address"));

		tag.link(false);
		// Clearing after the drop means any broadcast in the next three seconds would be a signal
		// report, and none comes.
		shadowOf(app).clearBroadcastIntents();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
