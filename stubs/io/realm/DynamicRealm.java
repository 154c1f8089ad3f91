// Stand-in for Realm Java's io.realm.DynamicRealm: gives a migration the schema it edits. The in-memory store never
// holds an older schema, so no migration runs.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
