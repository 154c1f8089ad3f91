/*
 * Plain Realm record of five text fields (caption, title, subtitle, label, hint) and six int
 * fields (pageId, code, level, status, flag, order), each read through its own getter. Setters
 * only assign, with no conversion or defaults, so an instance made with new holds null strings and
 * zero ints until a caller sets them.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Deprecated Realm model with plain fields and no JSON mapping. getPageId() reads pageId, but no
 * method here writes it, so an instance made with new keeps pageId 0.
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
    /**
     * A plain int with no meaning applied here; setOrder stores any value, negative ones included,
     * and nothing in this class sorts by it.
     */
    private int order;

    /**
     * Only a Realm-generated proxy subclass passes this check and receives its object context; an
     * instance made with new skips the call and stays unmanaged.
     */
    public ExtraInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getPageId() {
        return pageId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCaption() {
        return caption;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getLevel() {
        return level;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }

    public int getOrder() {
        return order;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }
}
