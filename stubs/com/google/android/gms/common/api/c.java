/*
 * Stand-in for Google Play services' Drive API (shrunk name common.api.c, GoogleApiClient): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls; it connects, unless a test has asked the next connection to fail.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

public class c {
    // the connection callbacks: connected, failed
    public interface a {
        void a(Bundle connectionHint);

        void a(com.google.android.gms.common.a result);
    }

    private static com.google.android.gms.common.a nextFailure;
    private final a callbacks;

    public c(a callbacks) {
        this.callbacks = callbacks;
    }

    // a test's own call: the next connection fails with this result
    public static void failNextConnection(com.google.android.gms.common.a result) {
        nextFailure = result;
    }

    public void connect() {
        com.google.android.gms.common.a failure = nextFailure;
        nextFailure = null;
        if (failure != null) callbacks.a(failure);
        else callbacks.a((Bundle) null);
    }
}
