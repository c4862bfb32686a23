/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.a.h, a Drive folder or file): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.drive.a;

import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.g;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.j;

public class h {
    private static final h root = new h("root");
    public final String title;
    private final DriveId id;

    h(String title) {
        this.title = title;
        id = new DriveId(this);
    }

    // getRootFolder
    public static h b(c client) {
        return root;
    }

    // createFolder
    public g<com.google.android.gms.drive.e.b> a(c client, j changeSet) {
        return new g<com.google.android.gms.drive.e.b>(new com.google.android.gms.drive.e.b(new h(changeSet.title)));
    }

    // createFile
    public g<com.google.android.gms.drive.e.a> a(c client, j changeSet, com.google.android.gms.drive.c contents) {
        return new g<com.google.android.gms.drive.e.a>(new com.google.android.gms.drive.e.a(new h(changeSet.title)));
    }

    // getDriveId
    public DriveId a() {
        return id;
    }
}
