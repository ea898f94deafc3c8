/*
 * Stand-in for the Firebase Realtime Database's Query (see FirebaseDatabase): a node of the
 * in-memory database whose children are ordered by one child's value.
 */
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase mDatabase;
    final List<String> mPath;
    final String mOrderByChild;

    Query(FirebaseDatabase database, List<String> path, String orderByChild) {
        mDatabase = database;
        mPath = path;
        mOrderByChild = orderByChild;
    }

    public Query orderByChild(String path) {
        return new Query(mDatabase, mPath, path);
    }

    /** The listener hears the current state at once and every later change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(listener, this);
        listener.onDataChange(getSnapshot());
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(listener);
    }

    DataSnapshot getSnapshot() {
        return new DataSnapshot(new DatabaseReference(mDatabase, mPath), mDatabase.get(mPath), mOrderByChild);
    }
}
