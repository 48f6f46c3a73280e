package com.chinaums.mpos;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read once from the asset umsmpos.properties (front server address, protocol
 * version, its RSA key, debug switch). Before init every value is null and debug is off.
 */
public class ConfigReader implements AppModule {

	public static final String CONFIG_FILE = "umsmpos.properties";

	private static ConfigReader instance;

	private final Properties props = new Properties();

	private ConfigReader() {
	}

	public static synchronized ConfigReader getInstance() {
		if (instance == null) instance = new ConfigReader();
		return instance;
	}

	@Override
	public void init(Context context) {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error("读取配置失败: " + CONFIG_FILE, e);
		}
	}

	public static String getValue(String key) {
		return getInstance().props.getProperty(key);
	}

	public static String get(String key) {
		return getValue(key);
	}

	/** Lets the host point a setting elsewhere (for example the front server's port). */
	public static void setValue(String key, String value) {
		getInstance().props.setProperty(key, value);
	}

	public static boolean isDebugEnabled() {
		return "true".equals(getValue("debug"));
	}

	public static boolean isDebugMode() {
		return isDebugEnabled();
	}
}
