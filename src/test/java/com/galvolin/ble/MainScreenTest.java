/*
 * Drives OriginalActivity's main tag screen under Robolectric with one saved tag record and a
 * FakeTag at the same address. setUp saves the record and creates BluetoothLeService before it
 * builds the activity, so the screen starts with a running service and the saved page. Each test
 * then changes the tag's link, signal or location. It checks both the views and the record stored
 * through SharedPreferencesInfoCache. Time moves only when the main looper is idled, so every
 * delayed step is reached through idle or click.
 */
package com.galvolin.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolin.ble.controller.BluetoothLeService;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;
import com.galvolin.ble.ui.OriginalActivity;
import com.galvolin.ble.util.AMapUtil;
import com.galvolin.ble.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final String ADDR = "00:11:22:33:44:55";
	/**
	 * Reads the same preferences the app writes, so the record checks see what the screen and the
	 * service stored.
	 */
	private final SharedPreferencesInfoCache cache = new SharedPreferencesInfoCache();
	private FakeTag tag;
	private ActivityController<OriginalActivity> controller;
	private OriginalActivity main;

	/** A saved blue "pc" tag, offline, with sound on; the service runs and the main screen shows its page. */
	@Before
	public void setUp() {
		cache.init(RuntimeEnvironment.getApplication());
		// The record has six fields, colour/mode/address/online/sound/distance, and no
		// coordinates; the first link appends /0.0/0.0, as the check after tag.link(true) shows.
		cache.saveFifoByAddress(ADDR, "2/pc/" + ADDR + "/false/true/1");
		tag = new FakeTag(ADDR);
		Robolectric.buildService(BluetoothLeService.class).create();
		// setup takes the activity through create, start and resume, so anything it registers on
		// resume is live before a test runs.
		controller = Robolectric.buildActivity(OriginalActivity.class).setup();
		main = controller.get();
		// Runs the work the activity posted while starting, so the first assertions see the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the paused main looper's clock by the given milliseconds and runs every task that
	 * falls due; idle(0) runs only what is due now.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Clicks, then drains the looper, so the click's posted work, such as a write to the tag, has
	 * finished before the test checks it.
	 */
	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page goes online when the tag comes back and its services are found, shows the battery, moves the tag by its
	 * signal, and goes offline on a drop, saving the location fix into the record and showing its time. */
	@Test
	public void pageFollowsTheTagsLink() {
		View alarm = main.findViewById(R.id.fifo_mode_alarm);
		assertEquals(View.GONE, alarm.getVisibility());
		tag.link(true);
		assertEquals(View.VISIBLE, alarm.getVisibility());
		assertEquals("80%", ((TextView) main.findViewById(R.id.fifo_mode_power_text)).getText().toString());
		// Going online sets field four to true and adds the coordinates 0.0/0.0, because no fix
		// has been taken yet.
		assertEquals("2/pc/" + ADDR + "/true/true/1/0.0/0.0", cache.getAllFifos().get(ADDR));
		tag.gatt().setRssi(-40);
		// 3200 ms passes the three seconds after which BluetoothLeServiceTest sees a signal
		// report, so the page has had the -40 reading to move the tag by.
		idle(3200);
		assertNotNull(main.findViewById(R.id.fifo_mode_fifo).getAnimation());
		tag.link(false);
		assertEquals(View.GONE, alarm.getVisibility());
		assertEquals("2/pc/" + ADDR + "/false/true/1/0.0/0.0", cache.getAllFifos().get(ADDR));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		// The fix arrives only after the drop; on the following idle the record's last two fields
		// change from 0.0/0.0 to 31.25/121.5.
		shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
		idle(0);
		assertEquals("2/pc/" + ADDR + "/false/true/1/31.25/121.5", cache.getAllFifos().get(ADDR));
		// The expected text is the fix's own timestamp formatted by AMapUtil.convertToTime, so the
		// check does not depend on the current clock.
		assertEquals(AMapUtil.convertToTime(fix.getTime()), ((TextView) main.findViewById(R.id.fifo_mode_location_time)).getText().toString());
	}

	/** The first-run help shows, steps on and goes by itself; once the screen has paused it does not show again. */
	@Test
	public void firstRunHelpGoesByItselfAndOnlyOnce() {
		View help = main.findViewById(R.id.fifo_mode_help), shade = main.findViewById(R.id.help1_mb_bg), help1 = main.findViewById(R.id.fifo_mode_help1);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(View.VISIBLE, shade.getVisibility());
		// After 3000 ms the first help step and its shade hide together and the second step
		// appears; another 3000 ms hides that step as well.
		idle(3000);
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(View.GONE, shade.getVisibility());
		assertEquals(View.VISIBLE, help1.getVisibility());
		idle(3000);
		assertEquals(View.GONE, help1.getVisibility());
		controller.pause();
		// A fresh activity is built after the pause, so its start-up reads whatever the pause
		// stored, and its shade starts hidden.
		assertEquals(View.GONE, Robolectric.buildActivity(OriginalActivity.class).setup().get().findViewById(R.id.help1_mb_bg).getVisibility());
	}

	/** Two tags give two dots, the current one disabled; the second page moves the dot and the title to its colour and mode. */
	@Test
	public void secondPageMovesTheDotAndTitle() {
		// A second record with colour 3 and mode key gives the screen two pages.
		cache.saveFifoByAddress("66:77:88:99:AA:BB", "3/key/66:77:88:99:AA:BB/false/true/1");
		OriginalActivity two = Robolectric.buildActivity(OriginalActivity.class).setup().get();
		// The test does not fix the order in which saved addresses come back, so first is the
		// drawable of whichever tag getAllAddresses lists first: blue for ADDR, red otherwise.
		int blue = R.drawable.fifo_online_1_blue, red = R.drawable.fifo_online_3_red, first = ADDR.equals(cache.getAllAddresses().get(0)) ? blue : red;
		ViewGroup dots = two.findViewById(R.id.logo_ll);
		ImageView title = two.findViewById(R.id.logo_scene);
		assertEquals(View.VISIBLE, dots.getChildAt(1).getVisibility());
		// The dot of the page now shown is the disabled one.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertEquals(first, shadowOf(title.getDrawable()).getCreatedFromResId());
		((ViewPager) two.findViewById(R.id.logo_viewpager)).setCurrentItem(1);
		// idle(0) runs the page-change handling that the pager posted.
		idle(0);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// blue + red - first picks the other drawable: when first is blue the sum leaves red, and
		// when first is red it leaves blue.
		assertEquals(blue + red - first, shadowOf(title.getDrawable()).getCreatedFromResId());
	}

	/** The alarm button rings the tag, a second tap stops it. */
	@Test
	public void alarmButtonRingsTheTag() {
		tag.link(true);
		click(R.id.fifo_mode_alarm);
		// Taps alternate between opening and closing, so CLOSE_ALARM is written only because the
		// second tap follows the first.
		assertEquals(Constant.OPEN_ALARM, tag.written());
		click(R.id.fifo_mode_alarm);
		assertEquals(Constant.CLOSE_ALARM, tag.written());
	}

	/** The mode button saves the sound flag and tells the tag: off is NO_DISTURB, on again is ANTI_LOST; a location fix
	 * taken while the tag was away stays in the record through its return and the switch. */
	@Test
	public void modeButtonSwitchesTheTagsSound() {
		tag.link(true);
		click(R.id.fifo_mode_mode);
		assertEquals(Constant.NO_DISTURB, tag.written());
		// Only field five, the sound flag, turns false; the online flag and the coordinates stay
		// as the link left them.
		assertEquals("2/pc/" + ADDR + "/true/false/1/0.0/0.0", cache.getAllFifos().get(ADDR));
		tag.link(false);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
		idle(0);
		tag.link(true);
		assertEquals("2/pc/" + ADDR + "/true/false/1/31.25/121.5", cache.getAllFifos().get(ADDR));
		click(R.id.fifo_mode_mode);
		assertEquals(Constant.ANTI_LOST, tag.written());
		assertEquals("2/pc/" + ADDR + "/true/true/1/31.25/121.5", cache.getAllFifos().get(ADDR));
	}
}
