package com.caltania.photoreducer;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.c;

// a screen that works with Drive: it connects the Drive client when it resumes;
// a(Bundle) is called once connected, a(ConnectionResult) when the connection fails
public abstract class BaseDriveActivity extends AppCompatActivity implements c.a {
	private c client;

	@Override
	protected void onResume() {
		super.onResume();
		if (client == null) client = new c(this);
		client.connect();
	}

	@Override
	public void a(Bundle connectionHint) {
	}

	public c getClient() {
		return client;
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
