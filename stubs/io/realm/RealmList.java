// Stand-in for Realm Java's io.realm.RealmList: a plain list held by entities of the in-memory Realm stand-in.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
