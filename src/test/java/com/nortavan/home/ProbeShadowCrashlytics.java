package com.nortavan.home;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** TEMPORARY probe aid (to be removed): crash reporting needs a Firebase project. */
@Implements(FirebaseCrashlytics.class)
public class ProbeShadowCrashlytics {
    @Implementation
    protected static FirebaseCrashlytics getInstance() {
        return org.robolectric.util.ReflectionHelpers.callConstructor(FirebaseCrashlytics.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(com.google.firebase.crashlytics.internal.common.CrashlyticsCore.class, null));
    }

    @Implementation
    protected void setUserId(String id) {
    }
}
