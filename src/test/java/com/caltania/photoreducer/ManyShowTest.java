package com.caltania.photoreducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ManyShowTest {

	@Test
	public void summaryThumbnailShareAndBack() throws Exception {
		Photos photos = Photos.offer();
		File a = photos.add("DCIM", "a.jpg", 300);
		File b = photos.add("DCIM", "b.jpg", 200);
		Intent show = Photos.reduceAll();
		ManyShow many = Robolectric.buildActivity(ManyShow.class, show).setup().get();

		String summary = Photos.text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
		double before = (a.length() + b.length()) / 1000d, after = show.getDoubleExtra("aftersize", 0);
		assertTrue(summary, summary.contains("Number of photos: 2"));
		assertTrue(summary, summary.contains(String.format("Size before: %.4f MB", before / 1000)));
		assertTrue(summary, summary.contains(String.format("Size after: %.4f MB", after / 1000)));
		assertTrue(summary, summary.contains(String.format("Space saved: %.4f MB", (before - after) / 1000)));

		GridView grid = many.findViewById(R.id.gridmany);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent view = shadowOf(many).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(show.getStringArrayExtra("outpathUri")[1], view.getData().toString());

		many.findViewById(R.id.share).performClick();
		ArrayList<Uri> sent = shadowOf(many).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, sent.size());

		many.onBackPressed();
		assertEquals(QReduceHomeActivity.class.getName(), shadowOf(many).getNextStartedActivity().getComponent().getClassName());
		assertTrue(many.isFinishing());
	}
}
