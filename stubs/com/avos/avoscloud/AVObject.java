package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LeanCloud's storage SDK and its cloud: the tables live in memory in this process.
 * A new object becomes a row of its class when saved; an object read by AVQuery updates its row.
 */
public class AVObject {

	/** The cloud's tables: each class name with its rows. */
	public static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<String, List<Map<String, Object>>>();

	private final String className;
	private final Map<String, Object> data = new HashMap<String, Object>();
	private Map<String, Object> row;

	public AVObject(String className) {
		this.className = className;
	}

	AVObject(String className, Map<String, Object> row) {
		this(className);
		this.row = row;
		data.putAll(row);
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public String getString(String key) {
		return (String) data.get(key);
	}

	/** Adds one to a number field; a missing field counts as 0. */
	public void increment(String key) {
		Number value = (Number) data.get(key);
		data.put(key, value == null ? 1 : value.intValue() + 1);
	}

	public void saveInBackground() {
		if (row == null) {
			row = new HashMap<String, Object>();
			if (!TABLES.containsKey(className)) {
				TABLES.put(className, new ArrayList<Map<String, Object>>());
			}
			TABLES.get(className).add(row);
		}
		row.putAll(data);
	}
}
