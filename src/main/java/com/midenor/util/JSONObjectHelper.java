package com.midenor.util;

import org.json.JSONObject;

/**
 * Base of the cloud model records: reads values out of the service's JSON objects.
 */
public class JSONObjectHelper {

	/**
	 * The string under the key, or null when the key is absent; never throws.
	 */
	public static String getString(JSONObject obj, String key) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return null;
		}
		return obj.optString(key, null);
	}
}
