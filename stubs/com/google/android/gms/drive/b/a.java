/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.b.a, DriveContentsResult): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.drive.b;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.c;

public class a {
    private final c contents = new c();

    public Status e() {
        return new Status();
    }

    public c b() {
        return contents;
    }
}
