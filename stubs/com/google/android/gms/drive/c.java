/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.c, DriveContents): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class c {
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    // getOutputStream
    public OutputStream b() {
        return content;
    }
}
