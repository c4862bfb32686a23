package com.caltania.photoreducer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// the 3-day alarm: runs the alerts again
public class AlertReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AlertService.class));
	}
}
