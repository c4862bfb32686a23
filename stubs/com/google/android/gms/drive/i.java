/*
 * Stand-in for Google Play services' Drive API (shrunk name drive.i, TransferPreferences): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.drive;

public class i {
    public int network;
    public int battery;

    public void a(int network) {
        this.network = network;
    }

    public void b(int battery) {
        this.battery = battery;
    }
}
