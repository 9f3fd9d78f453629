/*
 * Stand-in for the cost-data module's (kd.macc.cad.*) period helper.
 */
package kd.macc.cad.common.helper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PeriodHelper {

	/** Period id -> end date of bd_period; a period not found has no entry. */
	public static Map<Long, Date> getEndDateByPeriod(Set<Long> periodIds) {
		Map<Long, Date> endDates = new HashMap<>();
		for (DynamicObject period : QueryServiceHelper.query("bd_period", "id,enddate",
				new QFilter("id", "in", periodIds).toArray())) {
			endDates.put(period.getLong("id"), period.getDate("enddate"));
		}
		return endDates;
	}
}
