package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.bi;

/**
 * Access token model
 */
@SuppressWarnings("unused")
public class AuthToken extends RealmObject implements bi
{
	/**
	 * Access Token
	 */
	private String accessToken;
	/**
	 * Expiry timestamp
	 */
	private long expiresAt;
	/**
	 * Assigned user id
	 */
	private String userId;
	/**
	 * Secret
	 */
	private String secret;

	public AuthToken()
	{
	}

	@Override
	public void a(final long value)
	{
		this.expiresAt = value;
	}

	/**
	 * accessToken is written here and through assignAccessToken, and read by b() and
	 * readAccessToken().
	 */
	public void setAccessToken(final String value)
	{
		this.accessToken = value;
	}

	@Override
	public String b()
	{
		return this.accessToken;
	}

	/**
	 * The assignX methods are named wrappers over the one-letter setters. expiresAt is a long
	 * written by a(long) and read by e().
	 */
	public void assignExpiresAt(final long expiresAt)
	{
		a(expiresAt);
	}

	@Override
	public void b(final String value)
	{
		this.userId = value;
	}

	@Override
	public String c()
	{
		return this.userId;
	}

	@Override
	public void c(final String value)
	{
		this.secret = value;
	}

	@Override
	public String d()
	{
		return this.secret;
	}

	public void assignAccessToken(final String accessToken)
	{
		setAccessToken(accessToken);
	}

	@Override
	public long e()
	{
		return this.expiresAt;
	}

	public void assignUserId(final String userId)
	{
		b(userId);
	}

	public void assignSecret(final String secret)
	{
		c(secret);
	}

	public String readAccessToken()
	{
		return b();
	}

	public String readSecret()
	{
		return d();
	}
}
