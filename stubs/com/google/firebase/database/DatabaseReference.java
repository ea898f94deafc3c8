/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase). Objects
 * are stored as their fields, mapped by Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    static final Gson GSON = new Gson();

    private static long sLastPushMillis;
    private static int sPushCounter;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    /** The path may hold several keys separated by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> path = new ArrayList<>(mPath);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) path.add(key);
        }
        return new DatabaseReference(mDatabase, path);
    }

    /** A new child whose unique key sorts by creation time. */
    public DatabaseReference push() {
        long millis;
        int counter;
        synchronized (DatabaseReference.class) {
            millis = System.currentTimeMillis();
            sPushCounter = (millis == sLastPushMillis) ? sPushCounter + 1 : 0;
            sLastPushMillis = millis;
            counter = sPushCounter;
        }
        return child(String.format("-%013d%06d", millis, counter));
    }

    public String getKey() {
        return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
    }

    public void setValue(Object value) {
        mDatabase.set(mPath, value == null ? null : GSON.toJsonTree(value));
    }

    /**
     * Runs the handler on the current value; what it sets is stored when it returns success. Then
     * onComplete hears whether it committed, with the new state.
     */
    public void runTransaction(Transaction.Handler handler) {
        MutableData mutableData = new MutableData(mDatabase.get(mPath));
        Transaction.Result result = handler.doTransaction(mutableData);
        if (result.isSuccess()) mDatabase.set(mPath, mutableData.mValue);
        handler.onComplete(null, result.isSuccess(), getSnapshot());
    }
}
