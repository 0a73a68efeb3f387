/*
 * Works screen by screen: it idles two seconds, prints the current activity, runs every service
 * that was started, then builds the activity that was asked for next from that same intent. The
 * walk ends at the first screen that starts no activity within its two seconds.
 */
package com.galvolin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvolin.ble.start.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app as Android would, with Robolectric as the host. It launches the
 * launcher, lets the main looper run, follows the activities and services it starts, and prints
 * each screen with its visible texts. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (activity != null) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
			print(activity);
			Intent service;
			// Each started service is built from its own intent and taken through create and then
			// a start command with flags 0 and start id 1; the loop drains the queue, so no
			// service is run twice.
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				System.out.println("service " + service.getComponent().getShortClassName() + " runs");
				Robolectric.buildService((Class<Service>) Class.forName(service.getComponent().getClassName()), service)
						.create().startCommand(0, 1);
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Building the next activity from the started intent passes its extras on as the
			// launching screen set them.
			activity = next == null ? null : Robolectric.buildActivity(
					(Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
	}

	private static void print(Activity activity) {
		StringBuilder screen = new StringBuilder("screen " + activity.getClass().getSimpleName());
		if (activity instanceof FragmentActivity) {
			// Pairing screens hold their current stage in fragment_start_container, so that
			// fragment's name is printed beside the activity.
			Fragment stage = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_start_container);
			screen.append(stage == null ? "" : " / " + stage.getClass().getSimpleName());
		}
		System.out.println(screen);
		texts(activity.getWindow().getDecorView());
	}

	private static void texts(View view) {
		// Only shown, non-empty TextViews are printed, which leaves out hidden help layers and
		// blank labels; the recursion below visits every child of each ViewGroup.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
