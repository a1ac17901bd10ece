package com.example.ezchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import chatapi.ChatApiStub;

import com.avos.avoscloud.AVObject;
import com.example.ezchat.tellme.Tellme;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TulingActivityTest extends Harness {

	private TulingActivity screen;
	private LinearLayout body;

	@Before
	public void openChat() {
		// This row is saved before the screen opens; counter() reads row 0 of this table.
		save("user_xiaoe");
		screen = Robolectric.buildActivity(TulingActivity.class).setup().get();
		body = screen.findViewById(R.id.body);
	}

	private String bubble(int i) {
		return ((TextView) body.getChildAt(i)).getText().toString();
	}

	private void send(String text) {
		((EditText) screen.findViewById(R.id.editText1)).setText(text);
		screen.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void sendsTypedTextAndShowsTheReply() throws Exception {
		((EditText) screen.findViewById(R.id.editText1)).setText("你好");
		// While text is entered, the voice button is expected to be hidden and send shown; after
		// sending they swap back.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_recognize).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_send).getVisibility());

		screen.findViewById(R.id.btn_send).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_recognize).getVisibility());
		assertEquals("你好", bubble(0));
		// The reply comes from another thread, so waitFor idles the looper until the second bubble
		// appears.
		waitFor(() -> body.getChildCount() == 2);
		assertEquals("你说的是：你好", bubble(1));
		assertEquals(1, counter(Tellme.SENDTEXT));
	}

	@Test
	public void failedRequestsShowNoReply() throws Exception {
		chat.stop();
		send("offline");
		finishRequests();
		chat = new ChatApiStub(KEY);
		Tulingconn.apiurl = chat.url;
		send("hi");
		// "offline" gives one bubble, and "hi" gives two more with its reply, so three. "offline
		// again" then adds only its own bubble, for four.
		waitFor(() -> body.getChildCount() == 3);
		chat.stop();
		send("offline again");
		finishRequests();
		assertEquals(4, body.getChildCount());
	}

	private static void finishRequests() throws InterruptedException {
		// Joining every live Tulingconn thread lets each failed request end before the looper is
		// idled, so any reply it posted would show.
		for (Thread request : Thread.getAllStackTraces().keySet()) {
			if (request instanceof Tulingconn) {
				request.join();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tapsInQuickSuccessionAreEachCounted() throws Exception {
		// Here the microphone is null, so recognition reports silence. SENDVOICE is still expected
		// to be 1, so the tap itself is counted.
		screen.findViewById(R.id.btn_recognize).performClick();
		send("hi");
		waitFor(() -> body.getChildCount() == 2);
		assertEquals(1, counter(Tellme.SENDVOICE));
		assertEquals(1, counter(Tellme.SENDTEXT));
	}

	@Test
	public void blankInputSendsNothing() {
		send("   ");
		ShadowLooper.idleMainLooper();
		assertEquals(0, body.getChildCount());
	}

	@Test
	public void replyCodesChooseWhatShows() {
		// The network is skipped by writing msg_out and posting to replyHandler. Code 200000 is
		// expected to show its text and the unknown 123 to show nothing, leaving one bubble.
		screen.msg_out = "{\"code\":200000,\"text\":\"a link\"}";
		screen.replyHandler.sendEmptyMessage(0);
		ShadowLooper.idleMainLooper();
		screen.msg_out = "{\"code\":123,\"text\":\"unknown\"}";
		screen.replyHandler.sendEmptyMessage(0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, body.getChildCount());
		assertEquals("a link", bubble(0));
	}

	@Test
	public void refusedKeyIsReplacedAndTheMessageSentAgain() throws Exception {
		Tulingconn.curtulingkey = "used-up";
		save("TulingAppkey", "appkey", "used-up", "usable", true);
		save("TulingAppkey", "appkey", KEY, "usable", true);
		send("hi");
		waitFor(() -> body.getChildCount() == 2);
		assertEquals("你说的是：hi", bubble(1));
		assertEquals(KEY, Tulingconn.curtulingkey);
		// Row 0 holds the refused key, which the test expects to be marked unusable after the key
		// is swapped and the message resent.
		Map<String, Object> refused = AVObject.TABLES.get("TulingAppkey").get(0);
		assertEquals(false, refused.get("usable"));
	}

	@Test
	public void noUsableKeyLeftShowsAToast() throws Exception {
		Tulingconn.curtulingkey = "used-up";
		// The only key row is not usable, so no replacement exists; a toast and the user's bubble
		// alone are expected.
		save("TulingAppkey", "appkey", "used-up", "usable", false);
		send("hi");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("查询次数已经用完"));
		assertEquals(1, body.getChildCount());
	}

	@Test
	public void voiceResultIsSentAsText() throws Exception {
		// The preference is written after the screen opened, so the test expects it to be read
		// when the voice button is tapped.
		screen.getSharedPreferences("com.iflytek.setting", 0).edit()
				.putString("iat_language_preference", "en_us").commit();
		// Two words, the first with two candidates; JsonParser keeps the first candidate of each,
		// giving 今天天气.
		RecognizerDialog.microphone = "{\"ws\":[{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\"}]},"
				+ "{\"cw\":[{\"w\":\"天气\"}]}]}";
		screen.findViewById(R.id.btn_recognize).performClick();
		assertEquals("今天天气", bubble(0));
		waitFor(() -> body.getChildCount() == 2);
		assertEquals("你说的是：今天天气", bubble(1));
		assertEquals(1, counter(Tellme.SENDVOICE));
		// mIat is private, so its parameters are reached through reflection.
		Field iat = TulingActivity.class.getDeclaredField("mIat");
		iat.setAccessible(true);
		assertEquals("en_us", ((SpeechRecognizer) iat.get(screen)).getParameter("language"));
	}

	@Test
	public void silenceShowsTheErrorAndSendsNothing() {
		// The harness leaves the microphone null, so show() reports error 10118 with the
		// description the toast must start with.
		screen.findViewById(R.id.btn_recognize).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有听到说话"));
		assertEquals(0, body.getChildCount());
	}

	@Test
	public void moreOpensTheMenu() {
		screen.findViewById(R.id.ib_more).performClick();
		assertEquals(MoreActivity.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
	}
}
