package com.caltania.photoreducer;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StorageHelper {

	// the mounted storage volumes; "externalSdCard" is the removable card's root when one is mounted
	public static Map<String, File> getVolumes() {
		Map<String, File> volumes = new HashMap<String, File>();
		File[] roots = new File("/storage").listFiles();
		if (roots != null) {
			for (File root : roots) {
				try {
					if (Environment.isExternalStorageRemovable(root)
							&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(root)))
						volumes.put("externalSdCard", root);
				} catch (Exception e) {
				}
			}
		}
		return volumes;
	}
}
