// Stand-in for Realm Java's io.realm.RealmModel.
package io.realm;

public interface RealmModel {
}
