package com.caltania.photoreducer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// the monthly alarm: runs the zip backup again
public class ZipBackupTimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ZipBackupService.class));
	}
}
