/*
 * Converts between a StateBag and a storable Realm row. fromPersistentMap copies the bag's id and
 * turns each map entry into a KeyValue appended to the values list; toPersistentMap builds a new
 * StateBag from that id and replays the list into it. Both return null for a null argument instead
 * of throwing.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Map;

import ru.belmevio.model.persistant.StateBag;

@SuppressWarnings("unused")
public class KeyValueSet extends RealmObject
{
	@SerializedName("id")
	@PrimaryKey
	private int id;

	@SerializedName("values")
	private RealmList<KeyValue> values;

	public KeyValueSet()
	{
		// Starts with an empty list so addValue can append at once; after setValues(null),
		// addValue would throw NullPointerException.
		setValues(new RealmList<KeyValue>());
	}

	public static KeyValueSet fromPersistentMap(final StateBag stateBag)
	{
		if(stateBag != null)
		{
			KeyValueSet keyValueSet = new KeyValueSet();
			keyValueSet.assignId(stateBag.getId());
			for(Map.Entry<String, String> entry : stateBag.getValues().entrySet())
			{
				keyValueSet.addValue(new KeyValue(entry.getKey(), entry.getValue()));
			}
			return keyValueSet;
		}
		return null;
	}

	public static StateBag toPersistentMap(final KeyValueSet keyValueSet)
	{
		if(keyValueSet != null)
		{
			StateBag stateBag = new StateBag();
			stateBag.setId(keyValueSet.readId());

			// Rows are replayed in list order, so if two rows share a key, putString is called
			// once for each of them.
			for(KeyValue keyValue : keyValueSet.readValues())
			{
				stateBag.putString(keyValue.readKey(), keyValue.readValue());
			}

			return stateBag;
		}
		return null;
	}

	public void setId(final int id)
	{
		this.id = id;
	}

	public void setValues(final RealmList<KeyValue> values)
	{
		this.values = values;
	}

	public void addValue(final KeyValue value)
	{
		getValues().add(value);
	}

	public int getId()
	{
		return id;
	}

	public void assignId(final int id)
	{
		setId(id);
	}

	public RealmList<KeyValue> getValues()
	{
		return values;
	}

	public int readId()
	{
		return getId();
	}

	public RealmList<KeyValue> readValues()
	{
		return getValues();
	}
}
