/*
 * Runs one background check of storage and photos, then stops itself after REDUCE_START_DELAY_MS.
 * If the first alert preference is on, onCreate reads the folder filter, may post a delayed
 * low-free-space notification, and then calls scanAndNotify. scanAndNotify walks the MediaStore
 * image rows and keeps the files that pass the size, folder and non-GIF tests. Depending on the
 * mode preference, it posts a notification that opens QReduceHomeActivity, or it queues a delayed
 * batch for ManyService, or both. It then arms an AlarmManager broadcast to AlertReceiver for
 * three days later, so the check runs again only while the alert stays enabled.
 */
package com.caltania.photoreducer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import gallery.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class AlertService extends Service {

	/**
	 * Base URI that each matching row's _ID is appended to, giving the per-photo content URIs
	 * handed to the activity and to ManyService.
	 */
	Uri contentUri;
	/**
	 * fileSize is overwritten for every cursor row. minFileSizeKb is set by the size switch in
	 * scanAndNotify; an out-of-range size setting leaves it at its previous value, which starts at
	 * 0.
	 */
	private long fileSize, minFileSizeKb;
	/**
	 * The sentinel "empty" means no folder restriction. Any other value must equal a file's parent
	 * directory exactly, so files in subfolders do not match.
	 */
	String alert1Folder="empty";
	String alert2Folder="empty";
	/**
	 * Written only by the target switch in scanAndNotify and sent to ManyService as "isExternSd".
	 * A target outside 1 to 3 leaves its previous value.
	 */
	private boolean externSd=false;
	/**
	 * Filled whenever StorageHelper reports an "externalSdCard" volume, whatever the target; it
	 * stays empty when no card is found.
	 */
	private String externalSdPath="";
	// the auto-reduce starts this long after the scan
	private static final int REDUCE_START_DELAY_MS = 120000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if(isAlert1Enabled()){
			alert1Folder = getAlert1FolderPath();
			alert2Folder = getAlert2FolderPath();
			// The free-space alert depends on the first alert being enabled as well as on its own
			// preference. It runs before the scan, so its 30-second delayed notification is queued
			// first.
			if (isFreeSpaceAlertEnabled()) showLowSpaceAlert();
			scanAndNotify();

		}

		// stays until the delayed alert and reduce start have run (posted before this, so run first)
		new Handler().postDelayed(new Runnable() {
			public void run() {
				stopSelf();
			}
		}, REDUCE_START_DELAY_MS);

	}

	/**
	 * Picks a threshold in MB from the level preference and compares both volumes against it. A
	 * volume reporting 0 MB is treated as absent, so a notification is built only when at least
	 * one present volume is at or below the threshold.
	 */
	private void showLowSpaceAlert() {

		int memSpaceAlertLevel = getMemSpaceAlertLevel();
		int minFreeMb=150;
		// Levels 0 to 5 map to 50, 1000, 750, 500, 250 and 100 MB; any other level keeps 150. The
		// preference default of 5 gives 100 MB.
		switch (memSpaceAlertLevel) {
		case 0:
			minFreeMb=50;
			break;
		case 1:
			minFreeMb=1000;
			break;
		case 2:
			minFreeMb=750;
			break;
		case 3:
			minFreeMb=500;
			break;
		case 4:
			minFreeMb=250;
			break;
		case 5:
			minFreeMb=100;
			break;
		}

		long extSdFreeSpace = getExternalSdFreeMb();
		long internalFreeSpace = getInternalFreeMb();
		// With a threshold of 100, internal 80 MB and no card (0 MB), only the internal test
		// passes. The second branch then shows "80 MB".
		if (    internalFreeSpace <= minFreeMb && internalFreeSpace != 0  ||
				extSdFreeSpace <= minFreeMb && extSdFreeSpace != 0 ) {
			

			Intent intent = new Intent	(getApplicationContext(), QReduceHomeActivity.class);
			// The current time cast to int is used as the request code, so each alert gets its own
			// PendingIntent.
			final PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, 0);
			final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext()).setContentIntent(activity).setSmallIcon(getNotificationIcon()).setAutoCancel(true);
			// a free space of 0 means the storage is not present
			if (internalFreeSpace <= minFreeMb && internalFreeSpace != 0 && extSdFreeSpace <= minFreeMb && extSdFreeSpace != 0 ) {	
				// Java adds the two longs before concatenating, so 40 MB on the card and 60 MB
				// internal show as "100 MB - ".
				builder.setContentText(extSdFreeSpace+internalFreeSpace+" MB - "+getResources().getString(R.string.touchtoreduce));
				builder.setContentTitle(getResources().getString(R.string.bothfreespacealert));
			} else if (internalFreeSpace <= minFreeMb && internalFreeSpace != 0){
				builder.setContentText(internalFreeSpace+" MB - "+getResources().getString(R.string.touchtoreduce));
				builder.setContentTitle(getResources().getString(R.string.internalfreespacealert));
			} else if(extSdFreeSpace <= minFreeMb){
				// This branch is reached only after the internal test failed, so the outer
				// condition already guarantees the card is present and low.
				builder.setContentText(extSdFreeSpace+" MB - "+getResources().getString(R.string.touchtoreduce));
				builder.setContentTitle(getResources().getString(R.string.externalfreespacealert));
			}
			final Notification notification = builder.build();



			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;			
			Runnable r = new Runnable() {
				@Override
				public void run() {
					manager.notify((int) System.currentTimeMillis(), notification);
				}
			};
			Handler h = new Handler();
			// The notification appears after 30 s. That is well before the 120 s stopSelf posted
			// later in onCreate, so it runs while the service is alive.
			h.postDelayed(r, 30000);


		}



	}

	/**
	 * Falls back to the internal image table when shared external storage is not mounted;
	 * otherwise it queries the external table.
	 */
	private Uri getMediaUri(){
		Uri uri = null;
		String state = Environment.getExternalStorageState();
		if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			uri =   MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		else{
			uri =   MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		return uri;
	}

	/**
	 * The mode preference drives two independent passes per row. Values 2 or 3 enable the
	 * notification pass and 1 or 3 the automatic-reduce pass, so 3 runs both and any other value
	 * collects nothing.
	 */
	private void scanAndNotify() {
		ArrayList<String> newPhotos = new ArrayList<String>();
		
		ArrayList<String> totalPhotos = new ArrayList<String>();
		ArrayList<String> totalPhotoUris = new ArrayList<String>();
		ArrayList<String> newPhotoUris = new ArrayList<String>();
		
		ArrayList<String> newAutoPhotos = new ArrayList<String>();
		ArrayList<String> totalAutoPhotos = new ArrayList<String>();
		ArrayList<String> totalAutoPhotoUris = new ArrayList<String>();
		ArrayList<String> newAutoPhotoUris = new ArrayList<String>();
		
		MediaScanHelper mediaScanHelper = new MediaScanHelper(this);
		mediaScanHelper.setTag("comments");
		// The saved records are read once, before the loop, and serve as the "already seen" list
		// for both passes.
		List<MediaItem> savedItems = mediaScanHelper.getItems();
		String alertFileSizeString = "";
		// Settings 0 to 10 map to a KB threshold and a matching label. For setting 4 (1024 KB), a
		// 1,500,000-byte file gives 1,500,000/1024 = 1464 and qualifies.
		switch (getAlert1Size()) {
		case 0:
			minFileSizeKb = 100;
			alertFileSizeString = getResources().getString(R.string.mb1);
			break;
		case 1:
			minFileSizeKb = 256;
			alertFileSizeString = getResources().getString(R.string.mb2);
			break;
		case 2:
			minFileSizeKb = 512;
			alertFileSizeString = getResources().getString(R.string.mb3);
			break;
		case 3:
			minFileSizeKb = 768;
			alertFileSizeString = getResources().getString(R.string.mb4);
			break;
		case 4:
			minFileSizeKb = 1024;
			alertFileSizeString = getResources().getString(R.string.mb5);
			break;
		case 5:
			minFileSizeKb = 1536;
			alertFileSizeString = getResources().getString(R.string.mb6);
			break;
		case 6:
			minFileSizeKb = 2048;
			alertFileSizeString = getResources().getString(R.string.mb7);
			break;
		case 7:
			minFileSizeKb = 3072;
			alertFileSizeString = getResources().getString(R.string.mb8);
			break;
		case 8:
			minFileSizeKb = 4096;
			alertFileSizeString = getResources().getString(R.string.mb9);
			break;
		case 9:
			minFileSizeKb = 6144;
			alertFileSizeString = getResources().getString(R.string.mb10);
			break;
		case 10:
			minFileSizeKb = 10240;
			alertFileSizeString = getResources().getString(R.string.mb11);
			break;

		default:
			break;
		}
		System.out.println("alertreached");
		

		try {


			int alert1autoManualflag=getAlert1AutoManual();
			String[] projection = { MediaStore.Images.Media.DATA , MediaStore.Images.Media._ID };
			// Only the file path and _ID columns are fetched, ordered by _ID.
			Cursor cursor = getContentResolver().query(getMediaUri(), projection, null, null,    MediaStore.Images.Media._ID);
			
			int savedPhotoCount=0;
			int allPhotoCount=0;
			int newAutoPhotoCount=0;
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					File file =new File(cursor.getString(columnIndex));

					fileSize = file.length();

					// A length of 0 (missing or unreadable file) excludes the row. Integer
					// division means a file must reach the whole-KB threshold.
					if(fileSize!=0 && (alert1autoManualflag==2 || alert1autoManualflag==3) && (fileSize/1024)>=minFileSizeKb && (alert1Folder.equals("empty") || alert1Folder.equals(file.getParent())) ) {
						// Only the exact suffixes ".gif" and ".GIF" are skipped; a mixed-case
						// extension such as ".Gif" passes.
						if(!file.getName().endsWith(".gif") && !file.getName().endsWith(".GIF")){
							boolean already = false;
							String photoPath = cursor.getString(columnIndex);
							Uri uri = Uri.withAppendedPath(contentUri, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));

							for (int j = 0; j < savedItems.size(); j++) {
								// The notification pass keys its records with the "Alert23_"
								// prefix, so they stay separate from records stored under the bare
								// path.
								if(savedItems.get(j).getPath().equals("Alert23_"+photoPath)){
									already=true;
								}

							}
							// A new file is recorded immediately, so the next scan counts it as
							// already notified. Every qualifying file, new or not, still goes into
							// the totals.
							if(!already){
								mediaScanHelper.saveRecord("Alert23_"+photoPath);

								newPhotos.add(photoPath);
								newPhotoUris.add(uri.toString());
								savedPhotoCount++;
							}
							totalPhotos.add(photoPath);
							totalPhotoUris.add(uri.toString());

							allPhotoCount++;
						}

					}

					if(fileSize!=0 && (alert1autoManualflag==1 || alert1autoManualflag==3) && (fileSize/1024)>=minFileSizeKb && (alert1Folder.equals("empty") || alert1Folder.equals(file.getParent()))) {

						if(!file.getName().endsWith(".gif") && !file.getName().endsWith(".GIF")){
							boolean already = false;
							String photoPath = cursor.getString(columnIndex);
							Uri uri = Uri.withAppendedPath(contentUri, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));

							for (int j = 0; j < savedItems.size(); j++) {
								// The auto pass matches the bare path and saves no record itself,
								// so a file counts as new here until a record with its bare path
								// exists.
								if(savedItems.get(j).getPath().equals(photoPath)){
									already=true;
								}
							}
							if(!already){
								newAutoPhotos.add(photoPath);
								newAutoPhotoUris.add(uri.toString());
								newAutoPhotoCount++;
							}
							totalAutoPhotos.add(photoPath);
							totalAutoPhotoUris.add(uri.toString());
						}

					}

				}
			}

			// A notification is posted only when at least one file is new. The title counts every
			// qualifying file, so 5 matches with 2 new give a title of 5 and the message "2" plus
			// the newphotos text.
			if(savedPhotoCount>0 && (alert1autoManualflag==2 || alert1autoManualflag==3)){
				String notifyTitle ="";
				String notifyMsg ="";
				if(allPhotoCount== 1){
					notifyTitle =allPhotoCount+" "+ getResources().getString(R.string.photoabove) + " " + alertFileSizeString;
				}
				else{
					notifyTitle =allPhotoCount+" "+ getResources().getString(R.string.photosabove) + " " + alertFileSizeString;
				}
				// When every match is new, the activity receives an empty "newphotos" list and the
				// generic touch-to-reduce message.
				if(savedPhotoCount==allPhotoCount){
					newPhotos.clear();
					notifyMsg =getResources().getString(R.string.touchtoreduce);
				}
				else{
					notifyMsg =savedPhotoCount +" "+ getResources().getString(R.string.newphotos);	
				}
				Intent notificationIntent = new Intent(AlertService.this, QReduceHomeActivity.class);
				notificationIntent.putExtra("alert1found", true);
				notificationIntent.putExtra("folderpath", alert1Folder);
				notificationIntent.putExtra("urinewphotos", newPhotoUris);
				notificationIntent.putExtra("newphotos", newPhotos);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so
				// only the latest notification carries live extras.
				PendingIntent pi = PendingIntent.getActivity(AlertService.this, 0, notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);
				Notification notification = new NotificationCompat.Builder(AlertService.this).setContentTitle(notifyTitle).setContentText(notifyMsg).setSmallIcon(getNotificationIcon()).setContentIntent(pi).setAutoCancel(true).build();
				// Posting under the current time as the id stacks successive alerts instead of
				// replacing them.
				notification.defaults |= Notification.DEFAULT_SOUND;
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify((int) System.currentTimeMillis(), notification);
			}

			if(newAutoPhotoCount>0 && (alert1autoManualflag==1 || alert1autoManualflag==3)){
				
			int  alert1FileSizeFlag= getAlert1FileSize();

				int quality;
				// Settings 1 to 8 map to qualities 100, 95, 90, 80, 70, 60, 50 and 40; anything
				// else gives 80, the same as the preference default of 4.
				switch (alert1FileSizeFlag) {
				case 1:
					quality=100;
					break;
				case 2:
					quality=95;
					break;
				case 3:
					quality=90;
					break;
				case 4:
					quality=80;
					break;
				case 5:
					quality=70;
					break;
				case 6:
					quality=60;
					break;
				case 7:
					quality=50;
					break;
				case 8:
					quality=40;
					break;
				default:
					quality=80;
					break;
				}

				int target=getAlert1Target();
				boolean isQR=false;


				// Target 1 sends isQR=true as "flagdelyes", target 2 keeps output internal, and
				// target 3 requests the SD card.
				switch (target) {
				case 1:
					externSd=false;
					isQR=true;
					break;
				case 2:
					externSd=false;
					isQR=false;
					break;
				case 3:
					externSd=true;
					isQR=false;
					break;
				default:
					break;
				}

				File file;
				try {
					// Any failure looking up the volume is treated as no card.
					file = StorageHelper.getVolumes().get("externalSdCard");
				} catch (Exception ex) {
					file = null;
				}
				if(file !=null) {
					externalSdPath=file.getAbsolutePath();
				}
				else if(target==3){ //if external was specified but no external card was found, do not save to external and do not save external path
					externSd=false;
					isQR=false;
				}
				
				
				String[] imageUri;
				String[] imagePaths;
				int imgArraySize;
				if(newAutoPhotos.size()==0){
					imageUri = new String[totalAutoPhotos.size()];
					imagePaths = new String[totalAutoPhotos.size()];
					for (int i = 0; i < imageUri.length; i++) {
						imagePaths[i] = totalPhotos.get(i);
						imageUri[i] = newPhotoUris.get(i);
						System.out.println(imagePaths[i] );
					}
					imgArraySize = imagePaths.length;
					System.out.println(imgArraySize );
				}
				else{
					// Copies the new auto-pass paths and URIs into parallel arrays, where index i
					// of each refers to the same photo.
					imageUri = new String[newAutoPhotoUris.size()];
					imagePaths = new String[newAutoPhotos.size()];
					for (int i = 0; i < imageUri.length; i++) {
						imagePaths[i] = newAutoPhotos.get(i);
						imageUri[i] = newAutoPhotoUris.get(i);
						System.out.println(imagePaths[i] );
					}
					imgArraySize = imagePaths.length;
					System.out.println(imgArraySize );
				}
				// Sends the batch to ManyService with the chosen quality, target flags and card
				// path. The startService call is delayed by REDUCE_START_DELAY_MS (120 s).
				final Intent multiSelectIntent = new Intent(getApplicationContext(), ManyService.class);
				
				
				
			
				multiSelectIntent.putExtra("patharray", imagePaths);
				multiSelectIntent.putExtra("pathsize",imgArraySize );
				multiSelectIntent.putExtra("uriarray",imageUri);
				multiSelectIntent.putExtra("origheightflag", true);
				multiSelectIntent.putExtra("origwidthflag", true);
				multiSelectIntent.putExtra("multicompressextra", quality);
				multiSelectIntent.putExtra("width", 0);
				multiSelectIntent.putExtra("height", 0);
				multiSelectIntent.putExtra("filesize", 100000000);
				multiSelectIntent.putExtra("ratiow", 1.0);
				multiSelectIntent.putExtra("ratioh", 1.0);
				multiSelectIntent.putExtra("flagdelyes", isQR);
				multiSelectIntent.putExtra("isalert1found", true);
				multiSelectIntent.putExtra("isExternSd", externSd);
				multiSelectIntent.putExtra("externSdPath", externalSdPath);

				multiSelectIntent.putExtra("autoservice", true);
				
				Runnable r = new Runnable(){
					public void run(){
						startService(multiSelectIntent);
					}
				};
				Handler h = new Handler();
				h.postDelayed(r, REDUCE_START_DELAY_MS);
				System.out.println("service initiate");

				


			}

		} catch (Exception e) {
			// Any exception in the scan lands here; the alarm below is still re-armed and the
			// helper closed.
			newPhotos.clear();
			e.printStackTrace();
		}


		// Request code 0 and flags 0 produce an equal PendingIntent on every run, so AlarmManager
		// replaces the earlier alarm instead of adding one. RTC_WAKEUP wakes the device at the due
		// time.
		Intent intent = new Intent(getBaseContext(), AlertReceiver.class);
		PendingIntent pintent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// in 3 days
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * AlarmManager.INTERVAL_DAY, pintent);				


		// Closed only after the records of this scan have been saved.
		mediaScanHelper.close();
	}


	/**
	 * Lollipop and later get the separate notification drawable; older versions use the launcher
	 * icon.
	 */
	private int getNotificationIcon() {

		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.icon_lolipop : R.drawable.ic_launcher;
	}

	/**
	 * Measures the primary shared storage directory. Older versions multiply available blocks by
	 * block size, the middle range uses File.getFreeSpace, and KitKat onward uses
	 * getAvailableBytes.
	 */
	long getInternalFreeMb() {
		StatFs statFs;
		long ramSize;
		File internalPath = Environment.getExternalStorageDirectory();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			statFs = new StatFs(internalPath.getPath());
			long blockSize = statFs.getBlockSize();
			long availBlocks = statFs.getAvailableBlocks();
			ramSize = availBlocks * blockSize;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			ramSize = internalPath.getFreeSpace();
		} else {
			statFs = new StatFs(internalPath.getPath());
			ramSize = statFs.getAvailableBytes();
		}
		// Truncating division: 157,286,400 bytes gives exactly 150 MB.
		return ramSize / (1024 * 1024);
	}

	/**
	 * Returns 0 when no "externalSdCard" volume is found or the lookup throws. A card with under 1
	 * MB free also truncates to 0, and showLowSpaceAlert treats that as absent.
	 */
	long getExternalSdFreeMb() {
		StatFs statFs;
		long extSdSize=0;
		File extSd = null;
		try {
			extSd = StorageHelper.getVolumes().get("externalSdCard");
		} catch(Exception e){

		}

		if(extSd !=null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				statFs = new StatFs(extSd.getPath());
				long blockSize = statFs.getBlockSize();
				long availBlocks = statFs.getAvailableBlocks();
				extSdSize = availBlocks * blockSize;
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				extSdSize = extSd.getFreeSpace();
			} else {
				statFs = new StatFs(extSd.getPath());
				extSdSize = statFs.getAvailableBytes();
			}

		}
		return extSdSize / (1024 * 1024);
	}

	/**
	 * Defaults to false both when the key is missing and when reading fails, so no scan runs.
	 */
	Boolean isAlert1Enabled(){
		Boolean isAlert1Enabled = false;
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			isAlert1Enabled = prefs.getBoolean("isAlert1Checked", false);
		} catch(Exception e){

		}

		return isAlert1Enabled;
	}

	/**
	 * Missing key gives setting 0 (100 KB); a read failure gives the same.
	 */
	int getAlert1Size(){
		int alert1Size = 0;
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			alert1Size = prefs.getInt("setAlert1Size", 0);
		} catch(Exception e){

		}

		return alert1Size;
	}

	/**
	 * Read in onCreate but not used by the scan.
	 */
	String getAlert2FolderPath(){
		String folderPath = "empty";
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			folderPath = prefs.getString("alert2folderpath", "empty");
		} catch(Exception e){

		}

		return folderPath;
	}

	String getAlert1FolderPath(){
		String folderPath = "empty";
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			folderPath = prefs.getString("alert1folderpath", "empty");
		} catch(Exception e){

		}

		return folderPath;
	}

	/**
	 * The key's default is 2 (notification only), but a read failure returns 0, which enables
	 * neither pass.
	 */
	int getAlert1AutoManual(){
		int getAlert1AutoManual = 0;
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			getAlert1AutoManual = prefs.getInt("setAlert1AutoManual", 2);
		} catch(Exception e){

		}

		return getAlert1AutoManual;
	}

	/**
	 * The key's default is 4 (quality 80); a failure returns 0, which the quality switch also maps
	 * to 80.
	 */
	int getAlert1FileSize(){
		int getAlert1FileSize = 0;
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			getAlert1FileSize = prefs.getInt("setAlert1FileSize", 4);
		} catch(Exception e){

		}

		return getAlert1FileSize;
	}
	
	/**
	 * The key's default is 2; a failure returns 0, which leaves both target flags untouched.
	 */
	int getAlert1Target(){
		int getAlert1Target = 0;
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			getAlert1Target = prefs.getInt("setAlert1Target", 2);
		} catch(Exception e){

		}

		return getAlert1Target;
	}

	/**
	 * The key's default is true, but a read failure returns false, which skips the alert.
	 */
	Boolean isFreeSpaceAlertEnabled(){
		Boolean isFreeSpaceAlertEnabled = false;
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			isFreeSpaceAlertEnabled = prefs.getBoolean("isFreeSpaceAlertChecked", true);
		} catch(Exception e){

		}

		return isFreeSpaceAlertEnabled;
	}

	/**
	 * The key's default is 5 (100 MB); a failure returns 0 (50 MB).
	 */
	int getMemSpaceAlertLevel(){
		int memAlertLevel = 0;
		try {
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppPrefs.prefsName, 0);
			memAlertLevel = prefs.getInt("setAlertMemSpace", 5);
		} catch(Exception e){

		}

		return memAlertLevel;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
