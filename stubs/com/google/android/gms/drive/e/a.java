/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.e.a, DriveFileResult): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.drive.e;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.a.h;

public class a {
    private final h resource;

    public a(h resource) {
        this.resource = resource;
    }

    public Status e() {
        return new Status();
    }

    public h a() {
        return resource;
    }
}
