/*
 * Drives the create-zip dialog of ManyShow after all sample photos are reduced, then checks the
 * zip that is written to the document the picker returns. openZipDialog creates the activity once
 * and keeps it in the fields, so later calls in the same test reuse it. confirm fills the dialog's
 * panel by child position, zipTo answers the create-document request and waits for the outcome,
 * and zip also unpacks the file and compares it with the reduced photo. Further tests cover
 * refused input, failed saves, the result dialog's buttons and listing an AES zip.
 */
package com.caltania.photoreducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZipTest {
	/**
	 * Set on the first openZipDialog call and shared by every later step of the same test.
	 */
	ManyShow many;
	File reduced;

	ViewGroup openZipDialog() throws Exception {
		// Only the first call builds the activity and clicks create zip, and later calls return
		// the panel of the latest dialog. To reopen the dialog, a test has to click the button
		// itself.
		if (many == null) {
			Photos photos = Photos.offer();
			photos.add("DCIM", "a.jpg", 200);
			photos.add("DCIM", "b.jpg", 100);
			many = Robolectric.buildActivity(ManyShow.class, Photos.reduceAll()).setup().get();
			// The reduced copy of a.jpg, which the entries in the zip are compared against.
			reduced = new File(Environment.getExternalStorageDirectory(), "QReduce/a.jpg");
			many.findViewById(R.id.createzip).performClick();
		}
		return (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
	}

	/**
	 * Panel children by index: 0 is the name field, 2 the password check box, 4 and 5 the two
	 * password fields. A null first password leaves the box unchecked and the fields untouched.
	 */
	String confirm(ViewGroup panel, String name, String password1, String password2) throws Exception {
		((EditText) panel.getChildAt(0)).setText(name);
		((CheckBox) panel.getChildAt(2)).setChecked(password1 != null);
		if (password1 != null) {
			((EditText) panel.getChildAt(4)).setText(password1);
			((EditText) panel.getChildAt(5)).setText(password2);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returns the text of the latest toast, which is how the dialog reports refused input.
		return ShadowToast.getTextOfLatestToast();
	}

	// zips with the password and method, into the document the picker returns; what the screen then shows
	String zipTo(String password, int method, Uri document) throws Exception {
		ViewGroup panel = openZipDialog();
		Spinner methods = (Spinner) ((ViewGroup) panel.getChildAt(3)).getChildAt(1);
		// Calls the spinner's listener directly with position and id both equal to method, so the
		// dialog sees the choice without a layout pass.
		methods.getOnItemSelectedListener().onItemSelected(methods, null, method, method);
		confirm(panel, "photos", password, password);
		Intent create = shadowOf(many).getNextStartedActivity();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
		assertEquals("photos", create.getStringExtra(Intent.EXTRA_TITLE));
		// Clears earlier toasts so that a stale message cannot satisfy the wait below.
		ShadowToast.reset();
		shadowOf(many).receiveResult(create, ManyShow.RESULT_OK, new Intent().setData(document));
		String[] shown = new String[1];
		// (?s) lets the pattern match across line breaks in the dialog text, and the wait ends on
		// either outcome.
		Photos.waitFor(() -> (shown[0] = ShadowToast.getTextOfLatestToast()
				+ Photos.text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView())).matches("(?s).*Zip (not )?saved.*"));
		return shown[0];
	}

	// the result dialog of a zip that was saved
	AlertDialog zip(String password, int method, Uri document) throws Exception {
		String shown = zipTo(password, method, document);
		assertTrue(shown, shown.contains("Zip saved"));
		ZipFile zip = new ZipFile(Photos.file(document));
		// A zip is encrypted exactly when a password was given.
		assertEquals(password != null, zip.isEncrypted());
		if (password != null) zip.setPassword(password);
		// Each method extracts to its own folder in the cache.
		File out = new File(many.getCacheDir(), "unzipped" + method);
		zip.extractAll(out.getPath());
		// The entry must be the reduced file, byte for byte in length, not the original picture.
		assertEquals(reduced.length(), new File(out, "a.jpg").length());
		assertTrue(new File(out, "b.jpg").exists());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void refusesBadNamesAndPasswords() throws Exception {
		ViewGroup panel = openZipDialog();
		assertEquals("Please do not use special characters", confirm(panel, "my-photos", null, null));
		// An existing old.zip in the app's downloads folder makes the name "old" a duplicate.
		new File(many.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "old.zip").createNewFile();
		assertEquals("A zip with this name exists already", confirm(panel, "old", null, null));
		assertEquals("Please enter the password twice", confirm(panel, "photos", "", ""));
		assertEquals("The passwords do not match", confirm(panel, "photos", "secret", "other"));
		// Refused input keeps the dialog open, so the same panel is used again for the successful
		// plain zip.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		zip(null, 0, Photos.document("plain.zip"));
	}

	@Test
	public void failedZipIsNotShownAsSavedAndCanBeRetried() throws Exception {
		// No provider serves this Uri, so writing to it fails.
		assertTrue(zipTo(null, 0, Uri.parse("content://gone/photos.zip")).startsWith("Zip not saved"));
		many.findViewById(R.id.createzip).performClick();
		// With the reduced a.jpg gone, the second try fails as well, even with a valid document.
		reduced.delete();
		assertTrue(zipTo(null, 0, Photos.document("photos.zip")).startsWith("Zip not saved"));
	}

	@Test
	public void zipsWithStandardPasswordThenSharesAndOpens() throws Exception {
		Uri document = Photos.document("picked.zip");
		AlertDialog result = zip("secret", 0, document);
		Bundle state = new Bundle();
		// Saving state and building a new activity from it checks that the result dialog, with the
		// file name, is shown again.
		many.onSaveInstanceState(state);
		Robolectric.buildActivity(ManyShow.class, many.getIntent()).setup(state);
		assertTrue(Photos.text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).contains("picked.zip"));
		String text = Photos.text(shadowOf(result).getView());
		assertTrue(text, text.contains("picked.zip"));
		// Size in decimal megabytes: for example 1,234,567 bytes / 1e6 gives "1.23 MB".
		assertTrue(text, text.contains(String.format("%.2f MB", Photos.file(document).length() / 1e6)));

		result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button starts a wrapper intent, and the share intent inside it streams the
		// picked document.
		Intent share = shadowOf(many).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(document, share.getParcelableExtra(Intent.EXTRA_STREAM));
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(many).getNextStartedActivity();
		assertEquals(ZipFileList.class.getName(), open.getComponent().getClassName());
		assertEquals(document.toString(), open.getStringExtra("ziploc"));
		// The neutral button goes to the home screen and finishes this activity.
		result.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(QReduceHomeActivity.class.getName(), shadowOf(many).getNextStartedActivity().getComponent().getClassName());
		assertTrue(many.isFinishing());
	}

	@Test
	public void listsEntriesOfAes256Zip() throws Exception {
		Uri document = Photos.document("aes.zip");
		zip("secret", 2, document);
		// Method 2 writes AES entries, and a zip4j strength of 3 means 256-bit keys.
		assertEquals(3, ((FileHeader) new ZipFile(Photos.file(document)).getFileHeaders().get(0)).getAesExtraDataRecord().getAesStrength());

		Intent open = new Intent(many, ZipFileList.class).putExtra("ziploc", document.toString());
		ZipFileList list = Robolectric.buildActivity(ZipFileList.class, open).setup().get();
		ListView view = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		// The list fills its adapter later, so the test waits before counting the two entries.
		Photos.waitFor(() -> view.getAdapter() != null);
		assertEquals(2, view.getAdapter().getCount());
		ViewGroup row = (ViewGroup) view.getAdapter().getView(0, null, view);
		assertEquals("a.jpg", ((TextView) row.findViewById(R.id.txt)).getText().toString());
		// Sizes in rows use 1000 bytes per KB: 45,678 bytes gives "45.68 KB".
		assertEquals(String.format("%.2f KB", reduced.length() / 1000d), ((TextView) row.findViewById(R.id.txtfs)).getText().toString());
	}
}
