// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (the interface of Realm's generated proxies; the
// in-memory Realm stand-in makes no proxies, so entity constructors never take this branch).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
