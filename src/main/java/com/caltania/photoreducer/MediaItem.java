/*
 * Holds one path that MediaScanHelper read back from a tag's table.
 */
package com.caltania.photoreducer;

public class MediaItem {
	private final String path;

	public MediaItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
