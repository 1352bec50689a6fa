/*
 * Loads a raw resource into a Properties table once, in the constructor, and reads integers from
 * it. A resource that fails to load leaves the table empty, so every lookup then gives 0.
 */
package com.cyratix.utils.tools;

import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a raw resource in java.util.Properties format.
 */
public class LoadProperties {
	private static final String tag = "LoadProperties";
	private Properties properties = new Properties();

	public LoadProperties(Resources res, int rawId) {
		try {
			InputStream in = res.openRawResource(rawId);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			Log.e(tag, "can not read raw resource " + rawId);
		}
	}

	/**
	 * A missing or non-numeric value gives 0.
	 */
	public int getIntProperty(String key) {
		try {
			// Values are trimmed first, so " 42 " gives 42 and "4x" gives 0.
			return Integer.parseInt(properties.getProperty(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
