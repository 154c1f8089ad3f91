// Stand-in for Realm Java's io.realm.RealmObjectSchema: the fields of one class, with their types and attributes.
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> fieldTypes = new LinkedHashMap<>();
    private final Map<String, List<FieldAttribute>> fieldAttributes = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fieldTypes.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fieldTypes.put(fieldName, fieldType);
        fieldAttributes.put(fieldName, Arrays.asList(attributes));
        return this;
    }
}
