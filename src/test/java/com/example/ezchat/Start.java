/*
 * The launcher intent is resolved from the manifest rather than named, so whatever activity the
 * manifest marks as launcher is the one that runs. The intent the splash started is then built
 * into an activity by hand. Its visible view tree is printed, one line per view, with each
 * TextView's text.
 */
package com.example.ezchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chatapi.ChatApiStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric from the manifest's launcher activity, with the chat API
 * stand-in up, lets the splash's 2 s pass and prints what the chat screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ChatApiStub chat = new ChatApiStub(Tulingconn.curtulingkey);
		Tulingconn.apiurl = chat.url;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.ezchat");
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Robolectric records started intents but does not launch them, so after the splash's 2 s
		// the next intent is read from the shadow and built here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println(screen.getClass().getSimpleName() + ":");
		print(screen.findViewById(android.R.id.content), "  ");
		chat.stop();
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped, and so are all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		// The loop condition also tests for ViewGroup, so a plain view prints no children; each
		// level is indented two more spaces.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
