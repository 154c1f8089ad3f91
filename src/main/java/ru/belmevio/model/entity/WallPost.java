package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class WallPost extends RealmObject {
    @SerializedName("id")
    private String id;
    @SerializedName("from_id")
    private int fromId;
    @SerializedName("to_id")
    private int toId;
    @SerializedName("owner_id")
    private int ownerId;
    @SerializedName("date")
    private long date;
    @SerializedName("post_type")
    private String postType;
    @SerializedName("text")
    private String text;
    @SerializedName("comments")
    private int comments;
    @SerializedName("views")
    private int views;
    @SerializedName("likes")
    private int likes;
    @SerializedName("tags")
    private int tags;
    @SerializedName("photo_2560")
    private String photo2560Url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("thumb_src")
    private String thumbSrc;
    @SerializedName("type")
    private String type;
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
     * attachments and copyHistory hold further WallPost objects, so a post nests inside itself as
     * deep as the JSON goes, and each nested item uses this same field mapping.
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
    @SerializedName("duration")
    private int duration;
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
    @SerializedName("access_key")
    private String accessKey;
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
    @SerializedName("privacy")
    private int privacy;
    @SerializedName("privacy_view")
    private int privacyView;
    @SerializedName("privacy_comment")
    private int privacyComment;

    /**
     * Realm builds managed instances as proxy subclasses, and those get their object context here
     * before any accessor runs. A plain new WallPost() is no proxy, so the branch is skipped and
     * the object stays unmanaged.
     */
    public WallPost() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessor names do not pair by field. A() reads genre, while A(int) writes signerId and genre
     * is written by j(int). Look each method up by its body, not its letter.
     */
    public int A() {
        return genre;
    }

    public void A(int signerId) {
        this.signerId = signerId;
    }

    public void A(String mp41080) {
        this.mp41080 = mp41080;
    }

    public long B() {
        return size;
    }

    public void B(String external) {
        this.external = external;
    }

    public String C() {
        return ext;
    }

    public void C(String thumbSrc) {
        this.thumbSrc = thumbSrc;
    }

    public String D() {
        return photo100Url;
    }

    public void D(String postType) {
        this.postType = postType;
    }

    public String E() {
        return description;
    }

    public void E(String type) {
        this.type = type;
    }

    public String F() {
        return imageSrc;
    }

    public String G() {
        return previewPage;
    }

    public int H() {
        return userId;
    }

    public int I() {
        return readComments;
    }

    public String J() {
        return viewUrl;
    }

    public long K() {
        return created;
    }

    public String L() {
        return question;
    }

    public int M() {
        return votes;
    }

    public int N() {
        return answerId;
    }

    /**
     * Returns the raw RealmList, so callers see untyped elements and cast them to StatRecord.
     */
    public RealmList O() {
        return answers;
    }

    public String P() {
        return link;
    }

    public int Q() {
        return views;
    }

    public String R() {
        return player;
    }

    public String S() {
        return photo320Url;
    }

    public String T() {
        return photo640Url;
    }

    public boolean U() {
        return canRepost;
    }

    public boolean V() {
        return repeat;
    }

    public int W() {
        return privacyView;
    }

    public int X() {
        return privacyComment;
    }

    public String Y() {
        return mp4240;
    }

    public String Z() {
        return mp4360;
    }

    /**
     * Overloads sharing one name write different fields, chosen by argument type. a(5) sets
     * albumId, a(5L) sets date, a("x") sets text and a(true) sets userLikes. Changing an
     * argument's type from int to long moves the write from albumId to date.
     */
    public void a(int albumId) {
        this.albumId = albumId;
    }

    public void a(long date) {
        this.date = date;
    }

    public void a(String text) {
        this.text = text;
    }

    public void a(boolean userLikes) {
        this.userLikes = userLikes;
    }

    public String aa() {
        return mp4480;
    }

    public String ab() {
        return mp4720;
    }

    public String ac() {
        return mp41080;
    }

    public String ad() {
        return external;
    }

    public int ae() {
        return privacy;
    }

    public boolean af() {
        return canUpload;
    }

    public long ag() {
        return updated;
    }

    public int ah() {
        return thumbId;
    }

    public String ai() {
        return thumbSrc;
    }

    public int aj() {
        return toId;
    }

    public int ak() {
        return fromId;
    }

    public int al() {
        return replyOwnerId;
    }

    public int am() {
        return replyPostId;
    }

    public boolean an() {
        return friendsOnly;
    }

    public int ao() {
        return commentsCount;
    }

    public boolean ap() {
        return canPostComment;
    }

    public int aq() {
        return likesCount;
    }

    public boolean ar() {
        return canLike;
    }

    public boolean as() {
        return canPublish;
    }

    public int at() {
        return repostsCount;
    }

    public boolean au() {
        return userReposted;
    }

    public String av() {
        return postType;
    }

    /**
     * Raw RealmList of nested WallPost items. On an unmanaged instance whose JSON lacked the key,
     * this is null.
     */
    public RealmList aw() {
        return attachments;
    }

    public int ax() {
        return signerId;
    }

    public RealmList ay() {
        return copyHistory;
    }

    public String az() {
        return type;
    }

    /**
     * This is the only method touching id. No method here writes id, answers, attachments or
     * copyHistory, so on this class they are set only through their fields, as Gson does.
     */
    public String b() {
        return id;
    }

    /**
     * b(int) writes width, but b(long) writes size.
     */
    public void b(int width) {
        this.width = width;
    }

    public void b(long size) {
        this.size = size;
    }

    public void b(String photo75Url) {
        this.photo75Url = photo75Url;
    }

    public void b(boolean canComment) {
        this.canComment = canComment;
    }

    public int c() {
        return albumId;
    }

    public void c(int height) {
        this.height = height;
    }

    public void c(long created) {
        this.created = created;
    }

    public void c(String photo130Url) {
        this.photo130Url = photo130Url;
    }

    public void c(boolean canRepost) {
        this.canRepost = canRepost;
    }

    public int d() {
        return width;
    }

    public void d(int likes) {
        this.likes = likes;
    }

    public void d(long updated) {
        this.updated = updated;
    }

    public void d(String photo604Url) {
        this.photo604Url = photo604Url;
    }

    public void d(boolean repeat) {
        this.repeat = repeat;
    }

    public int e() {
        return height;
    }

    public void e(int comments) {
        this.comments = comments;
    }

    public void e(String photo807Url) {
        this.photo807Url = photo807Url;
    }

    public void e(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public String f() {
        return text;
    }

    public void f(int tags) {
        this.tags = tags;
    }

    public void f(String photo1280Url) {
        this.photo1280Url = photo1280Url;
    }

    public void f(boolean friendsOnly) {
        this.friendsOnly = friendsOnly;
    }

    public void g(int ownerId) {
        this.ownerId = ownerId;
    }

    public void g(String photo2560Url) {
        this.photo2560Url = photo2560Url;
    }

    public void g(boolean canPostComment) {
        this.canPostComment = canPostComment;
    }

    /**
     * h() reads date, while h(int) writes duration and h(String) writes accessKey.
     */
    public long h() {
        return date;
    }

    public void h(int duration) {
        this.duration = duration;
    }

    public void h(String accessKey) {
        this.accessKey = accessKey;
    }

    public void h(boolean canLike) {
        this.canLike = canLike;
    }

    public String i() {
        return photo75Url;
    }

    public void i(int lyricsId) {
        this.lyricsId = lyricsId;
    }

    public void i(String artist) {
        this.artist = artist;
    }

    public void i(boolean canPublish) {
        this.canPublish = canPublish;
    }

    public String j() {
        return photo130Url;
    }

    public void j(int genre) {
        this.genre = genre;
    }

    public void j(String title) {
        this.title = title;
    }

    public void j(boolean userReposted) {
        this.userReposted = userReposted;
    }

    public String k() {
        return photo604Url;
    }

    public void k(int userId) {
        this.userId = userId;
    }

    public void k(String url) {
        this.url = url;
    }

    public String l() {
        return photo807Url;
    }

    public void l(int readComments) {
        this.readComments = readComments;
    }

    public void l(String ext) {
        this.ext = ext;
    }

    public String m() {
        return photo1280Url;
    }

    public void m(int votes) {
        this.votes = votes;
    }

    public void m(String photo100Url) {
        this.photo100Url = photo100Url;
    }

    public String n() {
        return photo2560Url;
    }

    public void n(int answerId) {
        this.answerId = answerId;
    }

    public void n(String description) {
        this.description = description;
    }

    public void o(int views) {
        this.views = views;
    }

    public void o(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    /**
     * o() with no argument reads userLikes. o(int) writes views and o(String) writes imageSrc.
     */
    public boolean o() {
        return userLikes;
    }

    public void p(int privacyView) {
        this.privacyView = privacyView;
    }

    public void p(String previewPage) {
        this.previewPage = previewPage;
    }

    /**
     * p() reads canComment, while p(int) writes privacyView and p(String) writes previewPage.
     */
    public boolean p() {
        return canComment;
    }

    public int q() {
        return likes;
    }

    public void q(int privacyComment) {
        this.privacyComment = privacyComment;
    }

    public void q(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public int r() {
        return comments;
    }

    public void r(int privacy) {
        this.privacy = privacy;
    }

    public void r(String question) {
        this.question = question;
    }

    public int s() {
        return tags;
    }

    public void s(int thumbId) {
        this.thumbId = thumbId;
    }

    public void s(String link) {
        this.link = link;
    }

    public String t() {
        return accessKey;
    }

    public void t(int toId) {
        this.toId = toId;
    }

    public void t(String player) {
        this.player = player;
    }

    public int u() {
        return ownerId;
    }

    public void u(int fromId) {
        this.fromId = fromId;
    }

    public void u(String photo320Url) {
        this.photo320Url = photo320Url;
    }

    public String v() {
        return artist;
    }

    public void v(int replyOwnerId) {
        this.replyOwnerId = replyOwnerId;
    }

    public void v(String photo640Url) {
        this.photo640Url = photo640Url;
    }

    public String w() {
        return title;
    }

    public void w(int replyPostId) {
        this.replyPostId = replyPostId;
    }

    public void w(String mp4240) {
        this.mp4240 = mp4240;
    }

    public int x() {
        return duration;
    }

    public void x(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void x(String mp4360) {
        this.mp4360 = mp4360;
    }

    public String y() {
        return url;
    }

    public void y(int likesCount) {
        this.likesCount = likesCount;
    }

    public void y(String mp4480) {
        this.mp4480 = mp4480;
    }

    public int z() {
        return lyricsId;
    }

    public void z(int repostsCount) {
        this.repostsCount = repostsCount;
    }

    public void z(String mp4720) {
        this.mp4720 = mp4720;
    }
}
