/*
 * Checks that settings changed on the settings screen are stored in shared preferences and then
 * used by the next reduce. The test opens settings from the home screen and sets detail 40 and
 * maximum size 640 through the preferences' change listeners. It enters one folder name that is
 * refused and one that is accepted, then selects all photos and reduces them. It checks the detail
 * extra passed to the started service, then runs that service and checks the width and size of the
 * output file.
 */
package com.caltania.photoreducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import gallery.AppPrefs;
import gallery.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Types the name into the folder dialog, whose content view holds the EditText as the first
	 * child of its first child. Idling the main looper afterwards runs posted work such as the
	 * toast, so callers can check it at once.
	 */
	void enterFolder(SettingsFragment settings, String name) {
		settings.findPreference("setFolder").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getChildAt(0)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savedSettingsAreUsedByTheNextReduce() throws Exception {
		// Photos builds the sample pictures that the test later reduces.
		Photos photos = Photos.offer();
		File big = photos.add("DCIM", "big.jpg", 800);
		QReduceHomeActivity home = Robolectric.buildActivity(QReduceHomeActivity.class).setup().get();
		home.findViewById(R.id.settings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SettingsFragment settings = (SettingsFragment) home.getSupportFragmentManager().findFragmentById(R.id.settingsframe);
		((ListPreference) settings.findPreference("defphotodetail")).callChangeListener("40");
		((ListPreference) settings.findPreference("maximagesize")).callChangeListener("640");
		enterFolder(settings, "My-Photos");
		// The hyphen in "My-Photos" is refused with this toast, so the next call is needed to
		// store a folder at all.
		assertEquals("Please do not use special characters", ShadowToast.getTextOfLatestToast());
		enterFolder(settings, "Small");

		// The preferences must hold ints for the list values, not the strings given to
		// callChangeListener.
		SharedPreferences prefs = home.getSharedPreferences(AppPrefs.prefsName, 0);
		assertEquals(40, prefs.getInt("defphotodetail", 0));
		assertEquals(640, prefs.getInt("maximagesize", 0));
		assertEquals("Small", prefs.getString("foldername", ""));

		home.findViewById(R.id.selectall).performClick();
		// Clears services started earlier, so the next peek sees the one started by reduce.
		shadowOf(home).clearStartedServices();
		home.findViewById(R.id.reduce).performClick();
		assertEquals(40, shadowOf(home).peekNextStartedService().getIntExtra("multicompressextra", 0));
		Photos.runService(ManyService.class);
		Photos.nextActivity();
		// The reduced copy keeps the file name and goes into the chosen folder under external
		// storage.
		File reduced = new File(Environment.getExternalStorageDirectory(), "Small/big.jpg");
		// The 640 maximum size is expected to come out as the width of the reduced picture.
		assertEquals(640, BitmapFactory.decodeFile(reduced.getPath()).getWidth());
		assertTrue(reduced.length() < big.length());
	}
}
