package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LeanCloud's query: it reads the in-memory tables of AVObject. Callbacks come on the
 * main thread after the call returns. A class with no rows fails with code 101, as the cloud does
 * for a class that does not exist.
 */
public class AVQuery<T extends AVObject> {

	private final String className;
	private final Map<String, Object> equalTo = new HashMap<String, Object>();
	private int limit = Integer.MAX_VALUE;

	public AVQuery(String className) {
		this.className = className;
	}

	public void whereEqualTo(String key, Object value) {
		equalTo.put(key, value);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void findInBackground(final FindCallback<T> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				List<T> found = new ArrayList<T>();
				try {
					for (Map<String, Object> row : rows()) {
						found.add((T) new AVObject(className, row));
					}
				} catch (AVException e) {
					callback.done(null, e);
					return;
				}
				callback.done(found, null);
			}
		});
	}

	public void countInBackground(final CountCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					callback.done(rows().size(), null);
				} catch (AVException e) {
					callback.done(0, e);
				}
			}
		});
	}

	private List<Map<String, Object>> rows() throws AVException {
		List<Map<String, Object>> table = AVObject.TABLES.get(className);
		if (table == null) {
			throw new AVException(101, "Class or object doesn't exists.");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table) {
			if (rows.size() < limit && row.entrySet().containsAll(equalTo.entrySet())) {
				rows.add(row);
			}
		}
		return rows;
	}
}
