/*
 * A plain record of a key, its string value and a long timestamp, with public fields and no
 * behaviour.
 */
package ru.belmevio.model.persistant;

public class StoredValue {
	public long timestamp;
	public String key;
	public String value;

}
