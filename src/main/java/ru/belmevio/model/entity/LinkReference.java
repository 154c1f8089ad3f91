package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Deprecated model holding a link to a User object. b() reads id, but no method here writes it.
 * a(String) writes description, while a(User) writes value.
 */
@Deprecated
public class LinkReference extends RealmObject {
    private int id;
    private User value;
    private String description;
    private String name;

    public LinkReference() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void a(String description) {
        this.description = description;
    }

    public void a(User value) {
        this.value = value;
    }

    public int b() {
        return id;
    }

    public void b(String name) {
        this.name = name;
    }

    public User c() {
        return value;
    }

    public String d() {
        return description;
    }

    public String e() {
        return name;
    }
}
