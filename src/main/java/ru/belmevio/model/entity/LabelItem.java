/*
 * Deprecated Realm record pairing an int id with a name; only the name has a setter, so id stays 0
 * on an instance made with new.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

@Deprecated
public class LabelItem extends RealmObject {
    private int id;
    private String name;

    public LabelItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
