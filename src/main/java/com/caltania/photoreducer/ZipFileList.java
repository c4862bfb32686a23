/*
 * Lists the entries of the zip whose URI string arrives in "ziploc". A background thread copies
 * the zip into a cache file, reads each entry's name and uncompressed size with zip4j, and deletes
 * the copy. It then sets the adapter on the UI thread.
 */
package com.caltania.photoreducer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import gallery.ZipFilesAdapter;

public class ZipFileList extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		setContentView(list);
		final Uri zipUri = Uri.parse(getIntent().getStringExtra("ziploc"));

		new Thread(new Runnable() {
			public void run() {
				final ArrayList<String> names = new ArrayList<String>();
				final ArrayList<String> sizes = new ArrayList<String>();
				// the zip may be a document: read its entries from a local copy
				File copy = new File(getCacheDir(), "ziplist.zip");
				try (InputStream in = getContentResolver().openInputStream(zipUri);
					 OutputStream out = new FileOutputStream(copy)) {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
					// Closing here flushes the copy before zip4j opens it; the later close from
					// the try block changes nothing.
					out.close();
					for (Object header : new ZipFile(copy).getFileHeaders()) {
						names.add(((FileHeader) header).getFileName());
						// The size is shown in KB of 1000 bytes: 1536 bytes becomes "1.54 KB".
						sizes.add(String.format("%.2f KB", ((FileHeader) header).getUncompressedSize() / 1000d));
					}
				} catch (Exception e) {
					// On failure, the entries read so far are still shown, and the list may be
					// empty.
					e.printStackTrace();
				}
				// The cache copy is removed whether reading succeeded or not.
				copy.delete();
				runOnUiThread(new Runnable() {
					public void run() {
						// The adapter is set here because views may only be changed on the UI
						// thread.
						list.setAdapter(new ZipFilesAdapter(ZipFileList.this, names, sizes));
					}
				});
			}
		}).start();
	}
}
