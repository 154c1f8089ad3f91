/*
 * Deprecated Realm row holding a name, title and subtitle, with no primary key.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;

@Deprecated
public class RealmTitles extends RealmObject {

    private String name;

    private String title;

    private String subtitle;

}
