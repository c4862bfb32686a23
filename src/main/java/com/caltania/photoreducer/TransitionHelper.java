package com.caltania.photoreducer;

import android.app.Activity;
import android.content.Intent;

public class TransitionHelper {

	// fades the screen out over the given milliseconds while the next one opens
	public static void leaveScreen(Activity activity, int duration) {
		activity.findViewById(android.R.id.content).animate().alpha(0f).setDuration(duration);
	}

	// the task is finished: the user goes back home
	public static void taskDone(Activity activity, int duration) {
		leaveScreen(activity, duration);
		Intent home = new Intent(activity, QReduceHomeActivity.class);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(home);
		activity.finish();
	}

	// the system's document picker needs nothing set up beforehand
	public static void prepareCreateDocument() {
	}
}
