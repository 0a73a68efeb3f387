/*
 * Walks the two pairing screens through their stages with a FakeTag at a fixed address:
 * OriginalConnectActivity for the first run and AddFifoOriginalActivity for adding a tag. It
 * checks the record saved, the broadcasts sent to BluetoothLeService and the next screen started.
 * pair() carries a screen from scan to the main screen and is shared by both pairing tests. The
 * other tests cover hints, back, lifecycle and recreation. Broadcasts are read from Robolectric's
 * list of every intent the application sent: sent counts the matches in that list, and lastSent
 * reads only the newest.
 */
package com.galvolin.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.galvolin.ble.controller.BluetoothLeService;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;
import com.galvolin.ble.start.OriginalConnectActivity;
import com.galvolin.ble.ui.AddFifoOriginalActivity;
import com.galvolin.ble.ui.FifoSetupActivity;
import com.galvolin.ble.ui.OriginalActivity;
import com.galvolin.ble.util.CharacteristicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {
	private static final String ADDR = "00:11:22:33:44:55";
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferencesInfoCache cache = new SharedPreferencesInfoCache();

	/**
	 * Unlike MainScreenTest's helper, this one counts whole seconds; the stage delays here are met
	 * with 1, 3 and 5.
	 */
	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Counts every broadcast with this action since the app started or since the list was last
	 * cleared, so callers clear it first when they need a count for one screen.
	 */
	private static int sent(String action) {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += action.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Reads only the newest broadcast, so callers check it straight after the step that should
	 * send it; the call throws when nothing has been sent.
	 */
	private static String lastSent() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}

	/** The connect stage scans, the tag is found and linked; then a colour, an icon and confirm; the record is saved and the main screen opens. */
	private void pair(Activity activity, int colour, int icon, String record) {
		FakeTag tag = new FakeTag(ADDR);
		// Three seconds let the connect stage start scanning before the tag advertises;
		// connectStageScansOnlyWhileInFront waits the same time.
		idle(3);
		tag.advertise();
		tag.link(true);
		// One second lets the colour stage replace the connect stage after the link.
		idle(1);
		activity.findViewById(colour).performClick();
		activity.findViewById(R.id.fifo_start_setcolor_fifo_sure).performClick();
		idle(1);
		activity.findViewById(icon).performClick();
		activity.findViewById(R.id.fifo_start_setphote_fifo_sure).performClick();
		// The cache is initialised only now, so the record it reads is the one the confirm step
		// just wrote to preferences.
		cache.init(app);
		assertEquals(record, cache.getAllFifos().get(ADDR));
		// With a default of true, this check fails if the flag was never written;
		// SplashActivityTest relies on a false value here to open the main screen on later runs.
		assertFalse(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		// Five seconds cover the welcome stage's delay before the main screen starts.
		idle(5);
		assertEquals(OriginalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Only the first-run screen is checked for writing the phone's Bluetooth address, split by
		// CharacteristicUtil, to the tag.
		if (activity instanceof OriginalConnectActivity) {
			assertEquals(CharacteristicUtil.splitAddress(CharacteristicUtil.getMacAddress(app)), tag.written());
		}
	}

	/** First pairing, which also binds the tag to this phone. */
	@Test
	public void firstPairingSavesTheTagAndOpensTheMainScreen() {
		Robolectric.buildService(BluetoothLeService.class).create();
		pair(Robolectric.buildActivity(OriginalConnectActivity.class).setup().get(),
				R.id.fifo_start_setcolor_green, R.id.fifo_start_setphote_key, "1/key/" + ADDR + "/true/true/2");
	}

	/** Adding a tag with Bluetooth off first asks to switch it on. */
	@Test
	public void addingATagAsksForBluetoothThenPairs() {
		Robolectric.buildService(BluetoothLeService.class).create();
		AddFifoOriginalActivity activity = Robolectric.buildActivity(AddFifoOriginalActivity.class).setup().get();
		// Robolectric's adapter starts disabled, so the screen asks at once for Bluetooth with
		// request code 1; pairing goes on without that request being answered.
		ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		assertEquals(1, ask.requestCode);
		pair(activity, R.id.fifo_start_setcolor_blue, R.id.fifo_start_setphote_car, "2/car/" + ADDR + "/true/true/2");
	}

	/** A tag already saved is not paired again; leaving the screen asks the service to reconnect it. */
	@Test
	public void savedTagIsNotPairedAgain() {
		cache.init(app);
		// The record has online set to false and uses the same address the advertising tag
		// reports.
		cache.saveFifoByAddress(ADDR, "0/pc/" + ADDR + "/false/true/1");
		FakeTag tag = new FakeTag(ADDR);
		Robolectric.buildService(BluetoothLeService.class).create();
		ActivityController<AddFifoOriginalActivity> controller = Robolectric.buildActivity(AddFifoOriginalActivity.class).setup();
		idle(3);
		tag.advertise();
		idle(1);
		// The colour stage never appears, so the saved tag is not taken into pairing.
		assertNull(controller.get().findViewById(R.id.fifo_start_setcolor_green));
		// The first GATT opened to the device has no services, so no discovery ran for it.
		assertTrue(shadowOf(tag.device).getBluetoothGatts().get(0).getServices().isEmpty());
		controller.destroy();
		idle(1);
		// Destroying the screen has the service asked to reconnect the saved tag it passed over.
		assertEquals("com.example.bluetooth.le.gatt.GATT_RECONNECT_CONNECTED", lastSent());
	}

	/** Confirm without a colour or an icon only hints and stays; back on the connect stage stops the scan and leaves. */
	@Test
	public void confirmWithoutAChoiceOnlyHintsAndBackLeaves() {
		Robolectric.buildService(BluetoothLeService.class).create();
		OriginalConnectActivity activity = Robolectric.buildActivity(OriginalConnectActivity.class).setup().get();
		FakeTag tag = new FakeTag(ADDR);
		idle(3);
		tag.advertise();
		tag.link(true);
		// Confirm is pressed before any colour is chosen.
		activity.findViewById(R.id.fifo_start_setcolor_fifo_sure).performClick();
		idle(1);
		assertEquals(app.getString(R.string.start_setcolor_toast), ShadowToast.getTextOfLatestToast());
		// The photo stage has not been added, so its confirm button is absent.
		assertNull(activity.findViewById(R.id.fifo_start_setphote_fifo_sure));
		activity.findViewById(R.id.fifo_start_setcolor_red).performClick();
		activity.findViewById(R.id.fifo_start_setcolor_fifo_sure).performClick();
		idle(1);
		// Photo confirm with no icon chosen gives the setphoto hint instead of saving.
		activity.findViewById(R.id.fifo_start_setphote_fifo_sure).performClick();
		assertEquals(app.getString(R.string.start_setphoto_text), ShadowToast.getTextOfLatestToast());
		cache.init(app);
		assertTrue(cache.getAllFifos().isEmpty());
		// A new screen is used because the first one has moved past its connect stage; three
		// seconds let it start scanning before back is pressed.
		OriginalConnectActivity left = Robolectric.buildActivity(OriginalConnectActivity.class).setup().get();
		idle(3);
		left.onBackPressed();
		assertEquals("com.example.bluetooth.le.GATT_STOP_SCAN", lastSent());
		assertTrue(left.isFinishing());
	}

	/** Back on the connect stage, by its back view or by the system back, stops the scan and returns to the settings. */
	@Test
	public void backOnTheAddConnectStageReturnsToSettings() {
		// Unlike in addingATagAsksForBluetoothThenPairs, the adapter is enabled, so the add screen
		// starts with Bluetooth on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Each pass builds a new screen: the first leaves by the back view and the second by the
		// system back.
		for (boolean byView : new boolean[] {true, false}) {
			AddFifoOriginalActivity activity = Robolectric.buildActivity(AddFifoOriginalActivity.class).setup().get();
			idle(3);
			if (byView) {
				activity.findViewById(R.id.fifo_start_rep_connect_back).performClick();
			} else {
				activity.onBackPressed();
			}
			assertEquals("com.example.bluetooth.le.GATT_STOP_SCAN", lastSent());
			assertEquals(FifoSetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	/**
	 * Both pairing screens share the connect-stage behaviour, so the lifecycle tests run each
	 * check on both.
	 */
	private static final List<Class<? extends FragmentActivity>> SCREENS = Arrays.asList(OriginalConnectActivity.class, AddFifoOriginalActivity.class);

	/** The connect stage scans only while in front: left during its slide it starts no scan, back in front it scans again. */
	@Test
	public void connectStageScansOnlyWhileInFront() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		for (Class<? extends FragmentActivity> screen : SCREENS) {
			// Pausing right after setup leaves the screen during its slide; after three seconds
			// the newest broadcast is a stop, not a start.
			ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen).setup().pause();
			idle(3);
			assertEquals("com.example.bluetooth.le.GATT_STOP_SCAN", lastSent());
			controller.resume();
			// Resuming restarts the scan at once, with no further idle.
			assertEquals("com.example.bluetooth.le.GATT_START_SCAN", lastSent());
		}
	}

	/** A pairing screen takes each link once and only while in front, a saved tag linking first does not keep a new
	 * one from pairing, and a recreated screen shows one stage. */
	@Test
	public void pairingScreenTakesEachLinkOnceWhileInFront() {
		// discover is the request a screen sends for a link it takes, so its count shows how many
		// links were taken.
		String saved = "66:77:88:99:AA:BB", discover = "com.example.bluetooth.le.ACTION_GATT_DISCOVERED";
		cache.init(app);
		cache.saveFifoByAddress(saved, "0/pc/" + saved + "/false/true/1");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		for (Class<? extends FragmentActivity> screen : SCREENS) {
			// The list is cleared for each screen, so sent(discover) counts only this screen's
			// requests.
			shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
			// pause().resume() checks that links are still handled after a pause, and handled
			// once: a second registration would double the count.
			ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen).setup().pause().resume();
			// The saved tag links first and is passed over; the new ADDR then gets the only
			// discovery, which gives a count of 1.
			for (String address : new String[] {saved, ADDR}) {
				app.sendBroadcast(new Intent("com.example.bluetooth.le.gatt.GATT_CONNECTED")
						.putExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA", address));
				idle(0);
			}
			assertEquals(1, sent(discover));
			controller.pause();
			// A link that arrives while the screen is paused is ignored, so the count stays at 1.
			app.sendBroadcast(new Intent("com.example.bluetooth.le.gatt.GATT_CONNECTED")
					.putExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA", "AA:BB:CC:DD:EE:FF"));
			idle(0);
			assertEquals(1, sent(discover));
			// Recreating after resume must leave exactly one stage fragment in the container.
			controller.resume().recreate();
			assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_start_container)).getChildCount());
			// Tearing the screen down keeps it from answering the next screen's broadcasts.
			controller.pause().stop().destroy();
		}
	}

	/** A welcome stage whose screen has gone opens nothing when its delay ends. */
	@Test
	public void welcomeLeftBeforeItsDelayOpensNothing() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Bundle colour = new Bundle();
		// Both welcome stages are given colour 1 under the key color.
		colour.putInt("color", 1);
		ActivityController<OriginalConnectActivity> first = Robolectric.buildActivity(OriginalConnectActivity.class).setup();
		ActivityController<AddFifoOriginalActivity> added = Robolectric.buildActivity(AddFifoOriginalActivity.class).setup();
		// Two seconds let both screens settle before they switch straight to their welcome stages.
		idle(2);
		first.get().toFifoStartWelcomeStage(colour);
		added.get().toFifoWelcomeStage(colour);
		// Both screens are destroyed three seconds into the welcome stage; the two seconds after
		// bring the total to five, the delay after which pair() sees the main screen start.
		idle(3);
		first.pause().stop().destroy();
		added.pause().stop().destroy();
		idle(2);
		assertNull(shadowOf(first.get()).getNextStartedActivity());
		assertNull(shadowOf(added.get()).getNextStartedActivity());
	}
}
