/*
 * Checks the splash timing on Robolectric's paused main looper. After 1.5 s and a back press,
 * nothing has started. At 2 s the chat screen starts and the splash finishes. The second test
 * checks that each launch raises LAUNCH in user_xiaoe.
 */
package com.example.ezchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.avos.avoscloud.AVObject;
import com.example.ezchat.tellme.Tellme;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends Harness {

	@Test
	public void opensChatAfterTwoSecondsAndIgnoresBack() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The clock moves only when the looper is idled; 1500 ms is short of the 2 s the test
		// expects.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Another 500 ms brings the total to exactly 2 s, when the chat screen must have started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(TulingActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
		// with no user_xiaoe table the count is dropped
		assertNull(AVObject.TABLES.get("user_xiaoe"));
	}

	@Test
	public void launchRaisesLaunchTimes() {
		// The count starts at 4, so one launch must leave 5.
		save("user_xiaoe", Tellme.LAUNCH, 4);
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, counter(Tellme.LAUNCH));
	}
}
