package com.obsavik.clounge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. Keeps its own context for ConfigActivity's cookie saving and opens the
 * settings screen.
 */
public class MainActivity extends Activity {
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		startActivity(new Intent(this, ConfigActivity.class));
	}
}
