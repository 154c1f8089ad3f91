package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Access token model
 */
@SuppressWarnings("unused")
public class AuthToken extends RealmObject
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
	/**
	 * Document id
	 */
	@PrimaryKey
	private String id;
	/**
	 * Document type
	 */
	private String type;
	/**
	 * Local file path
	 */
	private String filePath;
	/**
	 * Last use timestamp
	 */
	private long date;

	public AuthToken()
	{
	}

	public void a(final long value)
	{
		this.expiresAt = value;
	}

	/**
	 * accessToken is written here and through assignAccessToken, and read by getAccessToken()
	 * and readAccessToken().
	 */
	public void setAccessToken(final String value)
	{
		this.accessToken = value;
	}

	public String getAccessToken()
	{
		return this.accessToken;
	}

	/**
	 * The assignX methods are named wrappers over the setters. expiresAt is a long
	 * written by a(long) and read by e().
	 */
	public void assignExpiresAt(final long expiresAt)
	{
		a(expiresAt);
	}

	public void setUserId(final String value)
	{
		this.userId = value;
	}

	public String getUserId()
	{
		return this.userId;
	}

	public void setSecret(final String value)
	{
		this.secret = value;
	}

	public String getSecret()
	{
		return this.secret;
	}

	public void assignAccessToken(final String accessToken)
	{
		setAccessToken(accessToken);
	}

	public long e()
	{
		return this.expiresAt;
	}

	public void assignUserId(final String userId)
	{
		setUserId(userId);
	}

	public void assignSecret(final String secret)
	{
		setSecret(secret);
	}

	public String readAccessToken()
	{
		return getAccessToken();
	}

	public String readSecret()
	{
		return getSecret();
	}

	public String getId()
	{
		return this.id;
	}

	public void setId(final String id)
	{
		this.id = id;
	}

	public void setType(final String type)
	{
		this.type = type;
	}

	public String getFilePath()
	{
		return this.filePath;
	}

	public void setFilePath(final String filePath)
	{
		this.filePath = filePath;
	}

	public void setDate(final long date)
	{
		this.date = date;
	}
}
