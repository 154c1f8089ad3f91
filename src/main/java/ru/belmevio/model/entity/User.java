/*
 * Converts VK user profiles to and from a storable row keyed by the user id. fromVkUser copies the
 * fields of a VKApiUser through the assignX methods, each of which calls the matching setter.
 * toVkUser fills a new VKApiUser through the readX methods, each of which calls the matching
 * getter. Both converters map the same twenty fields in the same order, so a User turned into a
 * VKApiUser and back keeps every field. A null input to fromVkUser yields an empty row rather than
 * null, while toVkUser has no null check.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;
import com.vk.sdk.api.model.VKApiUser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm copy of a VK user. Each field has a setter and a getter plus named assignX/readX
 * wrappers.
 */
@SuppressWarnings("unused")
public class User extends RealmObject
{
	/**
	 * Primary key, so one Realm holds at most one row per id; fromVkUser on a null argument leaves
	 * it 0.
	 */
	@SerializedName("id")
	@PrimaryKey
	private int id;
	@SerializedName("first_name")
	private String firstName;
	@SerializedName("last_name")
	private String lastName;
	@SerializedName("deactivated")
	private String deactivated;
	@SerializedName("domain")
	private String domain;
	@SerializedName("is_friend")
	private boolean isFriend;
	/**
	 * Kept as the raw int from the API; nothing here maps it to names.
	 */
	@SerializedName("sex")
	private int sex;
	@SerializedName("online")
	private boolean online;
	@SerializedName("online_mobile")
	private boolean onlineMobile;
	/**
	 * The photo fields hold strings copied unchanged from the matching photo_ fields of the API
	 * object. No field falls back to another when one is null.
	 */
	@SerializedName("photo_50")
	private String photo50;
	@SerializedName("photo_100")
	private String photo100;
	@SerializedName("photo_200")
	private String photo200;
	@SerializedName("photo_200_orig")
	private String photo200Orig;
	@SerializedName("photo_400_orig")
	private String photo400Orig;
	@SerializedName("photo_max")
	private String photoMax;
	@SerializedName("photo_max_orig")
	private String photoMaxOrig;
	@SerializedName("photo_big")
	private String photoBig;
	/**
	 * Copied from last_time with no unit conversion.
	 */
	@SerializedName("last_time")
	private long lastTime;
	/**
	 * Raw int copied from last_platform; nothing here maps it.
	 */
	@SerializedName("last_platform")
	private int lastPlatform;
	/**
	 * Raw int copied from invited_by, with no lookup of that user.
	 */
	@SerializedName("invited_by")
	private int invitedBy;

	/**
	 * Leaves id and the other numbers 0, booleans false and strings null; fromVkUser returns
	 * exactly this state for a null argument.
	 */
	public User()
	{
	}

	/**
	 * A null argument throws NullPointerException at the first readId call. Every value is read
	 * through a readX wrapper rather than the field, so a change to a getter also changes this
	 * output.
	 */
	public static VKApiUser toVkUser(final User realmUser)
	{
		VKApiUser vkApiUser = new VKApiUser();
		vkApiUser.id = realmUser.readId();
		vkApiUser.first_name = realmUser.readFirstName();
		vkApiUser.last_name = realmUser.readLastName();
		vkApiUser.deactivated = realmUser.readDeactivated();
		vkApiUser.domain = realmUser.readDomain();
		vkApiUser.is_friend = realmUser.readIsFriend();
		vkApiUser.sex = realmUser.readSex();
		vkApiUser.online = realmUser.readOnline();
		vkApiUser.online_mobile = realmUser.readOnlineMobile();
		vkApiUser.photo_50 = realmUser.readPhoto50();
		vkApiUser.photo_100 = realmUser.readPhoto100();
		vkApiUser.photo_200 = realmUser.readPhoto200();
		vkApiUser.photo_200_orig = realmUser.readPhoto200Orig();
		vkApiUser.photo_400_orig = realmUser.readPhoto400Orig();
		vkApiUser.photo_max = realmUser.readPhotoMax();
		vkApiUser.photo_max_orig = realmUser.readPhotoMaxOrig();
		vkApiUser.photo_big = realmUser.readPhotoBig();
		vkApiUser.last_time = realmUser.readLastTime();
		vkApiUser.last_platform = realmUser.readLastPlatform();
		vkApiUser.invited_by = realmUser.readInvitedBy();
		return vkApiUser;
	}

	/**
	 * Unlike toVkUser, a null argument returns a new empty row instead of failing. Each such row
	 * carries id 0, so every one of them has the same primary key.
	 */
	public static User fromVkUser(final VKApiUser apiUser)
	{
		if(apiUser == null)
		{
			return new User();
		}
		// Each assignX call delegates to the matching setX. Adding a field therefore means adding
		// it here, in toVkUser, and to both the assign and read wrappers.
		User realmUser = new User();
		realmUser.assignId(apiUser.id);
		realmUser.assignFirstName(apiUser.first_name);
		realmUser.assignLastName(apiUser.last_name);
		realmUser.assignDeactivated(apiUser.deactivated);
		realmUser.assignDomain(apiUser.domain);
		realmUser.assignIsFriend(apiUser.is_friend);
		realmUser.assignSex(apiUser.sex);
		realmUser.assignOnline(apiUser.online);
		realmUser.assignOnlineMobile(apiUser.online_mobile);
		realmUser.assignPhoto50(apiUser.photo_50);
		realmUser.assignPhoto100(apiUser.photo_100);
		realmUser.assignPhoto200(apiUser.photo_200);
		realmUser.assignPhoto200Orig(apiUser.photo_200_orig);
		realmUser.assignPhoto400Orig(apiUser.photo_400_orig);
		realmUser.assignPhotoMax(apiUser.photo_max);
		realmUser.assignPhotoMaxOrig(apiUser.photo_max_orig);
		realmUser.assignPhotoBig(apiUser.photo_big);
		realmUser.assignLastTime(apiUser.last_time);
		realmUser.assignLastPlatform(apiUser.last_platform);
		realmUser.assignInvitedBy(apiUser.invited_by);
		return realmUser;
	}

	/**
	 * Each readX method returns its getter's value unchanged; toVkUser reads only through them.
	 */
	public String readDeactivated()
	{
		return getDeactivated();
	}

	public String readDomain()
	{
		return getDomain();
	}

	public boolean readIsFriend()
	{
		return getIsFriend();
	}

	public int readSex()
	{
		return getSex();
	}

	public boolean readOnline()
	{
		return getOnline();
	}

	public boolean readOnlineMobile()
	{
		return getOnlineMobile();
	}

	public String readPhoto50()
	{
		return getPhoto50();
	}

	public String readPhoto100()
	{
		return getPhoto100();
	}

	public String readPhoto200()
	{
		return getPhoto200();
	}

	public String readPhoto200Orig()
	{
		return getPhoto200Orig();
	}

	public String readPhoto400Orig()
	{
		return getPhoto400Orig();
	}

	public String readPhotoMax()
	{
		return getPhotoMax();
	}

	public String readPhotoMaxOrig()
	{
		return getPhotoMaxOrig();
	}

	public String readPhotoBig()
	{
		return getPhotoBig();
	}

	public long readLastTime()
	{
		return getLastTime();
	}

	public int readLastPlatform()
	{
		return getLastPlatform();
	}

	public int readInvitedBy()
	{
		return getInvitedBy();
	}

	/**
	 * Writes the primary key field directly; assignId, and through it fromVkUser, reach the key
	 * here.
	 */
	public void setId(final int id)
	{
		this.id = id;
	}

	public void setLastTime(final long lastTime)
	{
		this.lastTime = lastTime;
	}

	public void setFirstName(final String firstName)
	{
		this.firstName = firstName;
	}

	public void setIsFriend(final boolean isFriend)
	{
		this.isFriend = isFriend;
	}

	public int getId()
	{
		return id;
	}

	public void setSex(final int sex)
	{
		this.sex = sex;
	}

	public void assignLastTime(final long lastTime)
	{
		setLastTime(lastTime);
	}

	public void setLastName(final String lastName)
	{
		this.lastName = lastName;
	}

	public void setOnline(final boolean online)
	{
		this.online = online;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setLastPlatform(final int lastPlatform)
	{
		this.lastPlatform = lastPlatform;
	}

	public void setDeactivated(final String deactivated)
	{
		this.deactivated = deactivated;
	}

	public void setOnlineMobile(final boolean onlineMobile)
	{
		this.onlineMobile = onlineMobile;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setInvitedBy(final int invitedBy)
	{
		this.invitedBy = invitedBy;
	}

	public void setDomain(final String domain)
	{
		this.domain = domain;
	}

	public void assignIsFriend(final boolean isFriend)
	{
		setIsFriend(isFriend);
	}

	public String getDeactivated()
	{
		return deactivated;
	}

	/**
	 * Called by fromVkUser; it only delegates to setId.
	 */
	public void assignId(final int id)
	{
		setId(id);
	}

	public void setPhoto50(final String photo50)
	{
		this.photo50 = photo50;
	}

	public void assignOnline(final boolean online)
	{
		setOnline(online);
	}

	public String getDomain()
	{
		return domain;
	}

	public void setPhoto100(final String photo100)
	{
		this.photo100 = photo100;
	}

	public void assignSex(final int sex)
	{
		setSex(sex);
	}

	public void assignOnlineMobile(final boolean onlineMobile)
	{
		setOnlineMobile(onlineMobile);
	}

	public void assignLastPlatform(final int lastPlatform)
	{
		setLastPlatform(lastPlatform);
	}

	public void setPhoto200(final String photo200)
	{
		this.photo200 = photo200;
	}

	public void assignInvitedBy(final int invitedBy)
	{
		setInvitedBy(invitedBy);
	}

	public void setPhoto200Orig(final String photo200Orig)
	{
		this.photo200Orig = photo200Orig;
	}

	/**
	 * Returns false until set, which is also what a row built by fromVkUser(null) reports.
	 */
	public boolean getIsFriend()
	{
		return isFriend;
	}

	public int getSex()
	{
		return sex;
	}

	public void setPhoto400Orig(final String photo400Orig)
	{
		this.photo400Orig = photo400Orig;
	}

	public void setPhotoMax(final String photoMax)
	{
		this.photoMax = photoMax;
	}

	public boolean getOnline()
	{
		return online;
	}

	public void setPhotoMaxOrig(final String photoMaxOrig)
	{
		this.photoMaxOrig = photoMaxOrig;
	}

	public boolean getOnlineMobile()
	{
		return onlineMobile;
	}

	/**
	 * Returns the stored string as is, or null when the source had none.
	 */
	public String getPhoto50()
	{
		return photo50;
	}

	public void setPhotoBig(final String photoBig)
	{
		this.photoBig = photoBig;
	}

	public String getPhoto100()
	{
		return photo100;
	}

	public void assignFirstName(final String firstName)
	{
		setFirstName(firstName);
	}

	public String getPhoto200()
	{
		return photo200;
	}

	public void assignLastName(final String lastName)
	{
		setLastName(lastName);
	}

	public String getPhoto200Orig()
	{
		return photo200Orig;
	}

	public void assignDeactivated(final String deactivated)
	{
		setDeactivated(deactivated);
	}

	public String getPhoto400Orig()
	{
		return photo400Orig;
	}

	public void assignDomain(final String domain)
	{
		setDomain(domain);
	}

	public String getPhotoMax()
	{
		return photoMax;
	}

	public void assignPhoto50(final String photo50)
	{
		setPhoto50(photo50);
	}

	public String getPhotoMaxOrig()
	{
		return photoMaxOrig;
	}

	public void assignPhoto100(final String photo100)
	{
		setPhoto100(photo100);
	}

	public String getPhotoBig()
	{
		return photoBig;
	}

	public void assignPhoto200(final String photo200)
	{
		setPhoto200(photo200);
	}

	/**
	 * Returns 0 until setLastTime, or fromVkUser through assignLastTime, writes it.
	 */
	public long getLastTime()
	{
		return lastTime;
	}

	public void assignPhoto200Orig(final String photo200Orig)
	{
		setPhoto200Orig(photo200Orig);
	}

	public int getLastPlatform()
	{
		return lastPlatform;
	}

	public void assignPhoto400Orig(final String photo400Orig)
	{
		setPhoto400Orig(photo400Orig);
	}

	public int getInvitedBy()
	{
		return invitedBy;
	}

	public void assignPhotoMax(final String photoMax)
	{
		setPhotoMax(photoMax);
	}

	public void assignPhotoMaxOrig(final String photoMaxOrig)
	{
		setPhotoMaxOrig(photoMaxOrig);
	}

	/**
	 * Used by toVkUser as the first read, so a null User fails here.
	 */
	public int readId()
	{
		return getId();
	}

	public void assignPhotoBig(final String photoBig)
	{
		setPhotoBig(photoBig);
	}

	public String readFirstName()
	{
		return getFirstName();
	}

	/**
	 * Used by toVkUser for last_name; returns null when no last name was set.
	 */
	public String readLastName()
	{
		return getLastName();
	}
}
