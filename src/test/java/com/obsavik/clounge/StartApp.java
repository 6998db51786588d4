package com.obsavik.clounge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.obsavik.clounge.handler.OfficeonConstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric: the launcher, then the screen that it opens, printed one
 * visible text a line. Then it presses save, which posts to OOM_domain (the stand-in server of
 * stubs/ when it runs), and prints what the reply stored.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// What the login of the full app would leave behind.
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
		pref.edit().putString("areaList", "[{\"areaKey\":1,\"areaName\":\"Seoul\",\"utcDiffTime\":9},"
				+ "{\"areaKey\":2,\"areaName\":\"New York\",\"utcDiffTime\":-5}]").commit();
		OfficeonConstance.myAddressSeedKey = "demo";

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity screen = Robolectric.buildActivity(ConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(screen.getWindow().getDecorView());

		screen.findViewById(R.id.savebtn).performClick();
		for (long end = System.currentTimeMillis() + 5000; !pref.contains("baseAreaKey") && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		System.out.println("saved; baseAreaKey from " + OfficeonConstance.OOM_domain + ": " + pref.getString("baseAreaKey", "(no reply)"));
	}

	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof CheckBox) {
			System.out.println((((CheckBox) v).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) v).getText());
		} else if (v instanceof TextView) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof Spinner) {
			System.out.println("< " + ((Spinner) v).getSelectedItem() + " >");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
