// Stand-in for Realm Java's io.realm.RealmSchema: the classes a migration creates (see DynamicRealm).
package io.realm;

public class RealmSchema {

    RealmSchema() {
    }

    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema();
    }
}
