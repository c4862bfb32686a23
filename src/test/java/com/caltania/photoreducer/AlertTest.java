/*
 * Robolectric tests that trigger AlertService through AlertReceiver, as the alarm does, and check
 * its notifications, the reduce request it starts and the next alarm it schedules. Each test seeds
 * photos through the Photos provider and the alert options through settings, then calls runAlerts.
 */
package com.caltania.photoreducer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.List;

import gallery.AppPrefs;
import gallery.GalleryAdapter;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
	/**
	 * A fresh provider for each test instance, so one test's photos do not carry into another.
	 */
	Photos photos = Photos.offer();
	File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");

	/**
	 * Only the switch, mode and target vary. The tests show that mode 2 notifies, mode 1 reduces
	 * in the background and mode 0 turns on the free-space alert; target 2 writes copies to
	 * QReduce and target 1 replaces the originals.
	 */
	void settings(boolean alert, int mode, int target) {
		Photos.app().getSharedPreferences(AppPrefs.prefsName, 0).edit().putBoolean("isAlert1Checked", alert)
				.putInt("setAlert1AutoManual", mode).putInt("setAlert1FileSize", 7).putInt("setAlert1Target", target)
				.putString("alert1folderpath", dcim.getPath()).putBoolean("isFreeSpaceAlertChecked", mode == 0).commit();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) Photos.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	// runs the alerts as the alarm does, and lets their delays pass; whether the service stayed until then
	boolean runAlerts() {
		// Queues a start of AlertService, which runService then picks up and runs.
		new AlertReceiver().onReceive(Photos.app(), new Intent());
		AlertService service = Photos.runService(AlertService.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		// Read before the last minute passes, so it tells whether the service was still running at
		// that point.
		boolean stayed = !shadowOf(service).isStoppedBySelf();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		return stayed;
	}

	@Test
	public void notifiesOfLargePhotosAndOpensHomeWithTheNewOnes() throws Exception {
		photos.add("DCIM", "big.jpg", 800);
		photos.add("DCIM", "small.jpg", 100);
		photos.add("Other", "big.jpg", 800);
		// With the alert off, no notification is expected whatever photos exist.
		settings(false, 2, 2);
		runAlerts();
		assertTrue(notifications().isEmpty());

		settings(true, 2, 2);
		runAlerts();
		Notification first = notifications().get(0);
		// Only DCIM's large photo counts: small.jpg is below the threshold and Other is outside
		// the watched folder.
		assertEquals("1 photo above 100 KB", first.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(first.contentIntent).getSavedIntent();
		GridView grid = Robolectric.buildActivity(QReduceHomeActivity.class, open).setup().get().findViewById(R.id.gridGallery);
		// The notification opens the home screen limited to DCIM, so both DCIM photos are listed
		// and Other's is not.
		assertEquals(2, grid.getCount());

		File added = photos.add("DCIM", "added.jpg", 700);
		((NotificationManager) Photos.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		runAlerts();
		Notification second = notifications().get(0);
		assertEquals("2 photos above 100 KB", second.extras.getString(Notification.EXTRA_TITLE));
		// Only added.jpg is new since the last run, so it is the one photo the home screen
		// preselects.
		assertEquals("1 new photos", second.extras.getString(Notification.EXTRA_TEXT));
		open = shadowOf(second.contentIntent).getSavedIntent();
		grid = Robolectric.buildActivity(QReduceHomeActivity.class, open).setup().get().findViewById(R.id.gridGallery);
		assertEquals(added.getPath(), ((GalleryAdapter) grid.getAdapter()).getSelectedItems().get(0).path);
		assertEquals(1, ((GalleryAdapter) grid.getAdapter()).getSelectedItems().size());
	}

	@Test
	public void autoReducesNewPhotosOnceInTheBackground() throws Exception {
		File photo = photos.add("DCIM", "a.jpg", 500);
		photos.add("DCIM", "small.jpg", 100);
		settings(true, 1, 2);
		// True means AlertService had not stopped itself by the checkpoint in runAlerts.
		assertTrue(runAlerts());
		Intent reduce = shadowOf(Photos.app()).peekNextStartedService();
		// The auto mode asks for quality 50, unlike the home screen's default of 80, and sends
		// only the photo above the threshold.
		assertEquals(50, reduce.getIntExtra("multicompressextra", 0));
		assertArrayEquals(new String[] { photo.getPath() }, reduce.getStringArrayExtra("patharray"));
		ManyService service = Photos.runService(ManyService.class);
		Photos.waitFor(() -> shadowOf(service).isStoppedBySelf());
		// No activity is started, so the reduction stays in the background.
		assertNull(shadowOf(Photos.app()).getNextStartedActivity());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "QReduce/a.jpg").length() < photo.length());

		runAlerts();
		// A second run finds nothing new to reduce, so no service is started.
		assertNull(shadowOf(Photos.app()).getNextStartedService());
	}

	@Test
	public void autoReduceReplacesOriginals() throws Exception {
		File photo = photos.add("DCIM", "a.jpg", 500);
		long size = photo.length();
		settings(true, 1, 1);
		runAlerts();
		ManyService service = Photos.runService(ManyService.class);
		Photos.waitFor(() -> shadowOf(service).isStoppedBySelf());
		// With target 1 the original file itself shrinks and no copy appears in QReduce.
		assertTrue(photo.length() < size);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "QReduce/a.jpg").exists());
	}

	@Test
	public void lowSpaceAlertAndAlarm() {
		settings(true, 0, 2);
		// 600000 of 1000000 blocks free is not low, so no alert is raised.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 600000, 600000);
		runAlerts();
		assertTrue(notifications().isEmpty());

		// Only 12800 free blocks out of 1000000 triggers the low-space notification.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 12800, 12800);
		runAlerts();
		assertEquals("Low free space on the phone", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

		AlarmManager alarms = (AlarmManager) Photos.app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The next run is expected 3 × 24 × 3600000 = 259200000 ms later, within one minute either
		// way.
		assertEquals(System.currentTimeMillis() + 3 * 24 * 3600000L, alarm.triggerAtTime, 60000);
		assertEquals(AlertReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
