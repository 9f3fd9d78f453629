/*
 * Stand-in for the host platform's (kd.bos.*) resource manager. It has one locale, so every text
 * comes back as given.
 */
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String key, String project, Object... args) {
		return text;
	}

	public static String getLocaleString(String text, String key, String project) {
		return text;
	}
}
