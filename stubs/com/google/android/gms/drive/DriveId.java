/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.DriveId): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls; an id decodes back to what was created under it.
 */
package com.google.android.gms.drive;

import com.google.android.gms.drive.a.h;

import java.util.HashMap;
import java.util.Map;

public class DriveId {
    static final Map<String, h> created = new HashMap<String, h>();
    private final String id;

    public DriveId(h resource) {
        id = "DriveId:" + created.size();
        created.put(id, resource);
    }

    private DriveId(String id) {
        this.id = id;
    }

    // decodeFromString
    public static DriveId a(String id) {
        return new DriveId(id);
    }

    // asDriveFolder
    public h a() {
        return created.get(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
