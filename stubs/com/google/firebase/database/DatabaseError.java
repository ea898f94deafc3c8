/*
 * Stand-in for the Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The
 * in-memory database reports no errors.
 */
package com.google.firebase.database;

public class DatabaseError {
}
