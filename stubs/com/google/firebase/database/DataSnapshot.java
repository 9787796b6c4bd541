// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): a snapshot.
package com.google.firebase.database;

/** The data at one location (or a query's children) at one moment. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The location's last path segment, null for the root. */
    public String getKey() {
        return key;
    }

    /** A fresh copy as Map, List, String, Boolean, Long or Double; null when absent. */
    public Object getValue() {
        return ClassMapper.convert(value, Object.class);
    }

    /** The data rebuilt as an instance of valueType; null when absent. */
    public <T> T getValue(Class<T> valueType) {
        return ClassMapper.convert(value, valueType);
    }

    /** The data rebuilt as the type the indicator's subclass names. */
    public <T> T getValue(GenericTypeIndicator<T> t) {
        return ClassMapper.convert(value, ClassMapper.typeArgument(t.getClass().getGenericSuperclass(), 0));
    }
}
