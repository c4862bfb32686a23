/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.a.k, DrivePreferencesApi): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls; it keeps the upload preferences it is given.
 */
package com.google.android.gms.drive.a;

import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.g;
import com.google.android.gms.drive.i;

public class k {
    private static i uploadPreferences = new i();

    // getFileUploadPreferences
    public static g<com.google.android.gms.drive.f.a> a(c client) {
        return new g<com.google.android.gms.drive.f.a>(new com.google.android.gms.drive.f.a(uploadPreferences));
    }

    // setFileUploadPreferences
    public static void a(c client, i preferences) {
        uploadPreferences = preferences;
    }
}
