/*
 * Stores and reads string values in the "config" preferences file. Whichever method is called
 * first opens the file, and the handle is then cached in a static field.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefUitl {

	private static SharedPreferences sharedPreferences;
	private static String CONFIG = "config";

	public static void saveStringData(Context context, String key, String value) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		// commit writes the change synchronously before the method returns.
		sharedPreferences.edit().putString(key, value).commit();
	}
	
	public static String getStringData(Context context, String key, String defValue) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defValue);
	}
}
