/*
 * Realm model for one community, holding its counts, texts, photo URLs of several sizes, a closed
 * flag and a start and end date as plain columns. Each field has a getter and a setter that only
 * reads or writes it. Nothing here converts, checks or derives values, so any defaults or ranges
 * come from whoever fills the object. Two fields are stored under column names that differ from
 * their Java names, which matters to anything that reads the stored schema by column name.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

/**
 * Community as stored in Realm. name (stored as "id") is the primary key, so saving the same id
 * again replaces its row.
 */
public class RealmCommunity extends RealmObject {

    /**
     * The Java field is name, but its stored column is id; as the primary key, its value must be
     * unique across all stored communities.
     */
    @RealmField("id")
    @PrimaryKey
    private String name;

    /**
     * kind, memberCount and status are raw ints passed through untouched; this class defines no
     * constants for them and checks no ranges.
     */
    private int kind;

    private int memberCount;

    private String screenName;

    private String description;

    private String site;

    private int status;

    private String photo50;

    private String photo100;

    private String photo200;

    private String photoMax;

    private String photoBig;

    /**
     * Stored under the column local_index rather than level, and not part of the key.
     */
    @RealmField("local_index")
    private int level;

    private boolean closed;

    /**
     * Both dates are longs stored exactly as given, with no unit conversion, and nothing here
     * requires endDate to come after startDate.
     */
    private long startDate;

    private long endDate;

    public String getPhoto50() {
        return photo50;
    }

    public String getPhoto100() {
        return photo100;
    }

    public String getPhoto200() {
        return photo200;
    }

    public String getPhotoMax() {
        return photoMax;
    }

    public String getPhotoBig() {
        return photoBig;
    }

    public int getLevel() {
        return level;
    }

    public boolean isClosed() {
        return closed;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * Only forwards to setNameText, so both setters write the primary-key field; Realm rejects a
     * change of primary key on an object it already manages, so set it before the object is
     * stored.
     */
    public void setName(String name) {
        this.setNameText(name);
    }

    public String getName() {
        return name;
    }

    public int getKind() {
        return kind;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getDescription() {
        return description;
    }

    public String getSite() {
        return site;
    }

    public int getStatus() {
        return status;
    }

    public void setNameText(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setPhoto50(String photo50) {
        this.photo50 = photo50;
    }

    public void setPhoto100(String photo100) {
        this.photo100 = photo100;
    }

    public void setPhoto200(String photo200) {
        this.photo200 = photo200;
    }

    public void setPhotoMax(String photoMax) {
        this.photoMax = photoMax;
    }

    public void setPhotoBig(String photoBig) {
        this.photoBig = photoBig;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
