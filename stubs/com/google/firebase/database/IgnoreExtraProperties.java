/*
 * Stand-in for the Firebase Realtime Database's IgnoreExtraProperties annotation (see
 * FirebaseDatabase): stored properties without a field are skipped when read, as Gson does.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
