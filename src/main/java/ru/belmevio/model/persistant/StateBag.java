/*
 * Holds an integer id and a map of string values, storing booleans as text and reading them back
 * with a default. setId and putBoolean return the bag for chaining; putString does not.
 */
package ru.belmevio.model.persistant;

import java.util.HashMap;
import java.util.Map;

public class StateBag {
	private int id;
	private Map<String, String> values;

	public StateBag() {
		values = new HashMap<String, String>();
	}

	public int getId() {
		return id;
	}

	public StateBag setId(int id) {
		this.id = id;

		return this;
	}

	public StateBag putBoolean(String key, boolean value) {
		this.values.put(key, String.valueOf(value));

		return this;
	}

	public void putString(String key, String value) {
		this.values.put(key, value);
	}

	public Map<String, String> getValues() {
		return values;
	}

	/**
	 * Parses the stored text with Boolean.valueOf, so only "true" in any letter case gives true; a
	 * key that is present with any other string, or with a null value, gives false rather than the
	 * default.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		if(values.containsKey(key)) {
			return Boolean.valueOf(values.get(key));
		} else {
			return defaultValue;
		}
	}

	@Override
	public String toString() {
		return "id=" + id + " values=" + values;
	}

}
