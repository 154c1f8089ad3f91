package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Deprecated Realm model with plain fields and no JSON mapping. b() reads pageId, but no method
 * here writes it, so an instance made with new keeps pageId 0.
 */
@Deprecated
public class ExtraInfo extends RealmObject implements io.realm.f {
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

    @Override
    public void a(int code) {
        this.code = code;
    }

    @Override
    public void a(String caption) {
        this.caption = caption;
    }

    @Override
    public int b() {
        return pageId;
    }

    @Override
    public void b(int level) {
        this.level = level;
    }

    @Override
    public void b(String title) {
        this.title = title;
    }

    @Override
    public int c() {
        return code;
    }

    @Override
    public void c(int status) {
        this.status = status;
    }

    @Override
    public void c(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String d() {
        return caption;
    }

    @Override
    public void d(int flag) {
        this.flag = flag;
    }

    @Override
    public void d(String label) {
        this.label = label;
    }

    @Override
    public String e() {
        return title;
    }

    @Override
    public void e(int order) {
        this.order = order;
    }

    @Override
    public void e(String hint) {
        this.hint = hint;
    }

    /**
     * Setters and getters sharing a letter touch different fields. For example, d(int) writes flag
     * while d() reads caption, and h() returns subtitle.
     */
    @Override
    public int f() {
        return level;
    }

    @Override
    public String h() {
        return subtitle;
    }

    @Override
    public int i() {
        return status;
    }

    @Override
    public int j() {
        return flag;
    }

    @Override
    public int k() {
        return order;
    }

    @Override
    public String l() {
        return label;
    }

    @Override
    public String m() {
        return hint;
    }
}
