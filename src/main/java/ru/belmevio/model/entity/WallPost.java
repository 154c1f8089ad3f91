package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class WallPost extends RealmObject implements io.realm.d {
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
    @SerializedName("heigth")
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
    @Override
    public int A() {
        return genre;
    }

    @Override
    public void A(int signerId) {
        this.signerId = signerId;
    }

    @Override
    public void A(String mp41080) {
        this.mp41080 = mp41080;
    }

    @Override
    public long B() {
        return size;
    }

    @Override
    public void B(String external) {
        this.external = external;
    }

    @Override
    public String C() {
        return ext;
    }

    @Override
    public void C(String thumbSrc) {
        this.thumbSrc = thumbSrc;
    }

    @Override
    public String D() {
        return photo100Url;
    }

    @Override
    public void D(String postType) {
        this.postType = postType;
    }

    @Override
    public String E() {
        return description;
    }

    @Override
    public void E(String type) {
        this.type = type;
    }

    @Override
    public String F() {
        return imageSrc;
    }

    @Override
    public String G() {
        return previewPage;
    }

    @Override
    public int H() {
        return userId;
    }

    @Override
    public int I() {
        return readComments;
    }

    @Override
    public String J() {
        return viewUrl;
    }

    @Override
    public long K() {
        return created;
    }

    @Override
    public String L() {
        return question;
    }

    @Override
    public int M() {
        return votes;
    }

    @Override
    public int N() {
        return answerId;
    }

    /**
     * Returns the raw RealmList, so callers see untyped elements and cast them to StatRecord.
     */
    @Override
    public RealmList O() {
        return answers;
    }

    @Override
    public String P() {
        return link;
    }

    @Override
    public int Q() {
        return views;
    }

    @Override
    public String R() {
        return player;
    }

    @Override
    public String S() {
        return photo320Url;
    }

    @Override
    public String T() {
        return photo640Url;
    }

    @Override
    public boolean U() {
        return canRepost;
    }

    @Override
    public boolean V() {
        return repeat;
    }

    @Override
    public int W() {
        return privacyView;
    }

    @Override
    public int X() {
        return privacyComment;
    }

    @Override
    public String Y() {
        return mp4240;
    }

    @Override
    public String Z() {
        return mp4360;
    }

    /**
     * Overloads sharing one name write different fields, chosen by argument type. a(5) sets
     * albumId, a(5L) sets date, a("x") sets text and a(true) sets userLikes. Changing an
     * argument's type from int to long moves the write from albumId to date.
     */
    @Override
    public void a(int albumId) {
        this.albumId = albumId;
    }

    @Override
    public void a(long date) {
        this.date = date;
    }

    @Override
    public void a(String text) {
        this.text = text;
    }

    @Override
    public void a(boolean userLikes) {
        this.userLikes = userLikes;
    }

    @Override
    public String aa() {
        return mp4480;
    }

    @Override
    public String ab() {
        return mp4720;
    }

    @Override
    public String ac() {
        return mp41080;
    }

    @Override
    public String ad() {
        return external;
    }

    @Override
    public int ae() {
        return privacy;
    }

    @Override
    public boolean af() {
        return canUpload;
    }

    @Override
    public long ag() {
        return updated;
    }

    @Override
    public int ah() {
        return thumbId;
    }

    @Override
    public String ai() {
        return thumbSrc;
    }

    @Override
    public int aj() {
        return toId;
    }

    @Override
    public int ak() {
        return fromId;
    }

    @Override
    public int al() {
        return replyOwnerId;
    }

    @Override
    public int am() {
        return replyPostId;
    }

    @Override
    public boolean an() {
        return friendsOnly;
    }

    @Override
    public int ao() {
        return commentsCount;
    }

    @Override
    public boolean ap() {
        return canPostComment;
    }

    @Override
    public int aq() {
        return likesCount;
    }

    @Override
    public boolean ar() {
        return canLike;
    }

    @Override
    public boolean as() {
        return canPublish;
    }

    @Override
    public int at() {
        return repostsCount;
    }

    @Override
    public boolean au() {
        return userReposted;
    }

    @Override
    public String av() {
        return postType;
    }

    /**
     * Raw RealmList of nested WallPost items. On an unmanaged instance whose JSON lacked the key,
     * this is null.
     */
    @Override
    public RealmList aw() {
        return attachments;
    }

    @Override
    public int ax() {
        return signerId;
    }

    @Override
    public RealmList ay() {
        return copyHistory;
    }

    @Override
    public String az() {
        return type;
    }

    /**
     * This is the only method touching id. No method here writes id, answers, attachments or
     * copyHistory, so on this class they are set only through their fields, as Gson does.
     */
    @Override
    public String b() {
        return id;
    }

    /**
     * b(int) writes width, but b(long) writes size.
     */
    @Override
    public void b(int width) {
        this.width = width;
    }

    @Override
    public void b(long size) {
        this.size = size;
    }

    @Override
    public void b(String photo75Url) {
        this.photo75Url = photo75Url;
    }

    @Override
    public void b(boolean canComment) {
        this.canComment = canComment;
    }

    @Override
    public int c() {
        return albumId;
    }

    @Override
    public void c(int height) {
        this.height = height;
    }

    @Override
    public void c(long created) {
        this.created = created;
    }

    @Override
    public void c(String photo130Url) {
        this.photo130Url = photo130Url;
    }

    @Override
    public void c(boolean canRepost) {
        this.canRepost = canRepost;
    }

    @Override
    public int d() {
        return width;
    }

    @Override
    public void d(int likes) {
        this.likes = likes;
    }

    @Override
    public void d(long updated) {
        this.updated = updated;
    }

    @Override
    public void d(String photo604Url) {
        this.photo604Url = photo604Url;
    }

    @Override
    public void d(boolean repeat) {
        this.repeat = repeat;
    }

    @Override
    public int e() {
        return height;
    }

    @Override
    public void e(int comments) {
        this.comments = comments;
    }

    @Override
    public void e(String photo807Url) {
        this.photo807Url = photo807Url;
    }

    @Override
    public void e(boolean canUpload) {
        this.canUpload = canUpload;
    }

    @Override
    public String f() {
        return text;
    }

    @Override
    public void f(int tags) {
        this.tags = tags;
    }

    @Override
    public void f(String photo1280Url) {
        this.photo1280Url = photo1280Url;
    }

    @Override
    public void f(boolean friendsOnly) {
        this.friendsOnly = friendsOnly;
    }

    @Override
    public void g(int ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void g(String photo2560Url) {
        this.photo2560Url = photo2560Url;
    }

    @Override
    public void g(boolean canPostComment) {
        this.canPostComment = canPostComment;
    }

    /**
     * h() reads date, while h(int) writes duration and h(String) writes accessKey.
     */
    @Override
    public long h() {
        return date;
    }

    @Override
    public void h(int duration) {
        this.duration = duration;
    }

    @Override
    public void h(String accessKey) {
        this.accessKey = accessKey;
    }

    @Override
    public void h(boolean canLike) {
        this.canLike = canLike;
    }

    @Override
    public String i() {
        return photo75Url;
    }

    @Override
    public void i(int lyricsId) {
        this.lyricsId = lyricsId;
    }

    @Override
    public void i(String artist) {
        this.artist = artist;
    }

    @Override
    public void i(boolean canPublish) {
        this.canPublish = canPublish;
    }

    @Override
    public String j() {
        return photo130Url;
    }

    @Override
    public void j(int genre) {
        this.genre = genre;
    }

    @Override
    public void j(String title) {
        this.title = title;
    }

    @Override
    public void j(boolean userReposted) {
        this.userReposted = userReposted;
    }

    @Override
    public String k() {
        return photo604Url;
    }

    @Override
    public void k(int userId) {
        this.userId = userId;
    }

    @Override
    public void k(String url) {
        this.url = url;
    }

    @Override
    public String l() {
        return photo807Url;
    }

    @Override
    public void l(int readComments) {
        this.readComments = readComments;
    }

    @Override
    public void l(String ext) {
        this.ext = ext;
    }

    @Override
    public String m() {
        return photo1280Url;
    }

    @Override
    public void m(int votes) {
        this.votes = votes;
    }

    @Override
    public void m(String photo100Url) {
        this.photo100Url = photo100Url;
    }

    @Override
    public String n() {
        return photo2560Url;
    }

    @Override
    public void n(int answerId) {
        this.answerId = answerId;
    }

    @Override
    public void n(String description) {
        this.description = description;
    }

    @Override
    public void o(int views) {
        this.views = views;
    }

    @Override
    public void o(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    /**
     * o() with no argument reads userLikes. o(int) writes views and o(String) writes imageSrc.
     */
    @Override
    public boolean o() {
        return userLikes;
    }

    @Override
    public void p(int privacyView) {
        this.privacyView = privacyView;
    }

    @Override
    public void p(String previewPage) {
        this.previewPage = previewPage;
    }

    /**
     * p() reads canComment, while p(int) writes privacyView and p(String) writes previewPage.
     */
    @Override
    public boolean p() {
        return canComment;
    }

    @Override
    public int q() {
        return likes;
    }

    @Override
    public void q(int privacyComment) {
        this.privacyComment = privacyComment;
    }

    @Override
    public void q(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    @Override
    public int r() {
        return comments;
    }

    @Override
    public void r(int privacy) {
        this.privacy = privacy;
    }

    @Override
    public void r(String question) {
        this.question = question;
    }

    @Override
    public int s() {
        return tags;
    }

    @Override
    public void s(int thumbId) {
        this.thumbId = thumbId;
    }

    @Override
    public void s(String link) {
        this.link = link;
    }

    @Override
    public String t() {
        return accessKey;
    }

    @Override
    public void t(int toId) {
        this.toId = toId;
    }

    @Override
    public void t(String player) {
        this.player = player;
    }

    @Override
    public int u() {
        return ownerId;
    }

    @Override
    public void u(int fromId) {
        this.fromId = fromId;
    }

    @Override
    public void u(String photo320Url) {
        this.photo320Url = photo320Url;
    }

    @Override
    public String v() {
        return artist;
    }

    @Override
    public void v(int replyOwnerId) {
        this.replyOwnerId = replyOwnerId;
    }

    @Override
    public void v(String photo640Url) {
        this.photo640Url = photo640Url;
    }

    @Override
    public String w() {
        return title;
    }

    @Override
    public void w(int replyPostId) {
        this.replyPostId = replyPostId;
    }

    @Override
    public void w(String mp4240) {
        this.mp4240 = mp4240;
    }

    @Override
    public int x() {
        return duration;
    }

    @Override
    public void x(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public void x(String mp4360) {
        this.mp4360 = mp4360;
    }

    @Override
    public String y() {
        return url;
    }

    @Override
    public void y(int likesCount) {
        this.likesCount = likesCount;
    }

    @Override
    public void y(String mp4480) {
        this.mp4480 = mp4480;
    }

    @Override
    public int z() {
        return lyricsId;
    }

    @Override
    public void z(int repostsCount) {
        this.repostsCount = repostsCount;
    }

    @Override
    public void z(String mp4720) {
        this.mp4720 = mp4720;
    }
}
