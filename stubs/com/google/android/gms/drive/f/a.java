/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.f.a, the upload preferences' result): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.drive.f;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.i;

public class a {
    private final i preferences;

    public a(i preferences) {
        this.preferences = preferences;
    }

    public Status e() {
        return new Status();
    }

    public i a() {
        return preferences;
    }
}
