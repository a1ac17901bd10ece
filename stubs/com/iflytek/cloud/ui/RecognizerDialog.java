package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * Stand-in for iFlytek's recognizer dialog, with no microphone or cloud behind it. What was said is
 * the service's result JSON in {@link #microphone}, set by a run or a test; show() hands it on once.
 */
public class RecognizerDialog {

	/** The result JSON of what was said next; null when nothing is said. */
	public static String microphone;

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		initListener.onInit(0);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		String said = microphone;
		microphone = null;
		if (said == null) {
			listener.onError(new SpeechError(10118, "没有听到说话"));
		} else {
			listener.onResult(new RecognizerResult(said), true);
		}
	}
}
