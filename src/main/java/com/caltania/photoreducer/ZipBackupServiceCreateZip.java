package com.caltania.photoreducer;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// writes the photos that ZipBackupService found into one zip in the QReduce_Backup folder
public class ZipBackupServiceCreateZip extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			public void run() {
				createZip(intent);
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	void createZip(Intent intent) {
		File root = intent.getBooleanExtra("isExternSd", false) ? new File(intent.getStringExtra("externSdPath"))
				: Environment.getExternalStorageDirectory();
		File folder = new File(root, "QReduce_Backup");
		folder.mkdirs();
		String name = "Backup_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".zip";
		String[] pathArray = intent.getStringArrayExtra("patharray");
		ArrayList<File> filesToAdd = new ArrayList<File>();
		for (int i = 0; i < intent.getIntExtra("pathsize", 0); i++) filesToAdd.add(new File(pathArray[i]));
		try {
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(8);
			parameters.setCompressionLevel(5);
			new ZipFile(new File(folder, name)).addFiles(filesToAdd, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
