/*
 * Stand-in for the cost-data module's (kd.macc.cad.*) emptiness checks.
 */
package kd.macc.cad.common.utils;

import java.math.BigDecimal;
import java.util.Collection;

public class CadEmptyUtils {

	/** Null or 0. */
	public static boolean isEmpty(Long value) {
		return value == null || value == 0L;
	}

	/** Null or zero at any scale. */
	public static boolean isEmpty(BigDecimal value) {
		return value == null || value.signum() == 0;
	}

	public static boolean isEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}
}
