/*
 * Holds one community as a Realm record that Gson can also fill from JSON through the
 * SerializedName keys. The two static converters copy the same eleven values between this entity
 * and the SDK's VKApiCommunity, one assignment per field, so a community read from the SDK can be
 * stored in Realm and later handed back in SDK form. Setters and getters only assign and read, so
 * null strings and any int values pass through unchanged.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;
import com.vk.sdk.api.model.VKApiCommunity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CommunityEntity extends RealmObject {
    //Community id.
    @PrimaryKey
    @SerializedName("id")
    private int id;

    //Community name.
    @SerializedName("name")
    private String name;

    //Community screen name.
    @SerializedName("screen_name")
    private String screenName;

    //Community type.
    @SerializedName("type")
    private int type;

    //Information whether community is closed
    @SerializedName("is_closed")
    private int isClosed;

    //Information whether current user is community administrator
    @SerializedName("is_admin")
    private boolean isAdmin;

    @SerializedName("admin_level")
    private int adminLevel;

    @SerializedName("is_member")
    private boolean isMember;

    /**
     * Each of the three photo URLs may be null, and both converters carry a null across as it is.
     */
    @SerializedName("photo_50")
    private String photo50Url;

    @SerializedName("photo_100")
    private String photo100Url;

    @SerializedName("photo_200")
    private String photo200Url;

    /**
     * Only a Realm-generated proxy subclass passes this check and gets its object context
     * injected; an instance made with new skips it and stays unmanaged until it is copied into a
     * Realm.
     */
    public CommunityEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public String getName() {
        return name;
    }

    public void setIsClosed(int isClosed) {
        this.isClosed = isClosed;
    }

    public void setPhoto50Url(String photo50Url) {
        this.photo50Url = photo50Url;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setAdminLevel(int adminLevel) {
        this.adminLevel = adminLevel;
    }

    public void setPhoto100Url(String photo100Url) {
        this.photo100Url = photo100Url;
    }

    public int getType() {
        return type;
    }

    public void setPhoto200Url(String photo200Url) {
        this.photo200Url = photo200Url;
    }

    public int getIsClosed() {
        return isClosed;
    }

    public boolean getIsAdmin() {
        return isAdmin;
    }

    public int getAdminLevel() {
        return adminLevel;
    }

    public boolean getIsMember() {
        return isMember;
    }

    public String getPhoto50Url() {
        return photo50Url;
    }

    public String getPhoto100Url() {
        return photo100Url;
    }

    public String getPhoto200Url() {
        return photo200Url;
    }

    /**
     * The entity must not be null, because the first getter call would throw NullPointerException.
     * Strings are copied by reference, so the returned item shares the entity's String objects.
     */
    public static VKApiCommunity toVkCommunity(CommunityEntity entity){
        VKApiCommunity item = new VKApiCommunity();
        item.id = entity.getId();
        item.name = entity.getName();
        item.screen_name = entity.getScreenName();
        item.type = entity.getType();
        item.is_closed = entity.getIsClosed();
        item.is_admin = entity.getIsAdmin();
        item.admin_level = entity.getAdminLevel();
        item.is_member = entity.getIsMember();
        item.photo_50 = entity.getPhoto50Url();
        item.photo_100 = entity.getPhoto100Url();
        item.photo_200 = entity.getPhoto200Url();
        return item;
    }

    public static CommunityEntity fromVkCommunity(VKApiCommunity community){
        // A null input returns a blank entity instead of null, with ints at 0, flags false and
        // strings null, so callers always get an object back.
        if(community == null){
            return new CommunityEntity();
        }

        CommunityEntity item = new CommunityEntity();
        item.setId(community.id);
        item.setName(community.name);
        item.setScreenName(community.screen_name);
        item.setType(community.type);
        item.setIsClosed(community.is_closed);
        item.setIsAdmin(community.is_admin);
        item.setAdminLevel(community.admin_level);
        item.setIsMember(community.is_member);
        item.setPhoto50Url(community.photo_50);
        item.setPhoto100Url(community.photo_100);
        item.setPhoto200Url(community.photo_200);
        return item;
    }
}
