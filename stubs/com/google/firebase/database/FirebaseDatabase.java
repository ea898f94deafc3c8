/*
 * Stand-in for the Firebase Realtime Database client, which is not served here and whose server
 * can't be had: a small working in-memory database, one per process. Values are kept as a JSON tree.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private final JsonObject mRoot = new JsonObject();
    private final Map<ValueEventListener, Query> mListeners = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) sInstance = new FirebaseDatabase();
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized JsonElement get(List<String> path) {
        JsonElement node = mRoot;
        for (String key : path) {
            node = node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            if (node == null) return null;
        }
        return node.deepCopy();
    }

    /** A null value removes the node; parents left empty are removed too, as the server does. */
    void set(List<String> path, JsonElement value) {
        synchronized (this) {
            if (path.isEmpty()) {
                for (String key : new ArrayList<>(mRoot.keySet())) mRoot.remove(key);
                if (value != null && value.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) mRoot.add(e.getKey(), e.getValue());
                }
            } else {
                JsonObject parent = mRoot;
                List<JsonObject> parents = new ArrayList<>();
                for (String key : path.subList(0, path.size() - 1)) {
                    parents.add(parent);
                    JsonElement child = parent.get(key);
                    if (child == null || !child.isJsonObject()) {
                        child = new JsonObject();
                        parent.add(key, child);
                    }
                    parent = child.getAsJsonObject();
                }
                String last = path.get(path.size() - 1);
                if (value == null || value.isJsonNull()) parent.remove(last);
                else parent.add(last, value);
                for (int i = parents.size() - 1; i >= 0 && parent.size() == 0; i--) {
                    parents.get(i).remove(path.get(i));
                    parent = parents.get(i);
                }
            }
        }
        // every listener on the changed node, above it or below it hears the new state
        for (Map.Entry<ValueEventListener, Query> e : new ArrayList<>(mListeners.entrySet())) {
            List<String> listened = e.getValue().mPath;
            int common = Math.min(listened.size(), path.size());
            if (listened.subList(0, common).equals(path.subList(0, common))) {
                e.getKey().onDataChange(e.getValue().getSnapshot());
            }
        }
    }

    void addListener(ValueEventListener listener, Query query) {
        mListeners.put(listener, query);
    }

    void removeListener(ValueEventListener listener) {
        mListeners.remove(listener);
    }
}
