package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.av;

/**
 * Realm row for a place. The setters are overloaded by type, so one letter means different fields:
 * a(double) latitude, a(int) radius, a(long) timestamp, a(String) title; b(double) longitude,
 * b(int) category, b(long) duration, b(String) address.
 */
@SuppressWarnings("unused")
@Deprecated
public class Place extends RealmObject implements av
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

	@Override
	public void a(final double value)
	{
		this.latitude = value;
	}

	@Override
	public void a(final int value)
	{
		this.radius = value;
	}

	@Override
	public void a(final long value)
	{
		this.timestamp = value;
	}

	@Override
	public void a(final String value)
	{
		this.title = value;
	}

	/**
	 * Getter letters do not follow setter letters: b() reads id, c() title, and d() and e() read
	 * latitude and longitude.
	 */
	@Override
	public int b()
	{
		return id;
	}

	@Override
	public void b(final double value)
	{
		this.longitude = value;
	}

	@Override
	public void b(final int value)
	{
		this.category = value;
	}

	@Override
	public void b(final long value)
	{
		this.duration = value;
	}

	@Override
	public void b(final String value)
	{
		this.address = value;
	}

	@Override
	public String c()
	{
		return this.title;
	}

	@Override
	public void c(final int value)
	{
		this.distance = value;
	}

	@Override
	public double d()
	{
		return this.latitude;
	}

	@Override
	public double e()
	{
		return this.longitude;
	}

	@Override
	public long f()
	{
		return this.timestamp;
	}

	@Override
	public int h()
	{
		return this.radius;
	}

	@Override
	public long i()
	{
		return this.duration;
	}

	@Override
	public int j()
	{
		return this.category;
	}

	@Override
	public int k()
	{
		return this.distance;
	}

	@Override
	public String l()
	{
		return this.address;
	}
}
