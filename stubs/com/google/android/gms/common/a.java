/*
 * Stand-in for Google Play services' Drive API (shrunk name common.a, ConnectionResult): a cloud sign-in service that is not
 * rebuilt here. Only the members that DriveauthActivity calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class a {
    private final PendingIntent resolution;

    public a(PendingIntent resolution) {
        this.resolution = resolution;
    }

    // hasResolution
    public boolean a() {
        return resolution != null;
    }

    // startResolutionForResult
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // A null resolution throws here. Play services instead starts nothing when there is no
        // resolution.
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
