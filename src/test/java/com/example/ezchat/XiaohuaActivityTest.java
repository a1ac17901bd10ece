/*
 * Checks the joke screen. Jokes from the jok table are listed, each load raises READJOK in
 * user_xiaoe, and refresh lists them again. With no jok table, the list gets no adapter, the
 * progress bar hides, and refresh stays visible.
 */
package com.example.ezchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.example.ezchat.tellme.Tellme;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class XiaohuaActivityTest extends Harness {

	/** The jokes listed: ids are drawn below the count of 2, so only id 0 of ids 0 and 7 matches. */
	private static int listed(Activity screen) {
		ListView list = screen.findViewById(R.id.lv_1);
		// Every listed item must carry joke 0; repeats pass, since only the count's range is
		// checked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals("joke 0", ((Map<?, ?>) list.getAdapter().getItem(i)).get("content"));
		}
		return list.getAdapter().getCount();
	}

	@Test
	public void listsRandomJokesAndRefreshes() {
		save("user_xiaoe");
		save("jok", "id", 0, "content", "joke 0");
		save("jok", "id", 7, "content", "joke 7");
		Activity screen = Robolectric.buildActivity(XiaohuaActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		int first = listed(screen);
		// Between 1 and 19 items are accepted; the test fixes no exact count.
		assertTrue(first > 0 && first < 20);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ib_huanyihuan).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.pb_loading).getVisibility());

		screen.findViewById(R.id.ib_huanyihuan).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(listed(screen) > 0 && listed(screen) < 20);
		// One load when the screen opens and one on refresh give a count of 2.
		assertEquals(2, counter(Tellme.READJOK));
	}

	@Test
	public void noJokTableListsNothingButAllowsRefresh() {
		Activity screen = Robolectric.buildActivity(XiaohuaActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertNull(((ListView) screen.findViewById(R.id.lv_1)).getAdapter());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ib_huanyihuan).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.pb_loading).getVisibility());
	}

	@Test
	public void backOpensChat() {
		assertEquals(TulingActivity.class.getName(), open(XiaohuaActivity.class, R.id.ib_back_xiaohua));
	}
}
