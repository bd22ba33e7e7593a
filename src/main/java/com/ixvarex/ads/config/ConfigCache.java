package com.ixvarex.ads.config;

/**
 * Keeps the last configuration the ad service sent.
 */
public final class ConfigCache {
	private static String config;

	public static void saveConfig(String value) {
		config = value;
	}

	public static String getConfig() {
		return config;
	}
}
