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

    @SerializedName("photo_50")
    private String photo50Url;

    @SerializedName("photo_100")
    private String photo100Url;

    @SerializedName("photo_200")
    private String photo200Url;

    public CommunityEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void a(String name) {
        this.name = name;
    }

    public void a(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int b() {
        return id;
    }

    public void b(int type) {
        this.type = type;
    }

    public void b(String screenName) {
        this.screenName = screenName;
    }

    public void b(boolean isMember) {
        this.isMember = isMember;
    }

    public String c() {
        return name;
    }

    public void c(int isClosed) {
        this.isClosed = isClosed;
    }

    public void c(String photo50Url) {
        this.photo50Url = photo50Url;
    }

    public String d() {
        return screenName;
    }

    public void d(int adminLevel) {
        this.adminLevel = adminLevel;
    }

    public void d(String photo100Url) {
        this.photo100Url = photo100Url;
    }

    public int e() {
        return type;
    }

    public void e(String photo200Url) {
        this.photo200Url = photo200Url;
    }

    public int f() {
        return isClosed;
    }

    public boolean h() {
        return isAdmin;
    }

    public int i() {
        return adminLevel;
    }

    public boolean j() {
        return isMember;
    }

    public String k() {
        return photo50Url;
    }

    public String l() {
        return photo100Url;
    }

    public String m() {
        return photo200Url;
    }

    /**
     * Copies all eleven fields into a new VKApiCommunity. The entity must be non-null, since the
     * first read dereferences it. For a managed entity each read goes through Realm, so call this
     * on that Realm's thread while it is open.
     */
    public static VKApiCommunity toVkCommunity(CommunityEntity entity){
        VKApiCommunity item = new VKApiCommunity();
        item.id = entity.b();
        item.name = entity.c();
        item.screen_name = entity.d();
        item.type = entity.e();
        item.is_closed = entity.f();
        item.is_admin = entity.h();
        item.admin_level = entity.i();
        item.is_member = entity.j();
        item.photo_50 = entity.k();
        item.photo_100 = entity.l();
        item.photo_200 = entity.m();
        return item;
    }

    public static CommunityEntity fromVkCommunity(VKApiCommunity community){
        // Null input yields an empty entity, with id 0 and null strings, rather than null, so
        // callers need no null check on the result.
        if(community == null){
            return new CommunityEntity();
        }

        // The result is unmanaged; storing it needs a Realm copy or insert.
        CommunityEntity item = new CommunityEntity();
        item.setId(community.id);
        item.a(community.name);
        item.b(community.screen_name);
        // Overloads pick the field by argument type: b(int) writes type, b(String) screenName and
        // b(boolean) isMember. Likewise c(int) writes isClosed but c(String) photo50Url, and
        // d(int) adminLevel but d(String) photo100Url.
        item.b(community.type);
        item.c(community.is_closed);
        item.a(community.is_admin);
        item.d(community.admin_level);
        item.b(community.is_member);
        item.c(community.photo_50);
        item.d(community.photo_100);
        item.e(community.photo_200);
        return item;
    }
}
