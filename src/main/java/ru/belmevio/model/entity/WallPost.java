/*
 * Holds one wall item as a flat Realm record that Gson can fill directly from JSON through the
 * SerializedName keys, covering text, counters, permission flags, photo URLs at several sizes, mp4
 * URLs, privacy values and nested lists. The attachments and copyHistory lists hold further
 * WallPost objects, so one parsed record can form a tree that Realm stores as links between
 * objects. Setters and getters only assign and read, with no checks or conversion. The fields id,
 * answers, attachments and copyHistory have getters but no setter, so they are filled by
 * field-level mapping such as Gson's rather than through methods of this class.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class WallPost extends RealmObject {
    /**
     * A String, while from_id, to_id and owner_id are ints, so callers compare ids with equals
     * rather than ==. There is no PrimaryKey annotation, so Realm can store several WallPost
     * objects carrying the same id.
     */
    @SerializedName("id")
    private String id;
    /**
     * fromId, toId and ownerId are independent ints; setting one never changes the others, and
     * each reads 0 when its key was absent from the JSON, since Gson leaves the field at its Java
     * default.
     */
    @SerializedName("from_id")
    private int fromId;
    @SerializedName("to_id")
    private int toId;
    @SerializedName("owner_id")
    private int ownerId;
    /**
     * A long rather than an int, so values above 2,147,483,647 fit without overflow; created,
     * updated and size use long for the same range.
     */
    @SerializedName("date")
    private long date;
    @SerializedName("post_type")
    private String postType;
    @SerializedName("text")
    private String text;
    /**
     * comments, views, likes and tags are plain ints kept apart from comments_count and
     * likes_count further down; the pairs come from different JSON keys and are never synced, so
     * getLikes and getLikesCount can return different numbers.
     */
    @SerializedName("comments")
    private int comments;
    @SerializedName("views")
    private int views;
    @SerializedName("likes")
    private int likes;
    @SerializedName("tags")
    private int tags;
    /**
     * One of nine size-keyed image URLs (75, 100, 130, 320, 604, 640, 807, 1280 and 2560); each is
     * a separate nullable String, and nothing here picks a fallback size when one is missing.
     */
    @SerializedName("photo_2560")
    private String photo2560Url;
    /**
     * width and height are stored exactly as given; no aspect ratio or scaling is derived from
     * them in this class.
     */
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("thumb_src")
    private String thumbSrc;
    @SerializedName("type")
    private String type;
    /**
     * Booleans are read from JSON true and false; when a key is absent, the field keeps false, the
     * Java default, on a freshly built instance.
     */
    @SerializedName("user_likes")
    private boolean userLikes;
    @SerializedName("can_comment")
    private boolean canComment;
    @SerializedName("can_repost")
    private boolean canRepost;
    @SerializedName("title")
    private String title;
    @SerializedName("photo_75")
    private String photo75Url;
    @SerializedName("photo_130")
    private String photo130Url;
    @SerializedName("photo_604")
    private String photo604Url;
    @SerializedName("album_id")
    private int albumId;
    @SerializedName("can_upload")
    private boolean canUpload;
    @SerializedName("signer_id")
    private int signerId;
    /**
     * A Realm list of StatRecord objects; on an instance made with new it stays null, because
     * neither a setter nor an initializer assigns it.
     */
    @SerializedName("answers")
    private RealmList<StatRecord> answers;
    @SerializedName("answer_id")
    private int answerId;
    @SerializedName("preview_page")
    private String previewPage;
    @SerializedName("created")
    private long created;
    @SerializedName("updated")
    private long updated;
    @SerializedName("votes")
    private int votes;
    @SerializedName("image_src")
    private String imageSrc;
    @SerializedName("link")
    private String link;
    @SerializedName("user_reposted")
    private boolean userReposted;
    @SerializedName("reposts_count")
    private int repostsCount;
    /**
     * attachments and copyHistory nest WallPost inside WallPost: Realm stores each element as a
     * link to its own WallPost object, and Gson applies the same field mapping to every nested
     * entry, at any depth.
     */
    @SerializedName("attachments")
    private RealmList<WallPost> attachments;
    @SerializedName("copy_history")
    private RealmList<WallPost> copyHistory;
    @SerializedName("thumb_id")
    private int thumbId;
    @SerializedName("description")
    private String description;
    @SerializedName("photo_807")
    private String photo807Url;
    @SerializedName("photo_1280")
    private String photo1280Url;
    @SerializedName("photo_100")
    private String photo100Url;
    @SerializedName("photo_320")
    private String photo320Url;
    @SerializedName("photo_640")
    private String photo640Url;
    @SerializedName("can_like")
    private boolean canLike;
    @SerializedName("likes_count")
    private int likesCount;
    @SerializedName("can_publish")
    private boolean canPublish;
    @SerializedName("repeat")
    private boolean repeat;
    @SerializedName("can_post_comment")
    private boolean canPostComment;
    /**
     * Separate from the comments field above; the two are filled from different keys, so for
     * example comments 3 and comments_count 5 give getComments 3 and getCommentsCount 5.
     */
    @SerializedName("comments_count")
    private int commentsCount;
    @SerializedName("friends_only")
    private boolean friendsOnly;
    @SerializedName("question")
    private String question;
    @SerializedName("url")
    private String url;
    @SerializedName("view_url")
    private String viewUrl;
    /**
     * A plain int with no unit conversion applied in this class.
     */
    @SerializedName("duration")
    private int duration;
    /**
     * The five mp4 URLs are independent nullable Strings with no helper that chooses one; a JSON
     * object with only mp4_360 leaves mp4240, mp4480, mp4720 and mp41080 null.
     */
    @SerializedName("mp4_720")
    private String mp4720;
    @SerializedName("mp4_240")
    private String mp4240;
    @SerializedName("mp4_360")
    private String mp4360;
    @SerializedName("mp4_480")
    private String mp4480;
    @SerializedName("mp4_1080")
    private String mp41080;
    @SerializedName("player")
    private String player;
    /**
     * Kept as a plain String with a getter and setter like the other fields; nothing here builds
     * it into a URL.
     */
    @SerializedName("access_key")
    private String accessKey;
    /**
     * replyPostId and replyOwnerId both stay 0 when the JSON carries no reply keys.
     */
    @SerializedName("reply_post_id")
    private int replyPostId;
    @SerializedName("reply_owner_id")
    private int replyOwnerId;
    @SerializedName("genre")
    private int genre;
    @SerializedName("lyrics_id")
    private int lyricsId;
    @SerializedName("artist")
    private String artist;
    /**
     * A long, so values above 2,147,483,647 fit; getSize returns it without rounding.
     */
    @SerializedName("size")
    private long size;
    @SerializedName("ext")
    private String ext;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("read_comments")
    private int readComments;
    @SerializedName("external")
    private String external;
    /**
     * privacy, privacyView and privacyComment are three independent ints; this class maps none of
     * them to named levels.
     */
    @SerializedName("privacy")
    private int privacy;
    @SerializedName("privacy_view")
    private int privacyView;
    @SerializedName("privacy_comment")
    private int privacyComment;

    /**
     * Only a Realm-generated proxy subclass passes this check and receives its object context; new
     * WallPost() skips the call, so the instance stays unmanaged and its lists stay null.
     */
    public WallPost() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getGenre() {
        return genre;
    }

    public void setSignerId(int signerId) {
        this.signerId = signerId;
    }

    public void setMp41080(String mp41080) {
        this.mp41080 = mp41080;
    }

    public long getSize() {
        return size;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getExt() {
        return ext;
    }

    public void setThumbSrc(String thumbSrc) {
        this.thumbSrc = thumbSrc;
    }

    public String getPhoto100Url() {
        return photo100Url;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getDescription() {
        return description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getPreviewPage() {
        return previewPage;
    }

    public int getUserId() {
        return userId;
    }

    public int getReadComments() {
        return readComments;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public long getCreated() {
        return created;
    }

    public String getQuestion() {
        return question;
    }

    public int getVotes() {
        return votes;
    }

    public int getAnswerId() {
        return answerId;
    }

    /**
     * Returns the list as a raw RealmList, so elements come back as Object and callers cast each
     * one to StatRecord.
     */
    public RealmList getAnswers() {
        return answers;
    }

    public String getLink() {
        return link;
    }

    public int getViews() {
        return views;
    }

    public String getPlayer() {
        return player;
    }

    public String getPhoto320Url() {
        return photo320Url;
    }

    public String getPhoto640Url() {
        return photo640Url;
    }

    public boolean getCanRepost() {
        return canRepost;
    }

    public boolean getRepeat() {
        return repeat;
    }

    public int getPrivacyView() {
        return privacyView;
    }

    public int getPrivacyComment() {
        return privacyComment;
    }

    public String getMp4240() {
        return mp4240;
    }

    public String getMp4360() {
        return mp4360;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserLikes(boolean userLikes) {
        this.userLikes = userLikes;
    }

    public String getMp4480() {
        return mp4480;
    }

    public String getMp4720() {
        return mp4720;
    }

    public String getMp41080() {
        return mp41080;
    }

    public String getExternal() {
        return external;
    }

    public int getPrivacy() {
        return privacy;
    }

    public boolean getCanUpload() {
        return canUpload;
    }

    public long getUpdated() {
        return updated;
    }

    public int getThumbId() {
        return thumbId;
    }

    public String getThumbSrc() {
        return thumbSrc;
    }

    public int getToId() {
        return toId;
    }

    public int getFromId() {
        return fromId;
    }

    public int getReplyOwnerId() {
        return replyOwnerId;
    }

    public int getReplyPostId() {
        return replyPostId;
    }

    public boolean getFriendsOnly() {
        return friendsOnly;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public boolean getCanPostComment() {
        return canPostComment;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public boolean getCanLike() {
        return canLike;
    }

    public boolean getCanPublish() {
        return canPublish;
    }

    public int getRepostsCount() {
        return repostsCount;
    }

    public boolean getUserReposted() {
        return userReposted;
    }

    public String getPostType() {
        return postType;
    }

    /**
     * Also a raw RealmList; its elements are WallPost objects that may hold attachments of their
     * own, so visiting every nested item needs a recursive walk.
     */
    public RealmList getAttachments() {
        return attachments;
    }

    public int getSignerId() {
        return signerId;
    }

    /**
     * Has the same shape as getAttachments and is null on an instance made with new, because
     * nothing in this class assigns copyHistory.
     */
    public RealmList getCopyHistory() {
        return copyHistory;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null on new WallPost(), since no method here writes id.
     */
    public String getId() {
        return id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPhoto75Url(String photo75Url) {
        this.photo75Url = photo75Url;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setPhoto130Url(String photo130Url) {
        this.photo130Url = photo130Url;
    }

    public void setCanRepost(boolean canRepost) {
        this.canRepost = canRepost;
    }

    public int getWidth() {
        return width;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setPhoto604Url(String photo604Url) {
        this.photo604Url = photo604Url;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public int getHeight() {
        return height;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setPhoto807Url(String photo807Url) {
        this.photo807Url = photo807Url;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public String getText() {
        return text;
    }

    public void setTags(int tags) {
        this.tags = tags;
    }

    public void setPhoto1280Url(String photo1280Url) {
        this.photo1280Url = photo1280Url;
    }

    public void setFriendsOnly(boolean friendsOnly) {
        this.friendsOnly = friendsOnly;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setPhoto2560Url(String photo2560Url) {
        this.photo2560Url = photo2560Url;
    }

    public void setCanPostComment(boolean canPostComment) {
        this.canPostComment = canPostComment;
    }

    /**
     * The value is a long; narrowing it to int would wrap any value above 2,147,483,647.
     */
    public long getDate() {
        return date;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    public String getPhoto75Url() {
        return photo75Url;
    }

    public void setLyricsId(int lyricsId) {
        this.lyricsId = lyricsId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCanPublish(boolean canPublish) {
        this.canPublish = canPublish;
    }

    public String getPhoto130Url() {
        return photo130Url;
    }

    public void setGenre(int genre) {
        this.genre = genre;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserReposted(boolean userReposted) {
        this.userReposted = userReposted;
    }

    public String getPhoto604Url() {
        return photo604Url;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhoto807Url() {
        return photo807Url;
    }

    public void setReadComments(int readComments) {
        this.readComments = readComments;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPhoto1280Url() {
        return photo1280Url;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setPhoto100Url(String photo100Url) {
        this.photo100Url = photo100Url;
    }

    public String getPhoto2560Url() {
        return photo2560Url;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public boolean getUserLikes() {
        return userLikes;
    }

    public void setPrivacyView(int privacyView) {
        this.privacyView = privacyView;
    }

    public void setPreviewPage(String previewPage) {
        this.previewPage = previewPage;
    }

    public boolean getCanComment() {
        return canComment;
    }

    /**
     * Reads likes, not likesCount; with JSON likes 5 and likes_count 7, this returns 5 while
     * getLikesCount returns 7.
     */
    public int getLikes() {
        return likes;
    }

    public void setPrivacyComment(int privacyComment) {
        this.privacyComment = privacyComment;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    /**
     * Reads comments, which is never updated from commentsCount or the reverse.
     */
    public int getComments() {
        return comments;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getTags() {
        return tags;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setPhoto320Url(String photo320Url) {
        this.photo320Url = photo320Url;
    }

    public String getArtist() {
        return artist;
    }

    public void setReplyOwnerId(int replyOwnerId) {
        this.replyOwnerId = replyOwnerId;
    }

    public void setPhoto640Url(String photo640Url) {
        this.photo640Url = photo640Url;
    }

    public String getTitle() {
        return title;
    }

    public void setReplyPostId(int replyPostId) {
        this.replyPostId = replyPostId;
    }

    public void setMp4240(String mp4240) {
        this.mp4240 = mp4240;
    }

    /**
     * Returns the stored int exactly as set by Gson or setDuration, 0 if neither ran.
     */
    public int getDuration() {
        return duration;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setMp4360(String mp4360) {
        this.mp4360 = mp4360;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Changes only likesCount; the separate likes field keeps its old value.
     */
    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setMp4480(String mp4480) {
        this.mp4480 = mp4480;
    }

    public int getLyricsId() {
        return lyricsId;
    }

    public void setRepostsCount(int repostsCount) {
        this.repostsCount = repostsCount;
    }

    /**
     * Assigns only mp4720; the other four mp4 URLs keep whatever values they already held.
     */
    public void setMp4720(String mp4720) {
        this.mp4720 = mp4720;
    }
}
