package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

@Deprecated
public class LabelItem extends RealmObject implements io.realm.r {
    private int id;
    private String name;

    public LabelItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

    /**
     * Reads id, which no method here writes; a LabelItem made with new has id 0.
     */
    @Override
    public int b() {
        return id;
    }

    @Override
    public String c() {
        return name;
    }
}
