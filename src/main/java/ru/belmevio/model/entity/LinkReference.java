/*
 * Deprecated Realm record grouping an id, a name, a description and a link to one User object,
 * exposed through plain setters and getters.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Deprecated model holding a link to a User object. getId() reads id, but no method here
 * writes it.
 */
@Deprecated
public class LinkReference extends RealmObject {
    private int id;
    /**
     * Stored by Realm as a link to another object rather than a copy of its values; null on an
     * instance made with new until setValue is called.
     */
    private User value;
    private String description;
    private String name;

    public LinkReference() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(User value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
