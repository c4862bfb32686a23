/*
 * Robolectric tests of the home grid: listing photos with size labels, selecting by tap and by
 * select-all, hiding the check mark outside selection mode, and preselecting the paths passed as
 * newphotos.
 */
package com.caltania.photoreducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import gallery.GalleryAdapter;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void listsPhotosWithSizesAndSelects() throws Exception {
		Photos photos = Photos.offer();
		File first = photos.add("DCIM", "a.jpg", 200);
		photos.add("DCIM", "b.jpg", 100);
		QReduceHomeActivity home = Robolectric.buildActivity(QReduceHomeActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.gridGallery);
		GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
		assertEquals(2, grid.getCount());
		TextView label = grid.getChildAt(0).findViewById(R.id.photoName);
		// The label is the byte count divided by 1000 in integer math, so 12345 bytes reads "12
		// KB".
		assertEquals(first.length() / 1000 + " KB", label.getText().toString());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(first.getPath(), adapter.getSelectedItems().get(0).path);
		assertEquals(1, adapter.getSelectedItems().size());
		// Not all items were selected, so the first click selects every item and the second clears
		// them.
		home.findViewById(R.id.selectall).performClick();
		assertTrue(adapter.areAllSelected());
		home.findViewById(R.id.selectall).performClick();
		assertTrue(adapter.getSelectedItems().isEmpty());
		assertFalse(adapter.areAllSelected());
		adapter.setSelectionMode(false);
		// Passing the existing child as the view to reuse checks that a recycled view also loses
		// its check mark once selection mode is off.
		View recycled = adapter.getView(0, grid.getChildAt(0), grid);
		assertEquals(View.GONE, recycled.findViewById(R.id.imgQueueMultiSelected).getVisibility());
	}

	@Test
	public void selectsTheAlertsNewPhotosThatAreListed() throws Exception {
		Photos photos = Photos.offer();
		photos.add("DCIM", "a.jpg", 100);
		File second = photos.add("DCIM", "b.jpg", 100);
		// "/gone.jpg" is not in the grid, so only the second photo can end up selected.
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList("/gone.jpg", second.getPath()));
		Intent open = new Intent(Photos.app(), QReduceHomeActivity.class).putExtra("newphotos", paths);
		GridView grid = Robolectric.buildActivity(QReduceHomeActivity.class, open).setup().get().findViewById(R.id.gridGallery);
		assertEquals(second.getPath(), ((GalleryAdapter) grid.getAdapter()).getSelectedItems().get(0).path);
	}
}
