/*
 * Robolectric tests of manual reduction: Photos.reduceAll selects every photo on the home screen,
 * presses reduce, runs ManyService and returns the intent for ManyShow. The tests check that
 * intent's extras, that reduced copies land in QReduce, and ManyShow's summary dialog, thumbnail
 * view, sharing and Back.
 */
package com.caltania.photoreducer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReduceTest {
	Photos photos = Photos.offer();
	/**
	 * Set by reduceTwo and read afterwards to compare sizes.
	 */
	File a, b;

	Intent reduceTwo() throws Exception {
		// The order of adding sets the order in every result array, as the patharray check shows.
		a = photos.add("DCIM", "a.jpg", 300);
		b = photos.add("DCIM", "b.jpg", 200);
		return Photos.reduceAll();
	}

	@Test
	public void reducesSelectedPhotosIntoQReduceFolder() throws Exception {
		Intent show = reduceTwo();

		File folder = new File(Environment.getExternalStorageDirectory(), "QReduce");
		File ra = new File(folder, "a.jpg"), rb = new File(folder, "b.jpg");
		assertTrue(ra.length() > 0 && ra.length() < a.length());
		assertTrue(rb.length() > 0 && rb.length() < b.length());
		assertEquals(ManyShow.class.getName(), show.getComponent().getClassName());
		// Sizes are sent in KB as bytes / 1000, so 150000 bytes in total give 150.0.
		assertEquals((a.length() + b.length()) / 1000d, show.getDoubleExtra("beforesize", 0), 0.01);
		assertEquals((ra.length() + rb.length()) / 1000d, show.getDoubleExtra("aftersize", 0), 0.01);
		assertArrayEquals(new String[] { ra.getPath(), rb.getPath() }, show.getStringArrayExtra("patharray"));
		// The detail text is the reduced file's size in whole KB.
		assertEquals(ra.length() / 1000 + " KB", show.getStringArrayExtra("multiDetail")[0]);
		// 1 marks each photo that was reduced.
		assertArrayEquals(new int[] { 1, 1 }, show.getIntArrayExtra("multiDoneArray"));
		assertTrue(show.getBooleanExtra("shareallsuccesflag", false));
	}

	@Test
	public void undecodablePhotoIsNotDoneAndSharedOnlyWhenAskedForAll() throws Exception {
		photos.add("DCIM", "good.jpg", 100);
		photos.add("DCIM", "broken.jpg", 0);
		Intent show = Photos.reduceAll();
		// The undecodable photo gets 0, and the all-succeeded flag becomes false.
		assertArrayEquals(new int[] { 1, 0 }, show.getIntArrayExtra("multiDoneArray"));
		assertEquals(false, show.getBooleanExtra("shareallsuccesflag", true));

		ManyShow many = Robolectric.buildActivity(ManyShow.class, show).setup().get();
		many.findViewById(R.id.share).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// With a failure, share first offers a choice; item 1 sends only the photos that were
		// reduced.
		shadowOf(choice).clickOnItem(1);
		ArrayList<Uri> sent = shadowOf(many).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).getPath().endsWith("QReduce/good.jpg"));
	}

	@Test
	public void summaryThumbnailShareAndBack() throws Exception {
		Intent show = reduceTwo();
		ManyShow many = Robolectric.buildActivity(ManyShow.class, show).setup().get();

		String summary = Photos.text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
		double before = (a.length() + b.length()) / 1000d, after = show.getDoubleExtra("aftersize", 0);
		assertTrue(summary, summary.contains("Number of photos: 2"));
		// The summary turns KB into MB with another division by 1000 and four decimals, so 150.0
		// KB shows "0.1500 MB".
		assertTrue(summary, summary.contains(String.format("Size before: %.4f MB", before / 1000)));
		assertTrue(summary, summary.contains(String.format("Size after: %.4f MB", after / 1000)));
		assertTrue(summary, summary.contains(String.format("Space saved: %.4f MB", (before - after) / 1000)));

		GridView grid = many.findViewById(R.id.gridmany);
		// populateItems makes the grid build its child views, so getChildAt(1) is not null.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent view = shadowOf(many).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Tapping a thumbnail opens the reduced file's URI taken from outpathUri at the same
		// index.
		assertEquals(show.getStringArrayExtra("outpathUri")[1], view.getData().toString());

		many.findViewById(R.id.share).performClick();
		// With every photo reduced, share sends both at once without the choice step.
		ArrayList<Uri> sent = shadowOf(many).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, sent.size());

		many.onBackPressed();
		// Back returns to the home screen and finishes ManyShow.
		assertEquals(QReduceHomeActivity.class.getName(), shadowOf(many).getNextStartedActivity().getComponent().getClassName());
		assertTrue(many.isFinishing());
	}
}
