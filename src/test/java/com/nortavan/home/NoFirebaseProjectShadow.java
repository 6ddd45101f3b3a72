package com.nortavan.home;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * Host stand-in (robolectric.properties applies it to every run, tests and start command): the web
 * home starts with FirebaseCrashlytics.getInstance().setUserId(...), which needs the Firebase
 * project (a default FirebaseApp) that can't be had here; crash reporting gets an instance that
 * records nothing.
 */
@Implements(FirebaseCrashlytics.class)
public class NoFirebaseProjectShadow {
    @Implementation
    protected static FirebaseCrashlytics getInstance() throws Exception {
        // Takes the first declared constructor and passes null for every parameter, so that
        // constructor must accept all-null arguments.
        Constructor<?> constructor = FirebaseCrashlytics.class.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return (FirebaseCrashlytics) constructor.newInstance(new Object[constructor.getParameterCount()]);
    }

    /**
     * Empty on purpose: no user id is recorded.
     */
    @Implementation
    protected void setUserId(String id) {
    }
}
