/*
 * Deprecated Realm row for a place: a title, an address, latitude and longitude, and several
 * numeric attributes, held in plain fields that the setters and getters store and return as given,
 * with no checks or conversions.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;

/**
 * Realm row for a place.
 */
@SuppressWarnings("unused")
@Deprecated
public class Place extends RealmObject
{
	/**
	 * Id of place
	 */
	private int id;
	/**
	 * Title of place
	 */
	private String title;
	/**
	 * Place latitude
	 */
	private double latitude;
	/**
	 * Place longitude
	 */
	private double longitude;
	/**
	 * Timestamp
	 */
	private long timestamp;
	/**
	 * Radius
	 */
	private int radius;
	/**
	 * Duration
	 */
	private long duration;
	/**
	 * Category
	 */
	private int category;
	/**
	 * Distance
	 */
	private int distance;
	/**
	 * Address of place
	 */
	private String address;

	/**
	 * Every field keeps its Java default (0, 0.0 or null) until a setter runs.
	 */
	public Place()
	{
	}

	/**
	 * Stored as given; there is no range check on latitude or longitude.
	 */
	public void setLatitude(final double value)
	{
		this.latitude = value;
	}

	public void setRadius(final int value)
	{
		this.radius = value;
	}

	public void setTimestamp(final long value)
	{
		this.timestamp = value;
	}

	public void setTitle(final String value)
	{
		this.title = value;
	}

	/**
	 * No method here writes id, so on an object made by the constructor this returns 0.
	 */
	public int getId()
	{
		return id;
	}

	public void setLongitude(final double value)
	{
		this.longitude = value;
	}

	public void setCategory(final int value)
	{
		this.category = value;
	}

	public void setDuration(final long value)
	{
		this.duration = value;
	}

	public void setAddress(final String value)
	{
		this.address = value;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setDistance(final int value)
	{
		this.distance = value;
	}

	public double getLatitude()
	{
		return this.latitude;
	}

	public double getLongitude()
	{
		return this.longitude;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}

	public int getRadius()
	{
		return this.radius;
	}

	public long getDuration()
	{
		return this.duration;
	}

	public int getCategory()
	{
		return this.category;
	}

	public int getDistance()
	{
		return this.distance;
	}

	/**
	 * Returns null until setAddress is called.
	 */
	public String getAddress()
	{
		return this.address;
	}
}
