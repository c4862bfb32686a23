/*
 * Stand-in for Google Play services' Drive API (shrunk name common.api.Status): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls; every call on the stand-in succeeds.
 */
package com.google.android.gms.common.api;

public class Status {

    // isSuccess
    public boolean c() {
        return true;
    }
}
