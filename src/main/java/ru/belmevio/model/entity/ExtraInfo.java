package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Deprecated Realm model with plain fields and no JSON mapping. b() reads pageId, but no method
 * here writes it, so an instance made with new keeps pageId 0.
 */
@Deprecated
public class ExtraInfo extends RealmObject {
    private int pageId;
    private String caption;
    private String title;
    private String subtitle;
    private int code;
    private String label;
    private int level;
    private String hint;
    private int status;
    private int flag;
    private int order;

    public ExtraInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void a(int code) {
        this.code = code;
    }

    public void a(String caption) {
        this.caption = caption;
    }

    public int b() {
        return pageId;
    }

    public void b(int level) {
        this.level = level;
    }

    public void b(String title) {
        this.title = title;
    }

    public int c() {
        return code;
    }

    public void c(int status) {
        this.status = status;
    }

    public void c(String subtitle) {
        this.subtitle = subtitle;
    }

    public String d() {
        return caption;
    }

    public void d(int flag) {
        this.flag = flag;
    }

    public void d(String label) {
        this.label = label;
    }

    public String e() {
        return title;
    }

    public void e(int order) {
        this.order = order;
    }

    public void e(String hint) {
        this.hint = hint;
    }

    /**
     * Setters and getters sharing a letter touch different fields. For example, d(int) writes flag
     * while d() reads caption, and h() returns subtitle.
     */
    public int f() {
        return level;
    }

    public String h() {
        return subtitle;
    }

    public int i() {
        return status;
    }

    public int j() {
        return flag;
    }

    public int k() {
        return order;
    }

    public String l() {
        return label;
    }

    public String m() {
        return hint;
    }
}
