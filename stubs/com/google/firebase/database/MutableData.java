/*
 * Stand-in for the Firebase Realtime Database's MutableData (see FirebaseDatabase): the value a
 * transaction reads and sets.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class MutableData {

    JsonElement mValue;

    MutableData(JsonElement value) {
        mValue = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return mValue == null ? null : DatabaseReference.GSON.fromJson(mValue, valueType);
    }

    public void setValue(Object value) {
        mValue = (value == null) ? null : DatabaseReference.GSON.toJsonTree(value);
    }
}
