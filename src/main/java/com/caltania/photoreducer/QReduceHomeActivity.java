/*
 * Shows the device's MediaStore photos in a selectable grid and hands the chosen ones to
 * ManyService for reduction. onCreate fills the adapter from getPhotos, limited to one folder when
 * the launching intent comes from the large-photo alert, and preselects any paths that intent
 * carries. It then wires item taps, select-all, reduce and settings, and starts AlertService and
 * ZipBackupService each time the screen is created. reduceSelected reads the saved size and
 * quality through getSetting and sends them as intent extras.
 */
package com.caltania.photoreducer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import gallery.AppPrefs;
import gallery.GalleryAdapter;
import gallery.SelectedImage;
import gallery.SettingsFragment;

public class QReduceHomeActivity extends AppCompatActivity {
	/**
	 * Shared by every click handler; it holds both the listed photos and the current selection.
	 */
	GalleryAdapter adapter;
	/**
	 * Kept as a field so onBackPressed can show it again after the settings button hid it.
	 */
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// init runs only on the first creation; later screens reuse the singleton as already
		// configured.
		if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		adapter = new GalleryAdapter(this, imageLoader);
		adapter.setSelectionMode(true);
		// opened from the large-photo alert: its folder's photos, the new ones selected
		Intent intent = getIntent();
		// "empty" is the marker getPhotos reads as every folder; it is used whenever alert1found
		// is absent or false, so a plain launch lists all photos.
		adapter.replaceItems(getPhotos(intent.getBooleanExtra("alert1found", false) ? intent.getStringExtra("folderpath") : "empty"));
		// Runs after replaceItems so the paths can be matched against listed items; HomeTest shows
		// that a path not in the grid simply stays unselected.
		if (intent.getStringArrayListExtra("newphotos") != null) adapter.selectPaths(intent.getStringArrayListExtra("newphotos"));
		gridView = findViewById(R.id.gridGallery);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.toggleSelection(view, position);
			}
		});

		findViewById(R.id.selectall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works as a toggle: with all selected it clears them, otherwise it selects every
				// item.
				adapter.selectAll(!adapter.areAllSelected());
			}
		});
		findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reduceSelected();
			}
		});
		// Both start requests repeat on every onCreate; BackupTest relies on this to get a
		// ZipBackupService request.
		startService(new Intent(this, AlertService.class));
		startService(new Intent(this, ZipBackupService.class));
		findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grid is hidden so the fragment placed in settingsframe can be seen; the
				// back-stack entry lets Back remove it.
				gridView.setVisibility(View.GONE);
				getSupportFragmentManager().beginTransaction().replace(R.id.settingsframe, new SettingsFragment())
						.addToBackStack(null).commit();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after any Back press and restores the grid the settings button hid.
		gridView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rows come sorted by _ID, and column order follows the projection, so index 0 is the file
	 * path and index 1 the id appended to the external images URI. With folder "/x/DCIM",
	 * "/x/DCIM/a.jpg" is kept but "/x/DCIM/sub/b.jpg" is not, since only the direct parent is
	 * compared. A null cursor gives an empty list.
	 */
	ArrayList<SelectedImage> getPhotos(String folder) {
		ArrayList<SelectedImage> photos = new ArrayList<SelectedImage>();
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		Cursor cursor = getContentResolver().query(contentUri, projection, null, null, MediaStore.Images.Media._ID);
		if (cursor == null) return photos;
		while (cursor.moveToNext()) {
			SelectedImage image = new SelectedImage();
			image.path = cursor.getString(0);
			image.uri = Uri.withAppendedPath(contentUri, cursor.getString(1));
			if (folder.equals("empty") || folder.equals(new File(image.path).getParent())) photos.add(image);
		}
		cursor.close();
		return photos;
	}

	void reduceSelected() {
		ArrayList<SelectedImage> selected = adapter.getSelectedItems();
		// With nothing selected, no service is started.
		if (selected.isEmpty()) return;
		// The two arrays are parallel: index i of each describes the same photo.
		String[] pathArray = new String[selected.size()];
		String[] uriArray = new String[selected.size()];
		for (int i = 0; i < selected.size(); i++) {
			pathArray[i] = selected.get(i).path;
			uriArray[i] = selected.get(i).uri.toString();
		}
		// A maxSize of 0, also the default, makes both orig flags true and sends width and height
		// as 0; any other value is sent as both width and height, with ratios of 1.0.
		int maxSize = getSetting("maximagesize", 0);
		Intent intent = new Intent(getApplicationContext(), ManyService.class);
		intent.putExtra("patharray", pathArray);
		intent.putExtra("uriarray", uriArray);
		intent.putExtra("pathsize", pathArray.length);
		// Quality falls back to 80 when none is saved.
		intent.putExtra("multicompressextra", getSetting("defphotodetail", 80));
		intent.putExtra("origwidthflag", maxSize == 0);
		intent.putExtra("origheightflag", maxSize == 0);
		intent.putExtra("width", maxSize);
		intent.putExtra("height", maxSize);
		intent.putExtra("ratiow", 1.0);
		intent.putExtra("ratioh", 1.0);
		intent.putExtra("filesize", Integer.MAX_VALUE);
		startService(intent);
	}

	/**
	 * SharedPreferences.getInt throws ClassCastException when the key holds a non-int value; that
	 * case, like any other exception, yields the default.
	 */
	int getSetting(String key, int defaultValue) {
		try {
			SharedPreferences prefs = getSharedPreferences(AppPrefs.prefsName, 0);
			return prefs.getInt(key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
