/*
 * Deprecated Realm record pairing an int index with a label; only the label has a setter, so index
 * stays 0 on an instance made with new.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

@Deprecated
public class TagItem extends RealmObject {
    private int index;
    private String label;

    public TagItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
