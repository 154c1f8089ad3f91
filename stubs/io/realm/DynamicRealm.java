// Stand-in for Realm Java's io.realm.DynamicRealm: gives a migration the schema it edits.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
