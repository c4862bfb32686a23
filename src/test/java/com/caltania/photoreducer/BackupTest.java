/*
 * Robolectric tests of the zip backup: the home screen or ZipBackupTimerReceiver starts
 * ZipBackupService, which hands the files to ZipBackupServiceCreateZip, and the zip left in
 * QReduce_Backup is inspected. The tests check that only the chosen folder is backed up, that a
 * later run holds only files added since, and that the next run is scheduled for the first of the
 * next month.
 */
package com.caltania.photoreducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

import gallery.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	File backups = new File(Environment.getExternalStorageDirectory(), "QReduce_Backup");

	void settings(boolean backup, String folder) {
		// Each call also sets setbackupfirsttimetrue back to true.
		Photos.app().getSharedPreferences(AppPrefs.prefsName, 0).edit().putBoolean("getbackupasziptrue", backup)
				.putStringSet("getbackupfolderlist", Collections.singleton(folder)).putBoolean("setbackupfirsttimetrue", true).commit();
	}

	// the names in the one zip that this run of the backup writes
	String backUp() throws Exception {
		Photos.runService(ZipBackupService.class);
		// runService skips intents that are not for this type, so ZipBackupService must already
		// have asked for the zip service.
		ZipBackupServiceCreateZip zipping = Photos.runService(ZipBackupServiceCreateZip.class);
		Photos.waitFor(() -> shadowOf(zipping).isStoppedBySelf());
		// Exactly one zip is expected, because each call deletes the one it read.
		File zip = backups.listFiles()[0];
		String names = "";
		// Entry names are bare file names, each followed by a space, for example "a.jpg ".
		for (Object header : new ZipFile(zip).getFileHeaders()) names += ((FileHeader) header).getFileName() + " ";
		zip.delete();
		return names;
	}

	@Test
	public void zipsTheChosenFolderThenOnlyWhatIsNew() throws Exception {
		Photos photos = Photos.offer();
		File dcim = photos.add("DCIM", "a.jpg", 100).getParentFile();
		photos.add("Other", "b.jpg", 100);
		settings(false, dcim.getPath());
		Robolectric.buildActivity(QReduceHomeActivity.class).setup();
		Photos.runService(ZipBackupService.class);
		assertFalse(backups.exists());
		// runService already took the home screen's AlertService and ZipBackupService starts off
		// the queue, so an empty list means the disabled backup started nothing more.
		assertTrue(shadowOf(Photos.app()).getAllStartedServices().isEmpty());

		settings(true, dcim.getPath());
		Robolectric.buildActivity(QReduceHomeActivity.class).setup();
		// Other/b.jpg is absent because only DCIM was chosen.
		assertEquals("a.jpg ", backUp());
		photos.add("DCIM", "c.jpg", 100);
		settings(true, dcim.getPath());
		new ZipBackupTimerReceiver().onReceive(Photos.app(), new Intent());
		// a.jpg was zipped before, so the timer-driven run zips only c.jpg.
		assertEquals("c.jpg ", backUp());
	}

	@Test
	public void alarmIsSetForTheFirstOfNextMonth() {
		settings(true, "none");
		new ZipBackupTimerReceiver().onReceive(Photos.app(), new Intent());
		Photos.runService(ZipBackupService.class);
		AlarmManager alarms = (AlarmManager) Photos.app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Calendar expected = Calendar.getInstance(), at = Calendar.getInstance();
		// Calendar.add rolls the year over, so a run in December expects January.
		expected.add(Calendar.MONTH, 1);
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(expected.get(Calendar.MONTH), at.get(Calendar.MONTH));
		assertEquals(1, at.get(Calendar.DAY_OF_MONTH));
		// The alarm fires at 06:00 on day 1.
		assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		assertEquals(ZipBackupTimerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
