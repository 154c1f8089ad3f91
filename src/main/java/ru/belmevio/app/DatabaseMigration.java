/*
 * Upgrades the Realm schema for databases opened with an older version number. When the stored
 * version is 1, it creates the tables for local sticker packs and recent local files, each keyed
 * by a String id; any other old version is left as it is.
 */
package ru.belmevio.app;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class DatabaseMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Only a database at version 1 gets the new tables; for example, going from 1 to 2 creates
        // both, while any other old version leaves the schema unchanged.
        if (oldVersion == 1) {
            // Short alias for the primary key attribute, used on the id field of both new tables.
            final FieldAttribute KEY = FieldAttribute.PRIMARY_KEY;

            // local sticker packs
            schema.create("LocalStickerPackEntity")
                    .addField("id", String.class, KEY)
                    .addField("version", int.class)
                    .addField("index", int.class)
                    .addField("title", String.class)
                    .addField("thumb", String.class)
                    .addField("color", String.class)
                    .addField("count", int.class)
                    .addField("categories", String.class)
                    .addField("tags", String.class)
                    .addField("archive_type", String.class)
                    .addField("archive_link", String.class)
                    .addField("archive_thumbs", String.class)
                    .addField("local_index", int.class)
                    .addField("disabled", boolean.class)
                    .addField("created_at", long.class)
                    .addField("updated_at", long.class);

            // recent local files
            schema.create("RecentDocEntity")
                    .addField("id", String.class, KEY)
                    .addField("type", String.class)
                    .addField("file_path", String.class)
                    .addField("date", long.class);
        }
    }
}
