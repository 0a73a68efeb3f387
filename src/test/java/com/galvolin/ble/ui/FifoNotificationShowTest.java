/*
 * Robolectric tests for FifoNotificationShow. The title extra is shown, and the isfd and isxw
 * extras choose which raw sounds load into the activity's private soundPool. The pool is read by
 * reflection and its loads are completed by hand through the shadow. A repeating timer on its own
 * thread then plays the sound, while the OK button and a 15-second timeout run on the main looper.
 * OK finishes the screen and sends broadcasts only as the isrepeat and isdelete extras ask.
 */
package com.galvolin.ble.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import com.galvolin.ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FifoNotificationShowTest {

	/**
	 * Sets the target class on the given intent, so each test passes only extras.
	 */
	private static FifoNotificationShow show(Intent extras) {
		extras.setClass(RuntimeEnvironment.getApplication(), FifoNotificationShow.class);
		return Robolectric.buildActivity(FifoNotificationShow.class, extras).setup().get();
	}

	/**
	 * Collects the actions of every broadcast the application sent, in the order sent.
	 */
	private static List<String> sent() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	/** The title shows; isfd and isxw load their sound, or both, and the timer plays it again and again. */
	@Test
	public void titleShowsAndSoundRepeats() throws Exception {
		FifoNotificationShow fd = show(new Intent().putExtra("title", "far").putExtra("isfd", true));
		assertEquals("far", ((TextView) fd.findViewById(R.id.notify_ok_text)).getText().toString());
		// soundPool has no accessor, so it is read by field name; renaming the field breaks this.
		// notifyResourceLoaded fires the pool's load-complete callback as if the sound had
		// finished loading.
		ShadowSoundPool fdPool = shadowOf((SoundPool) ReflectionHelpers.getField(fd, "soundPool"));
		fdPool.notifyResourceLoaded(R.raw.fd, true);

		FifoNotificationShow xw = show(new Intent().putExtra("title", "x").putExtra("isxw", true));
		ShadowSoundPool xwPool = shadowOf((SoundPool) ReflectionHelpers.getField(xw, "soundPool"));
		xwPool.notifyResourceLoaded(R.raw.xw, true);
		// With both flags both sounds load; the timer is scheduled once and plays the last one.
		FifoNotificationShow both = show(new Intent().putExtra("title", "b").putExtra("isfd", true).putExtra("isxw", true));
		ShadowSoundPool bothPool = shadowOf((SoundPool) ReflectionHelpers.getField(both, "soundPool"));
		bothPool.notifyResourceLoaded(R.raw.fd, true);
		bothPool.notifyResourceLoaded(R.raw.xw, true);
		// The timer runs on its own thread in real time: xw repeats every second.
		for (int i = 0; i < 200 && (xwPool.getResourcePlaybacks(R.raw.xw).size() < 2 || !bothPool.wasResourcePlayed(R.raw.xw)); i++) {
			Thread.sleep(50);
		}
		assertTrue(fdPool.wasResourcePlayed(R.raw.fd));
		assertTrue(xwPool.getResourcePlaybacks(R.raw.xw).size() >= 2);
		assertTrue(bothPool.wasResourcePlayed(R.raw.xw));
		fd.findViewById(R.id.notify_ok).performClick();
		xw.findViewById(R.id.notify_ok).performClick();
		both.findViewById(R.id.notify_ok).performClick();
	}

	/** OK sends REPET_SOUND and DELETE_FIFO only as the extras ask; unanswered it closes after 15 s. */
	@Test
	public void okSendsWhatTheExtrasAskAndTimeoutCloses() {
		// With no flags, OK finishes the screen and sends nothing at all.
		FifoNotificationShow plain = show(new Intent().putExtra("title", "t"));
		plain.findViewById(R.id.notify_ok).performClick();
		assertTrue(plain.isFinishing());
		assertTrue(sent().isEmpty());

		Intent extras = new Intent(RuntimeEnvironment.getApplication(), FifoNotificationShow.class)
				.putExtra("title", "t").putExtra("isrepeat", true).putExtra("isdelete", "y");
		ActivityController<FifoNotificationShow> asked = Robolectric.buildActivity(FifoNotificationShow.class, extras).setup();
		asked.get().findViewById(R.id.notify_ok).performClick();
		// The activity is driven through destroy so that any broadcast sent again on teardown
		// would show in the list below.
		asked.pause().stop().destroy();
		// Each is sent once: what OK sent, onDestroy does not send again.
		assertEquals(Arrays.asList("com.example.bluetooth.le.REPET_SOUND", "com.galvolin.ble.DELETE_FIFO"), sent());

		FifoNotificationShow idle = show(new Intent().putExtra("title", "t"));
		// After 14 s of virtual time the screen is still open; at 15 s it finishes by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertFalse(idle.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(idle.isFinishing());
	}
}
