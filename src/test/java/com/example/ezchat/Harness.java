package com.example.ezchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import chatapi.ChatApiStub;

import com.avos.avoscloud.AVObject;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the screen tests share: empty tables, the chat API stand-in accepting KEY, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

	static final String KEY = "usable-key";
	ChatApiStub chat;

	@Before
	public void startStandIns() throws Exception {
		AVObject.TABLES.clear();
		RecognizerDialog.microphone = null;
		chat = new ChatApiStub(KEY);
		Tulingconn.apiurl = chat.url;
		Tulingconn.curtulingkey = KEY;
	}

	@After
	public void stopStandIns() {
		chat.stop();
	}

	/** Saves a row of the table through the SDK, from pairs of field names and values. */
	static void save(String table, Object... fields) {
		AVObject row = new AVObject(table);
		for (int i = 0; i < fields.length; i += 2) {
			row.put((String) fields[i], fields[i + 1]);
		}
		row.saveInBackground();
	}

	static Object counter(String name) {
		return AVObject.TABLES.get("user_xiaoe").get(0).get(name);
	}

	/** Runs the main looper until the condition holds, while other threads do their work. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the screen, taps the button, checks that the screen finishes, and gives what it started. */
	static String open(Class<? extends Activity> screen, int button) {
		Activity opened = Robolectric.buildActivity(screen).setup().get();
		opened.findViewById(button).performClick();
		assertTrue(opened.isFinishing());
		return started(opened);
	}
}
