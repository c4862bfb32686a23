/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.j, MetadataChangeSet, and j.a, its Builder): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.drive;

public class j {
    public final String title;
    public final String mimeType;

    j(String title, String mimeType) {
        this.title = title;
        this.mimeType = mimeType;
    }

    public static class a {
        private String title;
        private String mimeType;

        // setTitle
        public a b(String title) {
            this.title = title;
            return this;
        }

        // setMimeType
        public a a(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        // build
        public j a() {
            return new j(title, mimeType);
        }
    }
}
