/*
 * Reduces a batch of photos named in the intent on the IntentService worker thread, saving each
 * one as a JPEG under the same name in a folder on the chosen storage root. reducePhotos reads the
 * job's extras, creates the output folder and calls reducePhoto once per path. It tallies sizes
 * and per-photo results in parallel arrays and can move each reduced file over its original. When
 * "isalert1found" is set it records the handled paths under the "comments" tag. Unless
 * "autoservice" is set, it then opens ManyShow with the totals and those arrays.
 */
package com.caltania.photoreducer;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import gallery.AppPrefs;

public class ManyService extends IntentService {

	public ManyService() {
		super("ManyService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		reducePhotos(intent);
	}

	/**
	 * Any exception while reading the preferences leaves the default "QReduce" in place.
	 */
	String getFolderName() {
		String folderName = "QReduce";
		try {
			folderName = getSharedPreferences(AppPrefs.prefsName, 0).getString("foldername", "QReduce");
		} catch (Exception e) {
		}
		return folderName;
	}

	void reducePhotos(Intent intent) {
		// The loop runs to this count, not to the array's length, so "patharray" must hold at
		// least pathSize entries.
		int pathSize = intent.getIntExtra("pathsize", 0);
		String[] pathArray = intent.getStringArrayExtra("patharray");
		boolean origWidthFlag = intent.getBooleanExtra("origwidthflag", true);
		boolean origHeightFlag = intent.getBooleanExtra("origheightflag", true);
		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);
		// This is the target in KB of 1000 bytes; the default Integer.MAX_VALUE makes every
		// reduced photo count as done.
		int fileSize = intent.getIntExtra("filesize", Integer.MAX_VALUE);
		boolean replaceOriginal = intent.getBooleanExtra("flagdelyes", false);
		File root = intent.getBooleanExtra("isExternSd", false) ? new File(intent.getStringExtra("externSdPath"))
				: Environment.getExternalStorageDirectory();
		File folder = new File(root, getFolderName());
		folder.mkdirs();
		// the alert's photos are recorded, so that its next scan skips them
		MediaScanHelper reducedRecord = new MediaScanHelper(this);
		reducedRecord.setTag("comments");

		// The four arrays run parallel, one slot per photo by its position, and go to ManyShow as
		// they are.
		String[] outPathArray = new String[pathSize];
		String[] outPathUri = new String[pathSize];
		String[] multiDetail = new String[pathSize];
		int[] multiDoneArray = new int[pathSize];
		double beforeSize = 0, afterSize = 0;
		boolean allDone = true;
		for (int i = 0; i < pathSize; i++) {
			File original = new File(pathArray[i]);
			// The totals are doubles, so 2,500,000 bytes adds exactly 2500.0 KB.
			beforeSize += original.length() / 1000d;
			File reduced = new File(folder, original.getName());
			// When reduction fails, the original is reported in its place, counted in both totals,
			// and its done flag stays 0.
			if (!reducePhoto(intent, original, reduced)) reduced = original;
			else {
				// Integer division truncates, so 1,999 bytes reads as 1 KB before it is compared
				// with the target.
				if (reduced.length() / 1000 <= fileSize) multiDoneArray[i] = 1;
				if (intent.getBooleanExtra("isalert1found", false)) reducedRecord.saveRecord(original.getPath());
				// If renameTo fails, the reduced copy stays in the folder and is the file
				// reported.
				if (replaceOriginal && reduced.renameTo(original)) reduced = original;
			}
			// allDone stays true only if every photo was reduced and met the size target.
			allDone &= multiDoneArray[i] == 1;
			afterSize += reduced.length() / 1000d;
			outPathArray[i] = reduced.getAbsolutePath();
			outPathUri[i] = Uri.fromFile(reduced).toString();
			multiDetail[i] = reduced.length() / 1000 + " KB";
		}
		reducedRecord.close();
		// An automatic run stops here with no screen shown; the records are already saved and
		// closed.
		if (intent.getBooleanExtra("autoservice", false)) return;

		Intent show = new Intent(getApplicationContext(), ManyShow.class);
		// A service context can only start an activity in a new task.
		show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		show.putExtra("beforesize", beforeSize);
		show.putExtra("aftersize", afterSize);
		show.putExtra("pathsize", pathSize);
		show.putExtra("patharray", outPathArray);
		show.putExtra("outpathUri", outPathUri);
		show.putExtra("urilist", intent.getStringArrayExtra("uriarray"));
		show.putExtra("multiDetail", multiDetail);
		show.putExtra("multiDoneArray", multiDoneArray);
		show.putExtra("width", width);
		show.putExtra("height", height);
		show.putExtra("origwidthflag", origWidthFlag);
		show.putExtra("origheightflag", origHeightFlag);
		show.putExtra("shareallsuccesflag", allDone);
		show.putExtra("filesize", fileSize);
		show.putExtra("lollipop", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		startActivity(show);
	}

	// writes the photo as a JPEG at the asked quality, scaled to the largest size
	// (or by ratiow / ratioh when the original size is kept); false if it can't be decoded
	boolean reducePhoto(Intent intent, File original, File reduced) {
		Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath());
		if (bitmap == null) return false;
		double scaleW = intent.getDoubleExtra("ratiow", 1.0);
		double scaleH = intent.getDoubleExtra("ratioh", 1.0);
		// If either keep-original flag is cleared, one scale fits the photo inside width by height
		// without enlarging it: 4000x3000 into 1000x1000 gives min(0.25, 0.333) = 0.25, so
		// 1000x750.
		if (!intent.getBooleanExtra("origwidthflag", true) || !intent.getBooleanExtra("origheightflag", true)) {
			scaleW = Math.min(1.0, Math.min((double) intent.getIntExtra("width", 0) / bitmap.getWidth(),
					(double) intent.getIntExtra("height", 0) / bitmap.getHeight()));
			scaleH = scaleW;
		}
		// Each side is kept at least 1 pixel, which also catches a width or height extra of 0.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scaleW)),
				Math.max(1, (int) (bitmap.getHeight() * scaleH)), true);
		try (FileOutputStream out = new FileOutputStream(reduced)) {
			// Quality comes from "multicompressextra" (default 80), and compress's own success
			// flag is returned.
			return scaled.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra("multicompressextra", 80), out);
		} catch (Exception e) {
			// A write error reports failure, so the caller falls back to the original file.
			e.printStackTrace();
			return false;
		}
	}
}
