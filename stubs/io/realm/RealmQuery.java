// Stand-in for Realm Java's io.realm.RealmQuery: filters a snapshot of the in-memory table of its class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.realm.annotations.RealmField;

/**
 * Conditions are kept in three parallel lists (field, value, less-than flag). findAll, findFirst,
 * count, max and findAllSorted scan a fresh Realm.snapshot of the class on every call. The
 * RealmResults they give is a fixed copy that later writes never change, unlike Realm's live,
 * auto-updating results.
 */
public class RealmQuery<E extends RealmModel> {
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final List<Boolean> lessThan = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, value);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        where(fieldName, value);
        lessThan.set(lessThan.size() - 1, true);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E item : Realm.snapshot(clazz)) {
            if (matches(item)) {
                matches.add(item);
            }
        }
        return new RealmResults<>(matches);
    }

    public E findFirst() {
        for (E item : Realm.snapshot(clazz)) {
            if (matches(item)) {
                return item;
            }
        }
        return null;
    }

    public long count() {
        return findAll().size();
    }

    public Number max(String fieldName) {
        Field field = field(fieldName);
        Number max = null;
        for (E item : findAll()) {
            Number value = (Number) Realm.read(field, item);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        final Field field = field(fieldName);
        RealmResults<E> results = findAll();
        Comparator<E> comparator = new Comparator<E>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(E a, E b) {
                Comparable x = (Comparable) Realm.read(field, a);
                Comparable y = (Comparable) Realm.read(field, b);
                if (x == null || y == null) {
                    return x == y ? 0 : (x == null ? -1 : 1);
                }
                return x.compareTo(y);
            }
        };
        Collections.sort(results, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        return results;
    }

    private RealmQuery<E> where(String fieldName, Object value) {
        fields.add(field(fieldName));
        values.add(value);
        lessThan.add(false);
        return this;
    }

    private boolean matches(E item) {
        for (int i = 0; i < fields.size(); i++) {
            Object stored = Realm.read(fields.get(i), item);
            if (lessThan.get(i) ? ((Number) stored).longValue() >= ((Number) values.get(i)).longValue()
                    : !Realm.equal(stored, values.get(i))) {
                return false;
            }
        }
        return true;
    }

    // A field is found by its @RealmField name, its Java name, or its Java name with case and underscores ignored
    // (so "file_path" finds filePath).
    private Field field(String fieldName) {
        String loose = fieldName.replace("_", "").toLowerCase();
        Field found = null;
        int rank = 3;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                RealmField name = field.getAnnotation(RealmField.class);
                int r = name != null ? (name.value().equals(fieldName) ? 0 : 3)
                        : field.getName().equals(fieldName) ? 1
                        : field.getName().replace("_", "").toLowerCase().equals(loose) ? 2 : 3;
                if (r < rank) {
                    found = field;
                    rank = r;
                }
            }
        }
        if (found == null) {
            throw new IllegalArgumentException(String.format("Field '%s' does not exist in '%s'.", fieldName, clazz.getSimpleName()));
        }
        found.setAccessible(true);
        return found;
    }
}
