/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): the state of
 * one node, its children ordered as the query asked.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference mRef;
    private final JsonElement mValue;
    private final String mOrderByChild;

    DataSnapshot(DatabaseReference ref, JsonElement value, String orderByChild) {
        mRef = ref;
        mValue = value;
        mOrderByChild = orderByChild;
    }

    public String getKey() {
        return mRef.getKey();
    }

    public DatabaseReference getRef() {
        return mRef;
    }

    public <T> T getValue(Class<T> valueType) {
        return mValue == null ? null : DatabaseReference.GSON.fromJson(mValue, valueType);
    }

    /** Ordered by the query's child (missing first, then booleans, numbers, strings), then by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue == null || !mValue.isJsonObject()) return children;
        for (Map.Entry<String, JsonElement> e : mValue.getAsJsonObject().entrySet()) {
            children.add(new DataSnapshot(mRef.child(e.getKey()), e.getValue(), null));
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                int result = (mOrderByChild == null) ? 0 : compareValues(a.childValue(mOrderByChild), b.childValue(mOrderByChild));
                // Ties fall back to plain string order of keys, while Firebase puts keys that
                // parse as integers first, in numeric order.
                return result != 0 ? result : a.getKey().compareTo(b.getKey());
            }
        });
        return children;
    }

    private JsonElement childValue(String key) {
        // The order-by child is read as one direct key, while Firebase also takes a nested path
        // such as a/b.
        return (mValue != null && mValue.isJsonObject()) ? mValue.getAsJsonObject().get(key) : null;
    }

    private static int rank(JsonElement value) {
        if (value == null || value.isJsonNull()) return 0;
        if (!value.isJsonPrimitive()) return 4;
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? 1 : primitive.isNumber() ? 2 : 3;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (rankA == 1) return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        if (rankA == 2) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (rankA == 3) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }
}
