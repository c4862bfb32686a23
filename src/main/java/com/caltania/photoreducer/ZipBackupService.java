/*
 * When zip backup is enabled in preferences, this started service sets an alarm for 6:00 on the
 * first of next month. On that day, or on the first run, it gathers MediaStore images whose parent
 * folder is among the chosen backup folders. It records newly seen paths through MediaScanHelper
 * and decides whether the target is the SD card. It then hands the new paths and URIs to
 * ZipBackupServiceCreateZip. Settings come from the private preferences file named by
 * AppPrefs.prefsName, and the service stops itself at the end of onCreate.
 */
package com.caltania.photoreducer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;

import gallery.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ZipBackupService extends Service
{
	String folderArray[];
	/**
	 * Filled in onCreate before startZipBackup runs; the scan loop iterates it, so it must be set
	 * first.
	 */
	Set<String> backupFolders;
	/**
	 * A zero length excludes the file; File.length also gives 0 for a path that no longer exists.
	 */
	private long lastFileSize;
	/**
	 * Base URI that each row's _ID is appended to; onCreate sets it to the external images table.
	 */
	Uri imageUri;
	/**
	 * Passed to the zip service together with externalSdPath, which is only filled on pre-Lollipop
	 * devices.
	 */
	private boolean isExternalSd = false;
	private String externalSdPath = "";
	private boolean isLollipop = false;
	
    /**
     * Falls back to the internal images table when primary external storage is not mounted.
     */
    private Uri getMediaStoreUri()
    {
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        else
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
	
	private void startZipBackup()
	{
		ArrayList<String> pathlist = new ArrayList<String>();
		ArrayList<String> allPaths = new ArrayList<String>();
		ArrayList<String> allUris = new ArrayList<String>();
		ArrayList<String> urilist = new ArrayList<String>();
		MediaScanHelper md = new MediaScanHelper(ZipBackupService.this);
		md.setTag("zipbackupservice");
		md.createTable("zipbackupservice"); 
		// Paths saved on earlier runs under this tag, so each photo is queued only once.
		List <MediaItem> list = md.getItems();	
		int newPhotoCount = 0;
		try
		{
		final String[] proj = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID};
		// Rows come back in ascending _ID order, which sets the order of paths in the arrays sent
		// on.
		Cursor cursor = getContentResolver().query(getMediaStoreUri(), proj, null,null,MediaStore.Images.Media._ID);
		if(cursor!=null&&cursor.getCount()>0)
		{
			while (cursor.moveToNext()) 
			{
				final int columnIdxData = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				File f = new File(cursor.getString(columnIdxData));
				lastFileSize = f.length(); 		
				if(lastFileSize!=0)
				{
					for (Iterator<String> iterator = backupFolders.iterator(); iterator.hasNext();)
					{
					    String folder = iterator.next();
						// Exact match on the parent directory, so photos in subfolders of a chosen
						// folder are not picked up.
						if(folder.equals(f.getParent()))
						{
							boolean already = false;
							String path = cursor.getString(columnIdxData);
							// The URI is always built on imageUri, even when the query used the
							// internal table.
							Uri uri = Uri.withAppendedPath(imageUri, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
							String s = uri.toString();
							MediaItem mediaItem;
							Iterator<MediaItem> iterator2 = list.iterator();
							// skip paths that are already recorded
							do
							{
								// The search runs to the end of the list instead of stopping at
								// the first match.
								if(!iterator2.hasNext())
									break;
								mediaItem = iterator2.next();
								if(mediaItem.getPath().equals(path))
									already = true;
							} while(true);
							if(!already)
							{
								// Saving the path now makes later runs treat this photo as already
								// backed up.
								md.saveRecord(path);
								pathlist.add(path);
								urilist.add(s);
								newPhotoCount = newPhotoCount + 1;
							}
							allPaths.add(path);
							allUris.add(s);				
						}
					}
					
				}
			}
		}
			
			// Nothing is zipped and no service is started when the scan found no new photo.
			if(newPhotoCount>0)
			{
				
				// Location 1 means internal storage and 2 means the SD card. Any other value
				// leaves isExternalSd unchanged.
				switch(getBackupLocation())
				{
					case 1: isExternalSd = false;
					break;
					
					case 2: isExternalSd = true;
					break;
				}
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
						isLollipop = true;
				}
				else
				{
					isLollipop = false;
				}
				
				//Check if current device supports external SD card backup
				if(getBackupLocation() == 2)
				{
					// On Lollipop and later the SD card is used only if primary storage is mounted
					// and either an SD URI was stored or primary storage is not removable. With
					// "empty" stored and removable storage it falls back to internal.
					if(isLollipop)
					{
						String state = Environment.getExternalStorageState();
						
						if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			            {
							isExternalSd = false;
			            }
						else
						{
							if(!getSdCardUri().equals("empty") || !Environment.isExternalStorageRemovable())
							{
								isExternalSd = true;
							}
							else
							{
								isExternalSd = false;
							}
						}
					}
					else
					{
						File externalSdCard = null;
						
						try
						{
							// Before Lollipop the card must appear in StorageHelper's volume map,
							// and any failure counts as no card.
							externalSdCard = StorageHelper.getVolumes().get("externalSdCard");
						}
						catch(Exception ex)
						{
							externalSdCard = null;
						}
						
						if(externalSdCard == null)
				        {
				           isExternalSd = false;
				        }
				        else
				        {
				        	try
				        	{
				        		isExternalSd = true;
				        		externalSdPath = externalSdCard.getAbsolutePath();
				        	}
				        	catch(Exception ex)
				        	{
				        		
				        	}
				        }
					}
				}
				
			int size = 0;
			String patharray[] = null;
			String uriarray[] = null;
			if(pathlist.size()==0)
			{
				size = allPaths.size();
				patharray = new String[size];
				uriarray = new String[size];
				for (int i = 0; i < size; i++) 
				{
					patharray[i] = allPaths.get(i);
					uriarray[i] = urilist.get(i);
					System.out.println(patharray[i]);
				}
				
				System.out.println(size);
			}
			else 
			{
				// Index i in both arrays refers to the same image, because path and URI were added
				// together.
				size = pathlist.size();
				patharray = new String[size];
				uriarray = new String[size];
				for (int i = 0; i < size; i++) 
				{
					patharray[i] = pathlist.get(i);
					uriarray[i] = urilist.get(i);
					System.out.println(patharray[i]);
				}
				
				System.out.println(size);
			}
			System.out.println("pathlength"+patharray.length);
			
			Intent launchIntent;
			// The zip service reads these extras by these exact keys, so renaming any of them
			// breaks the handoff.
			launchIntent = new Intent(getApplicationContext(),ZipBackupServiceCreateZip.class);
			launchIntent.putExtra("patharray",patharray);
			launchIntent.putExtra("pathsize",size);
			launchIntent.putExtra("uriarray", uriarray);
			launchIntent.putExtra("isExternSd", isExternalSd);
			launchIntent.putExtra("externSdPath", externalSdPath);
			launchIntent.putExtra("lollipop", isLollipop);
			startService(launchIntent);
			

			
		}
		
		}
		catch(Exception  ex)
		{
			// A failure anywhere in the scan is printed and swallowed, so onCreate still reaches
			// stopSelf.
			pathlist.clear();
			ex.printStackTrace();
		}
		// The helper is closed on both the normal and the failure path.
		md.close();
	}
	
	
	@Override
	public void onCreate()
	{
		 imageUri= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		 Calendar rightnow = Calendar.getInstance();
	     // The current date is read once. It drives both the next alarm and the first-of-month
	     // check.
	     int year= rightnow.get(Calendar.YEAR);
	     int month = rightnow.get(Calendar.MONTH);
	     int date = rightnow.get(Calendar.DAY_OF_MONTH);
	     
	     if(isBackupAsZip())
	     {
	    	 	Intent myIntent = new Intent(getBaseContext(), ZipBackupTimerReceiver.class);
				// Request code 0 with the same receiver intent, so each run replaces the pending
				// alarm.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(),0, myIntent,0);
				Calendar firingCal= Calendar.getInstance();
				firingCal.setTimeInMillis(System.currentTimeMillis());
				firingCal.set(Calendar.HOUR_OF_DAY, 6);
				firingCal.set(Calendar.MINUTE, 0);
				// The day is set to 1 before the month changes, so a run on, say, January 31
				// cannot roll over past February. Seconds are left as they were.
				firingCal.set(Calendar.DAY_OF_MONTH, 1);
				// A run on March 15 fires on April 1 at 6:00. A run in December fires on January 1
				// of the next year.
				if(month==Calendar.DECEMBER)
				{
					firingCal.set(Calendar.MONTH, Calendar.JANUARY);
					firingCal.set(Calendar.YEAR, year+1);
				}
				else
				{
					firingCal.set(Calendar.MONTH, month+1);
					firingCal.set(Calendar.YEAR, year);
				}
				AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				alarm.set(AlarmManager.RTC_WAKEUP,firingCal.getTimeInMillis(), pendingIntent);
	    	 	boolean b = isFirstTimeBackup();
	     
	     // The backup runs on the first of the month or once right after the first-time flag was
	     // set.
	     if(date==1||b)
	     {	
	    	if(b)
	    	{
	    		// The flag is cleared before scanning, so a failed first run is not retried by
	    		// this flag.
	    		setFirstTimeBackup(false);
	    	}
	    	
	    	backupFolders = getBackupFolders();
	    	int i = 0;
	    	folderArray = new String[backupFolders.size()];
			for (Iterator<String> iterator = backupFolders.iterator(); iterator.hasNext();) {
			    String folder = iterator.next();
			    folderArray[i] = folder;
			    i++;
			}
			startZipBackup();
	     }
	     }
	     // The service always stops at once; the alarm receiver starts the next run.
	     stopSelf();
	}
	
	@Override
	public void onDestroy()
	{
		
	super.onDestroy();
	}
	
	/**
	 * commit writes synchronously, so the cleared flag is stored before the scan begins.
	 */
	void setFirstTimeBackup(boolean val)
	{
		try
		{
			Context c = getApplicationContext();
	    	 SharedPreferences sharedpref = c.getSharedPreferences(AppPrefs.prefsName,Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor ed = sharedpref.edit();
	    	 ed.putBoolean("setbackupfirsttimetrue", val);
	    	 ed.commit();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Returns false when the key is absent. It returns true only if reading the preferences
	 * throws.
	 */
	boolean isBackupAsZip()
	{
		boolean isBackupZip = true;
		try
		{
			Context c = getApplicationContext();
			SharedPreferences sharedpref = c.getSharedPreferences(AppPrefs.prefsName,Context.MODE_PRIVATE);
			isBackupZip = sharedpref.getBoolean("getbackupasziptrue", false);
		}
		catch(Exception ex)
		{
			
		}
		
		return isBackupZip;
	}
	
	/**
	 * Returns an empty set when nothing is stored, so the scan matches no folder.
	 */
	Set<String> getBackupFolders()
	{	      
		Set<String> folderList = new HashSet<String>();
		try
		{
			Context c = getApplicationContext();
		    SharedPreferences sharedpref = c.getSharedPreferences(AppPrefs.prefsName,Context.MODE_PRIVATE);
		    folderList = sharedpref.getStringSet("getbackupfolderlist", folderList);
		}
		catch(Exception ex)
		{
			
		}
		
		return folderList;
	}
	
	/**
	 * Defaults to 1 (internal) when the key is absent, and to 0 if reading fails.
	 */
	int getBackupLocation()
	{
		int backupLocation = 0;
        try
        {
      	  	Context c = getApplicationContext();
   	 		SharedPreferences sharedpref = c.getSharedPreferences(AppPrefs.prefsName,Context.MODE_PRIVATE);
   	 		backupLocation = sharedpref.getInt("getBackuploc",1);
        }
        catch(Exception ex)
        {
      	  
        }
		
		return backupLocation;
	}
 
	/**
	 * Reads the key written by setFirstTimeBackup; it is false until something stores true.
	 */
	boolean isFirstTimeBackup()
	{
		boolean isfst = true;
		try
		{
		Context c = getApplicationContext();
   	 	SharedPreferences sharedpref = c.getSharedPreferences(AppPrefs.prefsName,Context.MODE_PRIVATE);
   	 	isfst = sharedpref.getBoolean("setbackupfirsttimetrue", false);
		}
		catch(Exception ex)
		{
			
		}
		
		return isfst;
	}
	
	/**
	 * The string "empty" marks that no SD card URI has been stored.
	 */
	String getSdCardUri()
	{
		String externalSDCard = "empty";
        try
        {
      	  	Context c = getApplicationContext();
      	 	SharedPreferences sharedpref = c.getSharedPreferences(AppPrefs.prefsName,Context.MODE_PRIVATE);
      	 	externalSDCard = sharedpref.getString("setSDCardURI", "empty");
        }
        catch(Exception ex)
        {
      	  
        }
        
		return externalSDCard;
	}
	
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent i) {
		return null;
		
	}
}
