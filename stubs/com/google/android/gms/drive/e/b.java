/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.e.b, DriveFolderResult): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.drive.e;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.a.h;

public class b {
    private final h resource;

    public b(h resource) {
        this.resource = resource;
    }

    public Status e() {
        return new Status();
    }

    public h a() {
        return resource;
    }
}
