/*
 * Keeps one process-wide SharedPreferences handle, opened by init, and stores every value as a
 * trimmed string. query converts that string back to the requested number or boolean type. Until
 * init has run, update does nothing and query returns the default.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference存储包装类
 * 
 */
public class SPUtil {
	private static SharedPreferences sp;

	public static void init(Context context, String file) {
		// Only the first init call opens a file; later calls with a different file name keep the
		// first one.
		if (sp == null) {
			sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Save data to SharedPreferences
	 * 
	 * @param key
	 * @param o
	 */
	@SuppressWarnings("deprecation")
	public static void update(String key, Object o) {
		if (key == null || sp == null) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		// Passing null deletes the key instead of storing the text "null".
		if (o == null) {
			editor.remove(key);
		} else {
			save(editor, key, o);
		}
		editor.commit();
	}

	private static void save(SharedPreferences.Editor edit, String key, Object o) {
		if (o != null) {
			edit.putString(key, String.valueOf(o).trim());
		}
	}

	/**
	 * For any class not listed below, the raw string is returned and defValue is cast to String,
	 * so in that case defValue must be a String or null.
	 */
	public static Object query(String key, Class<?> cls, Object defValue) {
		if (key == null || sp == null) {
			return defValue;
		}
		String str = sp.getString(key, null);
		if (str == null)
			return defValue;
		str = str.trim();
		// The numeric parses throw NumberFormatException when the stored text is not a number of
		// that type; Boolean.valueOf returns false for any text other than "true", ignoring case.
		if (cls == Integer.class)
			return Integer.valueOf(str);
		if (cls == int.class)
			return Integer.valueOf(str);
		if (cls == Boolean.class)
			return Boolean.valueOf(str);
		if (cls == boolean.class)
			return Boolean.valueOf(str);
		if (cls == Long.class)
			return Long.valueOf(str);
		if (cls == long.class)
			return Long.valueOf(str);
		if (cls == Double.class)
			return Double.valueOf(str);
		if (cls == double.class)
			return Double.valueOf(str);
		if (cls == Float.class)
			return Float.valueOf(str);
		if (cls == float.class)
			return Float.valueOf(str);
		// call with raw String.class
		return sp.getString(key, (String) defValue);

	}

}
