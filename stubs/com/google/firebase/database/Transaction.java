/*
 * Stand-in for the Firebase Realtime Database's Transaction (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class Transaction {

    /**
     * The argument is ignored; runTransaction stores the handler's own MutableData instead.
     */
    public static Result success(MutableData resultData) {
        return new Result(true);
    }

    public static class Result {
        private final boolean mSuccess;

        Result(boolean success) {
            mSuccess = success;
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}
