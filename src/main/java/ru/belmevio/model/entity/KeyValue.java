package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Realm row for one string key/value pair. The key is set through setKey and the value through
 * setValue; they are read back by getKey() and getValue(), which readKey() and readValue() wrap.
 */
@SuppressWarnings("unused")
public class KeyValue extends RealmObject
{
	@SerializedName("key")
	private String key;

	@SerializedName("value")
	private String value;

	public KeyValue()
	{
	}

	public KeyValue(final String key, final String value)
	{
		this.setKey(key);
		this.setValue(value);
	}

	public void setKey(final String value)
	{
		this.key = value;
	}

	public String getKey()
	{
		return this.key;
	}

	public void setValue(final String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return this.value;
	}

	public String readKey()
	{
		return getKey();
	}

	public String readValue()
	{
		return getValue();
	}
}
