package com.example.ezchat.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the speech service's dictation results.
 */
public class JsonParser {

	/**
	 * Joins the words of a dictation result: for each entry of "ws", the "w" of its first "cw"
	 * candidate. Malformed JSON gives the words read before the fault.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
		}
		return text.toString();
	}
}
