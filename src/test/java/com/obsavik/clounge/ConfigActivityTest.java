/*
 * Robolectric tests that drive ConfigActivity against a SeedAddrServer started for each test. Each
 * test seeds the "pref" SharedPreferences and the OfficeonConstance statics, checks the views
 * built, then presses save or close and checks what lands in pref, in the server's records and in
 * the "cookie" preferences. Checks that depend on the server's reply wait in awaitCookie, because
 * the post is answered off the test thread.
 */
package com.obsavik.clounge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.obsavik.clounge.handler.OfficeonConstance;

import officeon.SeedAddrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
	/**
	 * The third area has no areaName, which the screen is expected to list as "-"; offsets 9 and
	 * -5 show the differing spacing, "(UTC + 9:00)" versus "(UTC -5:00)".
	 */
	static final String AREAS = "[{\"areaKey\":1,\"areaName\":\"Seoul\",\"utcDiffTime\":9},"
			+ "{\"areaKey\":2,\"areaName\":\"New York\",\"utcDiffTime\":-5},{\"areaKey\":3,\"utcDiffTime\":0}]";
	SharedPreferences pref;
	SeedAddrServer server;

	@Before
	public void setUp() throws Exception {
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Port 0 lets the system pick a free port, which the next line reads back into OOM_domain.
		server = new SeedAddrServer(0);
		OfficeonConstance.OOM_domain = "http://localhost:" + server.g_server.getAddress().getPort();
		OfficeonConstance.myAddressSeedKey = "seed-7";
		// Theme "02" with version "20181102" shows the access-area settings and a grey title.
		OfficeonConstance.mobileThemaType = "02";
		OfficeonConstance.svrVersion = "20181102";
		OfficeonConstance.utcDiffTime = 0;
		// Statics outlive each test, so only tests that go through MainActivity or set it by hand
		// have a launcher context.
		MainActivity.mContext = null;
	}

	@After
	public void tearDown() {
		server.g_server.stop(0);
	}

	ConfigActivity open() {
		return Robolectric.buildActivity(ConfigActivity.class).setup().get();
	}

	// The update thread keeps the client's cookies last, so once they are stored the reply has been handled.
	SharedPreferences awaitCookie() throws InterruptedException {
		SharedPreferences cookie = RuntimeEnvironment.getApplication().getSharedPreferences("cookie", Context.MODE_PRIVATE);
		// Polls every 50 ms for at most 10 s; on timeout it returns anyway, so the caller's
		// assertions fail instead of hanging.
		for (long end = System.currentTimeMillis() + 10000; !cookie.contains("JSESSIONID") && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		return cookie;
	}

	@Test
	public void launcherKeepsContextAndOpensSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(main, MainActivity.mContext);
		assertEquals(ConfigActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void opensFromStoredSettings() {
		// "KO:" picks the Korean labels, since label keys are language code plus key, as in
		// "KO:SOUND"; the two flags not stored are expected checked.
		pref.edit().putString("checkBoxNotiSound", "N").putString("checkBoxChatVibration", "N").putString("loginCodeLang", "KO:")
				.putString("areaList", AREAS).putString("baseAreaKey", "2").putString("globalAccel", "A").commit();
		ConfigActivity a = open();
		assertFalse(a.checkBoxNotiSound.isChecked());
		assertTrue(a.checkBoxNotiVibration.isChecked());
		assertTrue(a.checkBoxChatSound.isChecked());
		assertFalse(a.checkBoxChatVibration.isChecked());
		assertEquals("소리", a.checkBoxNotiSound.getText().toString());
		assertEquals("기준 지역", a.g_baseareaTextView.getText().toString());
		assertEquals("[(UTC + 9:00)  Seoul, (UTC -5:00)  New York, -]", a.g_spinnerList.toString());
		// baseAreaKey "2" matches New York, the second entry, so position 1 is selected.
		assertEquals(1, a.g_baseareaSpinner.getSelectedItemPosition());
		assertEquals(0xFF808080, ((ColorDrawable) a.g_configtitle.getBackground()).getColor());
		assertEquals(View.VISIBLE, a.g_accessAreaSettingLinearLayout.getVisibility());
		assertTrue(a.g_globalAccessKindCheckBox.isChecked());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
	}

	@Test
	public void accessAreaNeedsThemeAndServerVersion() {
		pref.edit().putString("landscapeYn", "Y").commit();
		// Each row is theme, server version and expected title colour; an empty theme, a version
		// below "20181102" or theme "CJ" each hide both access-area layouts, while the title
		// colour follows the theme.
		String[][] cases = { { "", "20181102", "#1E5AA8" }, { "02", "20181101", "#808080" }, { "CJ", "20181102", "#C8102E" } };
		for (String[] c : cases) {
			OfficeonConstance.mobileThemaType = c[0];
			OfficeonConstance.svrVersion = c[1];
			ConfigActivity a = open();
			assertEquals(View.GONE, a.g_accessAreaSettingLinearLayout.getVisibility());
			assertEquals(View.GONE, a.g_accessAreaLinearLayout.getVisibility());
			assertEquals(Color.parseColor(c[2]), ((ColorDrawable) a.g_configtitle.getBackground()).getColor());
			assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		}
		assertEquals("Sound", open().checkBoxNotiSound.getText().toString());
	}

	@Test
	public void saveStoresFlagsAndSendsBaseArea() throws Exception {
		pref.edit().putString("areaList", AREAS).putString("baseAreaKey", "1").commit();
		// Opening through the launcher sets MainActivity.mContext and hands ConfigActivity the
		// intent it started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class, next).setup().get();
		((CheckBox) a.findViewById(R.id.checkBoxChatSound)).setChecked(false);
		((CheckBox) a.findViewById(R.id.global_access_kind_checkBox)).setChecked(true);
		((Spinner) a.findViewById(R.id.basearea_spinner)).setSelection(1);
		a.findViewById(R.id.savebtn).performClick();

		// The flags and globalAccel are checked without waiting, so they are expected stored
		// before the server answers.
		assertTrue(a.isFinishing());
		assertEquals("Y", pref.getString("checkBoxNotiSound", ""));
		assertEquals("Y", pref.getString("checkBoxNotiVibration", ""));
		assertEquals("N", pref.getString("checkBoxChatSound", ""));
		assertEquals("Y", pref.getString("checkBoxChatVibration", ""));
		assertEquals("A", pref.getString("globalAccel", ""));

		SharedPreferences cookie = awaitCookie();
		// Selection 1 is sent as areaKey "2" and the checked box as "A"; the reply then stores key
		// 2 and New York's offset -5 in pref and in the static.
		assertArrayEquals(new String[] { "2", "A" }, server.g_records.get("seed-7"));
		assertEquals("2", pref.getString("baseAreaKey", ""));
		assertEquals(-5, pref.getInt("utcDiffTime", 0));
		assertEquals(-5, OfficeonConstance.utcDiffTime);
		assertTrue(cookie.contains("JSESSIONID"));
	}

	@Test
	public void saveKeepsBaseAreaWhenServerRefuses() throws Exception {
		// This handler sits under "/down", reached once OOM_domain gets that suffix; it answers
		// 500 with a session cookie and no body (length -1).
		server.g_server.createContext("/down/officeon/seedaddr/seedaddr.updateBaseArea", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=refused; Path=/");
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		OfficeonConstance.OOM_domain += "/down";
		pref.edit().putString("areaList", AREAS).putString("baseAreaKey", "1").putInt("utcDiffTime", 9).commit();
		// The activity is opened directly, so mContext is set to the application for saving
		// cookies.
		MainActivity.mContext = RuntimeEnvironment.getApplication();
		ConfigActivity a = open();
		a.g_baseareaSpinner.setSelection(1);
		a.g_savebtn.performClick();

		SharedPreferences cookie = awaitCookie();
		assertTrue(cookie.contains("JSESSIONID"));
		// Although the refused reply's cookie is saved, the stored key and offset stay 1 and 9,
		// and the static keeps setUp's 0.
		assertEquals("1", pref.getString("baseAreaKey", ""));
		assertEquals(9, pref.getInt("utcDiffTime", 0));
		assertEquals(0, OfficeonConstance.utcDiffTime);
	}

	@Test
	public void saveWithoutAreasStoresOAndSendsNothing() throws Exception {
		pref.edit().putString("areaList", "[]").putString("globalAccel", "A").commit();
		ConfigActivity a = open();
		assertTrue(a.g_globalAccessKindCheckBox.isChecked());
		a.g_savebtn.performClick();
		// With an empty area list, save stores "O" though the box was loaded checked from "A".
		assertEquals("O", pref.getString("globalAccel", ""));
		// No post is expected, so there is no cookie to await; a fixed wait gives any stray
		// request time to arrive.
		Thread.sleep(300);
		assertTrue(server.g_records.isEmpty());
	}

	@Test
	public void closeStoresNothing() {
		ConfigActivity a = open();
		a.checkBoxNotiSound.setChecked(false);
		a.g_closebtn.performClick();
		assertTrue(a.isFinishing());
		// Nothing is stored, not even the unchecked sound flag.
		assertTrue(pref.getAll().isEmpty());
	}
}
