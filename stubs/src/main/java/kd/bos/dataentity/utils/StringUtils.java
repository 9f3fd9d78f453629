/*
 * Stand-in for the host platform's (kd.bos.*) string helpers.
 */
package kd.bos.dataentity.utils;

import java.util.Objects;

public class StringUtils {

	public static boolean isBlank(String text) {
		return text == null || text.isBlank();
	}

	public static boolean equals(String a, String b) {
		return Objects.equals(a, b);
	}
}
