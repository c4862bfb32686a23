/*
 * Robolectric tests of DriveauthActivity: after a successful connection it saves a folder id under
 * setGdriveFolderId and finishes with RESULT_OK; after a failed connection or Back it finishes
 * with RESULT_CANCELED. The upload preference values it sets are read back through
 * uploadPreferences.
 */
package com.caltania.photoreducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.c;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.a.k;
import com.google.android.gms.drive.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gallery.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {
	SharedPreferences prefs = Photos.app().getSharedPreferences(AppPrefs.prefsName, 0);

	DriveauthActivity signIn() {
		return Robolectric.buildActivity(DriveauthActivity.class).setup().get();
	}

	i uploadPreferences() {
		// A one-element array lets the lambda store the value; if the callback has not run by the
		// time the call returns, null is returned.
		final i[] preferences = new i[1];
		k.a(null).a(result -> preferences[0] = result.a());
		return preferences[0];
	}

	@Test
	public void setsUploadPreferencesAndCreatesTheBackupFolderOnce() {
		DriveauthActivity drive = signIn();
		// Without the wifi and battery settings the values are 1 and 256.
		assertEquals(1, uploadPreferences().network);
		assertEquals(256, uploadPreferences().battery);
		String folderId = prefs.getString("setGdriveFolderId", "none");
		assertEquals("QReduce_Backup", DriveId.a(folderId).a().title);
		assertEquals(Activity.RESULT_OK, shadowOf(drive).getResultCode());
		assertTrue(drive.isFinishing());

		prefs.edit().putBoolean("setbackuponlyinwifi", true).putBoolean("setbackuponlyonbattery", true).commit();
		drive = signIn();
		// With both settings on, the values become 2 and 257.
		assertEquals(2, uploadPreferences().network);
		assertEquals(257, uploadPreferences().battery);
		// The second sign-in reuses the saved folder id instead of storing a new one.
		assertEquals(folderId, prefs.getString("setGdriveFolderId", "none"));
		assertEquals(Activity.RESULT_OK, shadowOf(drive).getResultCode());
	}

	@Test
	public void failedConnectionOrBackCancels() {
		c.failNextConnection(new com.google.android.gms.common.a(null));
		DriveauthActivity drive = signIn();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(drive).getResultCode());
		assertTrue(drive.isFinishing());
		// Nothing is saved on failure, so the default "none" remains.
		assertEquals("none", prefs.getString("setGdriveFolderId", "none"));

		// create() alone stops before onResume, so Back is pressed on a screen that was never
		// resumed.
		drive = Robolectric.buildActivity(DriveauthActivity.class).create().get();
		drive.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(drive).getResultCode());
		assertTrue(drive.isFinishing());
	}
}
