// Stand-in for Realm Java's io.realm.annotations.RealmField: the name a field has in Realm when it differs from
// its Java name (kept at run time so the in-memory Realm's queries can find it).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RealmField {
    String value();
}
