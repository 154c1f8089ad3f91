package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Realm row for one string key/value pair. The key is set through a(String) and the value through
 * b(String); they are read back by b() and c(), which readKey() and readValue() wrap.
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
		this.a(key);
		this.b(value);
	}

	public void a(final String value)
	{
		this.key = value;
	}

	public String b()
	{
		return this.key;
	}

	public void b(final String value)
	{
		this.value = value;
	}

	public String c()
	{
		return this.value;
	}

	public String readKey()
	{
		return b();
	}

	public String readValue()
	{
		return c();
	}
}
