package com.caltania.photoreducer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Test helper: makes real JPEG photos on primary storage and offers them through MediaStore. */
public class Photos extends ContentProvider {
	final List<File> files = new ArrayList<File>();

	static Photos offer() {
		return Robolectric.setupContentProvider(Photos.class, "media");
	}

	File add(String folder, String name, int side) throws Exception {
		File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(side);
		for (int x = 0; x < side; x++)
			for (int y = 0; y < side; y++) image.setRGB(x, y, random.nextInt());
		ImageIO.write(image, "jpg", file);
		files.add(file);
		return file;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	// runs the service the code last asked for, as Android would
	@SuppressWarnings("unchecked")
	static Intent runNextService() throws Exception {
		Intent intent = shadowOf(app()).getNextStartedService();
		Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
		return intent;
	}

	// the activity the code started last, once it has started one
	static Intent nextActivity() throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "_id" });
		for (int i = 0; i < files.size(); i++) cursor.addRow(new Object[] { files.get(i).getPath(), i + 1 });
		return cursor;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return "image/jpeg"; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
