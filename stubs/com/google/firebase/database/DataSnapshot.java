// Stand-in for Firebase Realtime Database, written for this app (see README.md); not the real library.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Firebase Realtime Database snapshot: a key and a copy of the value under it.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The children in key order; none when the value is not a node. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** A plain value as it is, a node as a new bean filled through its setters. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return (T) value;
        }
        try {
            T bean = valueType.newInstance();
            for (Method method : valueType.getMethods()) {
                if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
                    Object property = ((Map<String, Object>) value).get(FirebaseDatabase.propertyName(method.getName()));
                    if (property != null) method.invoke(bean, property);
                }
            }
            return bean;
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Real Firebase throws DatabaseException and converts between number types; this stub
            // does neither.
            throw new IllegalArgumentException("Cannot read " + key + " as " + valueType.getName(), e);
        }
    }
}
