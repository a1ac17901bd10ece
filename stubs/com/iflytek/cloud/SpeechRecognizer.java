package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek's cloud recognizer: it keeps its parameters, and its start answers code 0.
 * Recognition itself is done by the stand-in RecognizerDialog.
 */
public class SpeechRecognizer {

	private final Map<String, String> parameters = new HashMap<String, String>();

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		listener.onInit(0);
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
