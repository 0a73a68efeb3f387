package com.galvolin.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvolin.ble.controller.BluetoothLeService;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;
import com.galvolin.ble.ui.OriginalActivity;
import com.galvolin.ble.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final String ADDR = "00:11:22:33:44:55";
	private final SharedPreferencesInfoCache cache = new SharedPreferencesInfoCache();
	private FakeTag tag;
	private OriginalActivity main;

	/** A saved blue "pc" tag, offline, with sound on; the service runs and the main screen shows its page. */
	@Before
	public void setUp() {
		cache.init(RuntimeEnvironment.getApplication());
		cache.saveFifoByAddress(ADDR, "2/pc/" + ADDR + "/false/true/1");
		tag = new FakeTag(ADDR);
		Robolectric.buildService(BluetoothLeService.class).create();
		main = Robolectric.buildActivity(OriginalActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** J4: the page goes online when the tag comes back and its services are found, shows the battery, and goes offline on a drop. */
	@Test
	public void pageFollowsTheTagsLink() {
		View alarm = main.findViewById(R.id.fifo_mode_alarm);
		assertEquals(View.GONE, alarm.getVisibility());
		tag.link(true);
		assertEquals(View.VISIBLE, alarm.getVisibility());
		assertEquals("80%", ((TextView) main.findViewById(R.id.fifo_mode_power_text)).getText().toString());
		assertEquals("2/pc/" + ADDR + "/true/true/1", cache.getAllFifos().get(ADDR));
		tag.link(false);
		assertEquals(View.GONE, alarm.getVisibility());
		assertEquals("2/pc/" + ADDR + "/false/true/1", cache.getAllFifos().get(ADDR));
	}

	/** J5: the alarm button rings the tag, a second tap stops it. */
	@Test
	public void alarmButtonRingsTheTag() {
		tag.link(true);
		click(R.id.fifo_mode_alarm);
		assertEquals(Constant.OPEN_ALARM, tag.written());
		click(R.id.fifo_mode_alarm);
		assertEquals(Constant.CLOSE_ALARM, tag.written());
	}

	/** J6: the mode button saves the sound flag and tells the tag: off is NO_DISTURB, on again is ANTI_LOST. */
	@Test
	public void modeButtonSwitchesTheTagsSound() {
		tag.link(true);
		click(R.id.fifo_mode_mode);
		assertEquals(Constant.NO_DISTURB, tag.written());
		assertEquals("2/pc/" + ADDR + "/true/false/1", cache.getAllFifos().get(ADDR));
		click(R.id.fifo_mode_mode);
		assertEquals(Constant.ANTI_LOST, tag.written());
		assertEquals("2/pc/" + ADDR + "/true/true/1", cache.getAllFifos().get(ADDR));
	}
}
