/*
 * Stand-in for Google Play services' Drive API (shrunk name common.api.g, PendingResult): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls; the stand-in has its result at once.
 */
package com.google.android.gms.common.api;

public class g<R> {
    private final R result;

    public g(R result) {
        this.result = result;
    }

    // setResultCallback
    public void a(h<R> callback) {
        callback.a(result);
    }
}
