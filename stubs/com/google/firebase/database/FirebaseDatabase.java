// Stand-in for Firebase Realtime Database, written for this app (see README.md); not the real library.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database: one in-process tree of maps, shared by every reference
 * that the running app takes. A bean is stored as the map of its getter properties, and value
 * listeners get their snapshot posted to the main looper, once when they are added and again
 * after every write that touches their path, until they are removed.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Application app;
    private final Map<String, Object> root = new TreeMap<>();
    private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(Application app) {
        this.app = app;
    }

    /** One tree for each run of the app. */
    public static synchronized FirebaseDatabase getInstance() {
        // Real Firebase keeps one instance per FirebaseApp; here any new Application starts an
        // empty tree.
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.segments(new ArrayList<String>(), path));
    }

    void write(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (String key : path.subList(0, Math.max(path.size() - 1, 0))) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
        } else if (value == null) {
            node.remove(path.get(path.size() - 1));
        } else {
            node.put(path.get(path.size() - 1), value);
        }
        // Every overlapping write notifies, even with an unchanged value; real Firebase raises
        // events only on change.
        for (Map.Entry<ValueEventListener, List<String>> listening : listeners.entrySet()) {
            List<String> listened = listening.getValue();
            if (startsWith(path, listened) || startsWith(listened, path)) {
                deliver(listened, listening.getKey());
            }
        }
    }

    void listen(List<String> path, ValueEventListener listener) {
        listeners.put(listener, path);
        deliver(path, listener);
    }

    void forget(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void deliver(List<String> path, final ValueEventListener listener) {
        Object value = root;
        for (String key : path) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), toValue(value));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.containsKey(listener)) listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** A copy of plain values and maps; any other object becomes the map of its getters. */
    static Object toValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
                }
                return map;
            }
            // Only get- methods are read; real Firebase also reads is- getters and public fields.
            for (Method method : value.getClass().getMethods()) {
                if (method.getName().startsWith("get") && method.getParameterTypes().length == 0
                        && method.getDeclaringClass() != Object.class) {
                    Object property = toValue(method.invoke(value));
                    if (property != null) map.put(propertyName(method.getName()), property);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
        return map;
    }

    /** getliveEnable and setliveEnable give liveEnable; a leading run of capitals is lower-cased. */
    static String propertyName(String accessor) {
        String name = accessor.substring(3);
        int capitals = 0;
        while (capitals < name.length() && Character.isUpperCase(name.charAt(capitals))) capitals++;
        return name.substring(0, capitals).toLowerCase(Locale.ROOT) + name.substring(capitals);
    }
}
