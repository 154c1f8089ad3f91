// Stand-in for Realm Java's io.realm.RealmObject: the base of stored entities of the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject implements RealmModel {
    public final void deleteFromRealm() {
        if (!Realm.delete(this)) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
    }
}
