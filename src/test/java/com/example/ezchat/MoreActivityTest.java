/*
 * Checks the menu screen. Each button starts its own screen and finishes the menu, and the back
 * key leads to chat. Share raises a counter in user_xiaoe and offers a chooser with a fixed text,
 * and about shows a toast.
 */
package com.example.ezchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.example.ezchat.tellme.Tellme;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MoreActivityTest extends Harness {

	@Test
	public void buttonsOpenTheirScreens() {
		assertEquals(TulingActivity.class.getName(), open(MoreActivity.class, R.id.ib_back));
		assertEquals(XiaohuaActivity.class.getName(), open(MoreActivity.class, R.id.btn_xiaohua));
		assertEquals(MeituActivity.class.getName(), open(MoreActivity.class, R.id.btn_meitu));
	}

	@Test
	public void backKeyGoesToChat() {
		Activity menu = Robolectric.buildActivity(MoreActivity.class).setup().get();
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(TulingActivity.class.getName(), started(menu));
	}

	@Test
	public void shareIsCountedAndOffersTheText() {
		// counter() reads row 0 of user_xiaoe, so a row must exist before the share can be counted
		// and read.
		save("user_xiaoe");
		Activity menu = Robolectric.buildActivity(MoreActivity.class).setup().get();
		menu.findViewById(R.id.btn_share).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, counter(Tellme.SHARE));
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT, so the shared text is read from that
		// inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("快和我一块儿用小e语音机器人吧！你的语音好帮手。", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsAToast() {
		Activity menu = Robolectric.buildActivity(MoreActivity.class).setup().get();
		menu.findViewById(R.id.btn_guanyu).performClick();
		assertEquals("小E语音机器人，欢迎使用。", ShadowToast.getTextOfLatestToast());
	}
}
