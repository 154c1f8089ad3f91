package ru.belmevio.model.entity;

import io.realm.RealmObject;

/**
 * Realm row for a place. The setters are overloaded by type, so one letter means different fields:
 * a(double) latitude, a(int) radius, a(long) timestamp, a(String) title; b(double) longitude,
 * b(int) category, b(long) duration, b(String) address.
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

	public Place()
	{
	}

	public void a(final double value)
	{
		this.latitude = value;
	}

	public void a(final int value)
	{
		this.radius = value;
	}

	public void a(final long value)
	{
		this.timestamp = value;
	}

	public void a(final String value)
	{
		this.title = value;
	}

	/**
	 * Getter letters do not follow setter letters: b() reads id, c() title, and d() and e() read
	 * latitude and longitude.
	 */
	public int b()
	{
		return id;
	}

	public void b(final double value)
	{
		this.longitude = value;
	}

	public void b(final int value)
	{
		this.category = value;
	}

	public void b(final long value)
	{
		this.duration = value;
	}

	public void b(final String value)
	{
		this.address = value;
	}

	public String c()
	{
		return this.title;
	}

	public void c(final int value)
	{
		this.distance = value;
	}

	public double d()
	{
		return this.latitude;
	}

	public double e()
	{
		return this.longitude;
	}

	public long f()
	{
		return this.timestamp;
	}

	public int h()
	{
		return this.radius;
	}

	public long i()
	{
		return this.duration;
	}

	public int j()
	{
		return this.category;
	}

	public int k()
	{
		return this.distance;
	}

	public String l()
	{
		return this.address;
	}
}
