/*
 * Navigation tests for FifoSetupActivity and the three text screens it leads to. Every action,
 * whether a view click or the system back, must start exactly one activity and finish the current
 * one. That is why a fresh activity is built for each step.
 */
package com.galvolin.ble.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.galvolin.ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * Reads the next started activity recorded by the shadow and requires that the source activity
	 * is finishing.
	 */
	private static void assertOpened(Activity from, Class<?> to) {
		assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Each settings entry opens its screen; back, by button or system, opens the main screen. */
	@Test
	public void setupEntriesOpenTheirScreensAndBackOpensMain() {
		// entries and screens pair by index: set_back opens OriginalActivity, like the system back
		// below.
		int[] entries = {R.id.fifo_add, R.id.fifo_mana, R.id.fifo_protocol, R.id.fifo_help, R.id.fifo_about_us, R.id.set_back};
		Class<?>[] screens = {AddFifoOriginalActivity.class, FifoChooserActivity.class, FifoProtocalActivity.class,
				FifoHelpActivity.class, FifoAboutActivity.class, OriginalActivity.class};
		for (int i = 0; i < entries.length; i++) {
			// Rebuilt each pass, because every click finishes the screen.
			FifoSetupActivity setup = open(FifoSetupActivity.class);
			setup.findViewById(entries[i]).performClick();
			assertOpened(setup, screens[i]);
		}
		FifoSetupActivity setup = open(FifoSetupActivity.class);
		setup.onBackPressed();
		assertOpened(setup, OriginalActivity.class);
	}

	/** Protocol, help and about show their text and return to settings by their back view and by the system back. */
	@Test
	public void protocolHelpAboutReturnToSettings() {
		Class<?>[] screens = {FifoProtocalActivity.class, FifoHelpActivity.class, FifoAboutActivity.class};
		int[] backs = {R.id.fifo_protocal_back, R.id.fifo_help_back, R.id.fifo_about_back};
		int[] texts = {R.string.fifo_user_agree_text, R.string.fifo_user_help_text, R.string.fifo_about_us_text};
		for (int i = 0; i < screens.length; i++) {
			Activity screen = open(screens[i].asSubclass(Activity.class));
			ArrayList<View> found = new ArrayList<View>();
			// With FIND_VIEWS_WITH_TEXT, views whose text contains the string, ignoring case, are
			// collected. Exactly one must match and be shown.
			screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(texts[i]), View.FIND_VIEWS_WITH_TEXT);
			assertTrue(found.size() == 1 && found.get(0).isShown());
			screen.findViewById(backs[i]).performClick();
			assertOpened(screen, FifoSetupActivity.class);
			// Reopened, because the back click finished the previous instance.
			screen = open(screens[i].asSubclass(Activity.class));
			screen.onBackPressed();
			assertOpened(screen, FifoSetupActivity.class);
		}
	}
}
