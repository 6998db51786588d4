package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Helpers shared by the screens: labels, stored settings and the HTTP client.
 */
public class CommonUtil {
	// Connection and socket timeout for every request, in milliseconds.
	static final int g_timeout = 10000;

	/**
	 * Labels keyed by language code plus key, for example "EN:SOUND".
	 */
	public static HashMap<String, String> setLanguageMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("EN:SOUND", "Sound");
		map.put("EN:VIBRATION", "Vibration");
		map.put("EN:NOTIFICATION", "Notification");
		map.put("EN:CHAT", "Chat");
		map.put("EN:GLOBAL_SPEED_UP", "Global speed-up");
		map.put("EN:BASE_AREA", "Base area");
		map.put("EN:USE_TEXT", "Use");
		map.put("EN:ACCESS_AREA_COMMENT", "Connects through the access server of the base area.");
		map.put("KO:SOUND", "소리");
		map.put("KO:VIBRATION", "진동");
		map.put("KO:NOTIFICATION", "알림");
		map.put("KO:CHAT", "채팅");
		map.put("KO:GLOBAL_SPEED_UP", "글로벌 가속");
		map.put("KO:BASE_AREA", "기준 지역");
		map.put("KO:USE_TEXT", "사용");
		map.put("KO:ACCESS_AREA_COMMENT", "기준 지역의 접속 서버를 통해 연결합니다.");
		return map;
	}

	public static String getLanguage(String lang, String key, HashMap<String, String> map) {
		return map.get(lang + key);
	}

	/**
	 * The global access flag that the settings screen saves: "A" or "O" ("O" when none is stored).
	 */
	public static String getGlobalAccel(Context context) throws IOException {
		return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("globalAccel", "O");
	}

	public static boolean getLandscapeYn(Context context) {
		return "Y".equals(context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("landscapeYn", "N"));
	}

	public static DefaultHttpClient createHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), g_timeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), g_timeout);
		return client;
	}

	public static HttpPost createHttpPost(UrlEncodedFormEntity entity, String url) {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return post;
	}

	/**
	 * Keeps each cookie's name and value in the "cookie" SharedPreferences.
	 */
	public static void saveSharedPreferencesCookies(List<Cookie> cookies, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit();
		for (Cookie cookie : cookies) {
			editor.putString(cookie.getName(), cookie.getValue());
		}
		editor.commit();
	}
}
