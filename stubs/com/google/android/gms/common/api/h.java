/*
 * Stand-in for Google Play services' Drive API (shrunk name common.api.h, ResultCallback): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.common.api;

public interface h<R> {
    void a(R result);
}
