/*
 * Stand-in for the cost-data module's (kd.macc.cad.*) helper for rows sent to inventory accounting.
 */
package kd.macc.cad.common.helper;

import java.util.Map;
import java.util.Set;

public class CalBillPushHelper {

	/** Sets each row's unit to its base unit. */
	public static void updateParamsUnit(Set<Map<String, Object>> params) {
		params.forEach(param -> param.put("unit", param.get("baseunit")));
	}
}
