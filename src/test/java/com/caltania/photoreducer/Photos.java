/*
 * A test ContentProvider that answers MediaStore image queries and picker document requests, plus
 * static helpers the tests share. add writes a real JPEG, or a non-image file, under primary
 * storage and records it; query returns the recorded files as MediaStore rows, so the home screen
 * lists them. runService, waitFor and nextActivity step through Robolectric's queued services,
 * main looper and started activities, and reduceAll chains them into one reduction from the home
 * screen.
 */
package com.caltania.photoreducer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Test helper: makes real JPEG photos on primary storage and offers them through MediaStore. */
public class Photos extends ContentProvider {
	/**
	 * Kept in add order; each list index plus one becomes that row's _id.
	 */
	final List<File> files = new ArrayList<File>();

	static Photos offer() {
		ProviderInfo info = new ProviderInfo();
		// The semicolon lists two authorities, "media" and "picker", so one instance answers both
		// the external images URI and the picker document URIs.
		info.authority = "media;picker";
		return Robolectric.buildContentProvider(Photos.class).create(info).get();
	}

	File add(String folder, String name, int side) throws Exception {
		File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
		file.getParentFile().mkdirs();
		files.add(file);
		// Side 0 writes text bytes that no image decoder accepts; ReduceTest uses it as an
		// undecodable photo.
		if (side == 0) {
			Files.write(file.toPath(), "not a photo".getBytes());
			return file;
		}
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		// Seeding with side gives equal sides identical pixels; random noise keeps the JPEG large,
		// so file size grows with side.
		Random random = new Random(side);
		for (int x = 0; x < side; x++)
			for (int y = 0; y < side; y++) image.setRGB(x, y, random.nextInt());
		ImageIO.write(image, "jpg", file);
		return file;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 400 tries 25 ms apart, about ten seconds of sleep, before the test fails.
		for (int i = 0; i < 400; i++) {
			// Idling the main looper each time lets posted main-thread work run while background
			// threads finish.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	// runs the next service of this type that the code asked for, as Android would
	static <T extends Service> T runService(Class<T> type) {
		Intent intent;
		// Start requests for other services are taken off the queue and dropped; if none matches,
		// getNextStartedService returns null and the loop throws.
		do intent = shadowOf(app()).getNextStartedService();
		while (!intent.getComponent().getClassName().equals(type.getName()));
		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	// the home with all photos selected, reduced; the intent of the screen that shows them
	static Intent reduceAll() throws Exception {
		QReduceHomeActivity home = Robolectric.buildActivity(QReduceHomeActivity.class).setup().get();
		home.findViewById(R.id.selectall).performClick();
		home.findViewById(R.id.reduce).performClick();
		runService(ManyService.class);
		return nextActivity();
	}

	// all the text a dialog's view shows
	static String text(View view) {
		// A TextView adds its text and a newline; other views that are not groups add nothing.
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		String text = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text += text(((ViewGroup) view).getChildAt(i));
		return text;
	}

	// the activity the code started last, once it has started one
	static Intent nextActivity() throws InterruptedException {
		final Intent[] next = new Intent[1];
		// The lambda keeps the intent it polled so the caller gets the one that ended the wait.
		waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	// a document the system picker returns: its content URI and the file behind it
	static Uri document(String name) {
		return Uri.parse("content://picker/" + name);
	}

	static File file(Uri document) {
		return new File(app().getFilesDir(), document.getLastPathSegment());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// MODE_CREATE is added so a picked document that does not exist yet can be opened for
		// writing.
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Picker URIs get one row with the file's name and current length; projection, selection
		// and sort order are ignored for both kinds of URI.
		if (uri.getAuthority().equals("picker")) {
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
			cursor.addRow(new Object[] { file(uri).getName(), file(uri).length() });
			return cursor;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "_id" });
		// Columns are always _data then _id, the order in which QReduceHomeActivity reads them by
		// index. After adding a.jpg and then b.jpg, the rows are (a's path, 1) and (b's path, 2).
		for (int i = 0; i < files.size(); i++) cursor.addRow(new Object[] { files.get(i).getPath(), i + 1 });
		return cursor;
	}

	@Override public boolean onCreate() { return true; }
	/**
	 * Every URI reports image/jpeg, and insert, delete and update change nothing.
	 */
	@Override public String getType(Uri uri) { return "image/jpeg"; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
