/*
 * A lazily created singleton loads the device list and the merchant and terminal ids from
 * AppConfig's preferences once, on first use. Each setter updates memory and writes that one key
 * back. The static accessors all go through getInstance, so a first call made before AppConfig has
 * preferences keeps the empty defaults for the rest of the process.
 */
package com.chinaums.mpos;

import android.content.SharedPreferences;

import com.chinaums.mpos.model.DeviceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * What the session keeps across runs: the bound devices and the merchant and terminal ids (in
 * AppConfig's preferences, once AppConfig has been initialised).
 */
public class LocalStore {

	private static LocalStore instance;

	private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	private String merchantId = "";
	private String termId = "";

	/**
	 * When there are no preferences yet, the empty list and empty ids stay in place and nothing is
	 * read later.
	 */
	private LocalStore() {
		SharedPreferences p = prefs();
		if (p != null) {
			List<DeviceInfo> saved = new Gson().fromJson(p.getString("devices", "[]"),
					new TypeToken<List<DeviceInfo>>() {}.getType());
			// Gson can return null for a stored "null"; the guard keeps devices a non-null list.
			if (saved != null) devices = saved;
			merchantId = p.getString("merchantId", "");
			termId = p.getString("termId", "");
		}
	}

	public static synchronized LocalStore getInstance() {
		if (instance == null) instance = new LocalStore();
		return instance;
	}

	private static SharedPreferences prefs() {
		return AppConfig.preferences();
	}

	private static void save(String key, String value) {
		SharedPreferences p = prefs();
		// commit writes synchronously; without preferences the new value lives only in memory and
		// is lost on restart.
		if (p != null) p.edit().putString(key, value).commit();
	}

	public static List<DeviceInfo> getDevices() {
		// Returns a copy, so callers can change the list without touching the stored one.
		return new ArrayList<DeviceInfo>(getInstance().devices);
	}

	public static void setDevices(List<DeviceInfo> devices) {
		// A null argument becomes an empty list, and the copy keeps later changes to the caller's
		// list out of the store.
		getInstance().devices = devices == null ? new ArrayList<DeviceInfo>() : new ArrayList<DeviceInfo>(devices);
		save("devices", new Gson().toJson(getInstance().devices));
	}

	public static String getMerchantId() {
		return getInstance().merchantId;
	}

	public static void setMerchantId(String merchantId) {
		getInstance().merchantId = merchantId;
		save("merchantId", merchantId);
	}

	public static String getTermId() {
		return getInstance().termId;
	}

	public static void setTermId(String termId) {
		getInstance().termId = termId;
		save("termId", termId);
	}
}
