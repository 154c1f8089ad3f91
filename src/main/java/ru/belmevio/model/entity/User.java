package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;
import com.vk.sdk.api.model.VKApiUser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm copy of a VK user. Each field has a one-letter interface setter and getter plus named
 * assignX/readX wrappers. The setters are overloaded by type, so a(long) sets lastTime, a(String)
 * sets firstName and a(boolean) sets isFriend.
 */
@SuppressWarnings("unused")
public class User extends RealmObject
{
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
	@SerializedName("sex")
	private int sex;
	@SerializedName("online")
	private boolean online;
	@SerializedName("online_mobile")
	private boolean onlineMobile;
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
	@SerializedName("last_time")
	private long lastTime;
	@SerializedName("last_platform")
	private int lastPlatform;
	@SerializedName("invited_by")
	private int invitedBy;

	public User()
	{
	}

	/**
	 * Copies every field one to one into a new VKApiUser; a null argument throws
	 * NullPointerException at the first read. A field added here needs a matching line in
	 * fromVkUser.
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
	 * Never returns null. A null argument yields an empty User with id 0, false flags and null
	 * strings, and toVkUser turns that into an equally empty VKApiUser.
	 */
	public static User fromVkUser(final VKApiUser apiUser)
	{
		if(apiUser == null)
		{
			return new User();
		}
		User realmUser = new User();
		// The id goes through setId rather than an interface setter.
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
		// lastTime is a long while lastPlatform and invitedBy are int. Each wrapper binds to the
		// overload of its own type: c(int) for lastPlatform, d(int) for invitedBy.
		realmUser.assignLastTime(apiUser.last_time);
		realmUser.assignLastPlatform(apiUser.last_platform);
		realmUser.assignInvitedBy(apiUser.invited_by);
		return realmUser;
	}

	/**
	 * The readX wrappers return the one-letter getters, whose letters differ from the setters':
	 * e() reads deactivated but e(String) writes photo50.
	 */
	public String readDeactivated()
	{
		return e();
	}

	public String readDomain()
	{
		return f();
	}

	public boolean readIsFriend()
	{
		return h();
	}

	public int readSex()
	{
		return i();
	}

	public boolean readOnline()
	{
		return j();
	}

	public boolean readOnlineMobile()
	{
		return k();
	}

	public String readPhoto50()
	{
		return l();
	}

	public String readPhoto100()
	{
		return m();
	}

	public String readPhoto200()
	{
		return n();
	}

	public String readPhoto200Orig()
	{
		return o();
	}

	public String readPhoto400Orig()
	{
		return p();
	}

	public String readPhotoMax()
	{
		return q();
	}

	public String readPhotoMaxOrig()
	{
		return r();
	}

	public String readPhotoBig()
	{
		return s();
	}

	public long readLastTime()
	{
		return t();
	}

	public int readLastPlatform()
	{
		return u();
	}

	public int readInvitedBy()
	{
		return v();
	}

	public void setId(final int id)
	{
		this.id = id;
	}

	/**
	 * a(long), a(String) and a(boolean) write three different fields. An int argument such as a(5)
	 * widens to a(long) and sets lastTime.
	 */
	public void a(final long lastTime)
	{
		this.lastTime = lastTime;
	}

	public void a(final String firstName)
	{
		this.firstName = firstName;
	}

	public void a(final boolean isFriend)
	{
		this.isFriend = isFriend;
	}

	public int b()
	{
		return id;
	}

	/**
	 * b(int) writes sex, b(String) writes lastName and b(boolean) writes online, while b() reads
	 * id.
	 */
	public void b(final int sex)
	{
		this.sex = sex;
	}

	public void assignLastTime(final long lastTime)
	{
		a(lastTime);
	}

	public void b(final String lastName)
	{
		this.lastName = lastName;
	}

	public void b(final boolean online)
	{
		this.online = online;
	}

	public String c()
	{
		return firstName;
	}

	/**
	 * c(int) writes lastPlatform, c(String) writes deactivated and c(boolean) writes onlineMobile.
	 */
	public void c(final int lastPlatform)
	{
		this.lastPlatform = lastPlatform;
	}

	public void c(final String deactivated)
	{
		this.deactivated = deactivated;
	}

	public void c(final boolean onlineMobile)
	{
		this.onlineMobile = onlineMobile;
	}

	public String d()
	{
		return lastName;
	}

	/**
	 * d(int) writes invitedBy, while d(String) writes domain and d() reads lastName.
	 */
	public void d(final int invitedBy)
	{
		this.invitedBy = invitedBy;
	}

	public void d(final String domain)
	{
		this.domain = domain;
	}

	public void assignIsFriend(final boolean isFriend)
	{
		a(isFriend);
	}

	public String e()
	{
		return deactivated;
	}

	public void assignId(final int id)
	{
		setId(id);
	}

	public void e(final String photo50)
	{
		this.photo50 = photo50;
	}

	public void assignOnline(final boolean online)
	{
		b(online);
	}

	public String f()
	{
		return domain;
	}

	public void f(final String photo100)
	{
		this.photo100 = photo100;
	}

	public void assignSex(final int sex)
	{
		b(sex);
	}

	public void assignOnlineMobile(final boolean onlineMobile)
	{
		c(onlineMobile);
	}

	public void assignLastPlatform(final int lastPlatform)
	{
		c(lastPlatform);
	}

	public void g(final String photo200)
	{
		this.photo200 = photo200;
	}

	public void assignInvitedBy(final int invitedBy)
	{
		d(invitedBy);
	}

	public void h(final String photo200Orig)
	{
		this.photo200Orig = photo200Orig;
	}

	/**
	 * h() reads isFriend while h(String) writes photo200Orig: the same letter names different
	 * fields.
	 */
	public boolean h()
	{
		return isFriend;
	}

	public int i()
	{
		return sex;
	}

	public void i(final String photo400Orig)
	{
		this.photo400Orig = photo400Orig;
	}

	public void j(final String photoMax)
	{
		this.photoMax = photoMax;
	}

	/**
	 * j() reads online while j(String) writes photoMax.
	 */
	public boolean j()
	{
		return online;
	}

	public void k(final String photoMaxOrig)
	{
		this.photoMaxOrig = photoMaxOrig;
	}

	public boolean k()
	{
		return onlineMobile;
	}

	public String l()
	{
		return photo50;
	}

	public void l(final String photoBig)
	{
		this.photoBig = photoBig;
	}

	public String m()
	{
		return photo100;
	}

	public void assignFirstName(final String firstName)
	{
		a(firstName);
	}

	public String n()
	{
		return photo200;
	}

	public void assignLastName(final String lastName)
	{
		b(lastName);
	}

	public String o()
	{
		return photo200Orig;
	}

	public void assignDeactivated(final String deactivated)
	{
		c(deactivated);
	}

	public String p()
	{
		return photo400Orig;
	}

	public void assignDomain(final String domain)
	{
		d(domain);
	}

	public String q()
	{
		return photoMax;
	}

	public void assignPhoto50(final String photo50)
	{
		e(photo50);
	}

	public String r()
	{
		return photoMaxOrig;
	}

	public void assignPhoto100(final String photo100)
	{
		f(photo100);
	}

	public String s()
	{
		return photoBig;
	}

	public void assignPhoto200(final String photo200)
	{
		g(photo200);
	}

	public long t()
	{
		return lastTime;
	}

	public void assignPhoto200Orig(final String photo200Orig)
	{
		h(photo200Orig);
	}

	public int u()
	{
		return lastPlatform;
	}

	public void assignPhoto400Orig(final String photo400Orig)
	{
		i(photo400Orig);
	}

	public int v()
	{
		return invitedBy;
	}

	public void assignPhotoMax(final String photoMax)
	{
		j(photoMax);
	}

	public void assignPhotoMaxOrig(final String photoMaxOrig)
	{
		k(photoMaxOrig);
	}

	public int readId()
	{
		return b();
	}

	public void assignPhotoBig(final String photoBig)
	{
		l(photoBig);
	}

	public String readFirstName()
	{
		return c();
	}

	public String readLastName()
	{
		return d();
	}
}
