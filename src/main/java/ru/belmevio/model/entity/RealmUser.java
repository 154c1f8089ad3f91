/*
 * Realm model for one user profile, plus static converters to and from the VK SDK's VKApiUser.
 * fromVkUser copies each API field one to one and also stores an index chosen by the caller.
 * toVkUser copies the same API fields back but leaves the index out, so that value exists only in
 * the stored row. The user id is the primary key, so ids must be unique across stored users.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;
import com.vk.sdk.api.model.VKApiUser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmUser extends RealmObject {

    /**
     * A position given by the caller of fromVkUser, separate from the id key. It has no getter
     * here and is written through setRowIndex, which forwards to setIndex.
     */
    @SerializedName("index")
    private int index;

    @SerializedName("id")
    @PrimaryKey
    private int id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("domain")
    private String domain;

    @SerializedName("is_friend")
    private boolean isFriend;

    @SerializedName("sex")
    private int sex;

    /**
     * online and onlineMobile are independent flags; nothing here makes one imply the other.
     */
    @SerializedName("online")
    private boolean online;

    @SerializedName("online_mobile")
    private boolean onlineMobile;

    /**
     * Seven photo URL fields for different sizes and originals; each is passed through as-is in
     * both directions, so a null stays null.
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
     * lastTime and lastPlatform are copied as plain long and int values, with no unit or code
     * mapping in this class.
     */
    @SerializedName("last_time")
    private long lastTime;

    @SerializedName("last_platform")
    private int lastPlatform;

    @SerializedName("invited_by")
    private int invitedBy;


    /**
     * user must be non-null, because its getters are called directly. Every API field is copied,
     * but index is not.
     */
    public static VKApiUser toVkUser(RealmUser user) {
        VKApiUser result = new VKApiUser();

        result.id = user.getId();
        result.first_name = user.getFirstName();
        result.last_name = user.getLastName();
        result.domain = user.getDomain();
        result.is_friend = user.isFriend();
        result.sex = user.getSex();
        result.online = user.isOnline();
        result.online_mobile = user.isOnlineMobile();
        result.photo_50 = user.getPhoto50();
        result.photo_100 = user.getPhoto100();
        result.photo_200 = user.getPhoto200();
        result.photo_200_orig = user.getPhoto200Orig();
        result.photo_400_orig = user.getPhoto400Orig();
        result.photo_max = user.getPhotoMax();
        result.photo_max_orig = user.getPhotoMaxOrig();
        result.photo_big = user.getPhotoBig();
        result.last_time = user.getLastTime();
        result.last_platform = user.getLastPlatform();
        result.invited_by = user.getInvitedBy();

        return result;
    }

    /**
     * index is stored as given and does not depend on user.id; for example, fromVkUser(3, u) with
     * u.id 1001 yields a row with index 3 and primary key 1001. user must be non-null, because its
     * fields are read directly.
     */
    public static RealmUser fromVkUser(int index, VKApiUser user) {
        RealmUser result = new RealmUser();

        result.setRowIndex(index);
        result.setId(user.id);
        result.setFirstName(user.first_name);
        result.setLastName(user.last_name);
        result.setDomain(user.domain);
        result.setIsFriend(user.is_friend);
        result.setSex(user.sex);
        result.setOnline(user.online);
        result.setOnlineMobile(user.online_mobile);
        result.setPhoto50(user.photo_50);
        result.setPhoto100(user.photo_100);
        result.setPhoto200(user.photo_200);
        result.setPhoto200Orig(user.photo_200_orig);
        result.setPhoto400Orig(user.photo_400_orig);
        result.setPhotoMax(user.photo_max);
        result.setPhotoMaxOrig(user.photo_max_orig);
        result.setPhotoBig(user.photo_big);
        result.setLastTime(user.last_time);
        result.setLastPlatform(user.last_platform);
        result.setInvitedBy(user.invited_by);

        return result;
    }

    public int getId() {
        return id;
    }

    /**
     * As the primary key, the id cannot be changed once Realm manages the object, so it must be
     * set before the object is stored.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean friend) {
        isFriend = friend;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOnlineMobile() {
        return onlineMobile;
    }

    public void setOnlineMobile(boolean onlineMobile) {
        this.onlineMobile = onlineMobile;
    }

    public String getPhoto50() {
        return photo50;
    }

    public void setPhoto50(String photo50) {
        this.photo50 = photo50;
    }

    public String getPhoto100() {
        return photo100;
    }

    public void setPhoto100(String photo100) {
        this.photo100 = photo100;
    }

    public String getPhoto200() {
        return photo200;
    }

    public void setPhoto200(String photo200) {
        this.photo200 = photo200;
    }

    public String getPhoto200Orig() {
        return photo200Orig;
    }

    public void setPhoto200Orig(String photo200Orig) {
        this.photo200Orig = photo200Orig;
    }

    public String getPhoto400Orig() {
        return photo400Orig;
    }

    public void setPhoto400Orig(String photo400Orig) {
        this.photo400Orig = photo400Orig;
    }

    public String getPhotoMax() {
        return photoMax;
    }

    public void setPhotoMax(String photoMax) {
        this.photoMax = photoMax;
    }

    public String getPhotoMaxOrig() {
        return photoMaxOrig;
    }

    public void setPhotoMaxOrig(String photoMaxOrig) {
        this.photoMaxOrig = photoMaxOrig;
    }

    public String getPhotoBig() {
        return photoBig;
    }

    public void setPhotoBig(String photoBig) {
        this.photoBig = photoBig;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getLastPlatform() {
        return lastPlatform;
    }

    public void setLastPlatform(int lastPlatform) {
        this.lastPlatform = lastPlatform;
    }

    public int getInvitedBy() {
        return invitedBy;
    }

    public void setInvitedBy(int invitedBy) {
        this.invitedBy = invitedBy;
    }

    /**
     * Only forwards to setIndex, so both names write the same field.
     */
    public void setRowIndex(int index) {
        this.setIndex(index);
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
