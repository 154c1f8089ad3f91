// Stand-in for Realm Java's io.realm.RealmResults: a list of the objects a query found in the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    RealmResults(Collection<E> items) {
        super(items);
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = false;
        for (E item : this) {
            deleted |= Realm.delete(item);
        }
        clear();
        return deleted;
    }
}
