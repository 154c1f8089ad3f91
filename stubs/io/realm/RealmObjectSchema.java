// Stand-in for Realm Java's io.realm.RealmObjectSchema: the fields of one class a migration creates (see DynamicRealm).
package io.realm;

public class RealmObjectSchema {

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return this;
    }
}
