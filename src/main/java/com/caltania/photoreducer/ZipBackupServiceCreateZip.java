/*
 * IntentService that, for each request, writes the listed files into one new deflate-compressed
 * zip inside a QReduce_Backup folder, on the removable card when isExternSd is set and on primary
 * storage otherwise. Requests run one at a time on its worker thread, and errors are only printed.
 */
package com.caltania.photoreducer;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// writes the photos that ZipBackupService found into one zip in the QReduce_Backup folder
public class ZipBackupServiceCreateZip extends IntentService {

	public ZipBackupServiceCreateZip() {
		// The name labels the worker thread.
		super("ZipBackupServiceCreateZip");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		createZip(intent);
	}

	void createZip(Intent intent) {
		File root = intent.getBooleanExtra("isExternSd", false) ? new File(intent.getStringExtra("externSdPath"))
				: Environment.getExternalStorageDirectory();
		File folder = new File(root, "QReduce_Backup");
		// mkdirs also returns quietly when the folder already exists; its result is not checked.
		folder.mkdirs();
		// The timestamp goes down to the second, so runs in different seconds get different file
		// names.
		String name = "Backup_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".zip";
		String[] pathArray = intent.getStringArrayExtra("patharray");
		ArrayList<File> filesToAdd = new ArrayList<File>();
		// Only the first pathsize entries are used, so pathsize must not exceed patharray's
		// length; a missing pathsize adds nothing.
		for (int i = 0; i < intent.getIntExtra("pathsize", 0); i++) filesToAdd.add(new File(pathArray[i]));
		try {
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			new ZipFile(new File(folder, name)).addFiles(filesToAdd, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
