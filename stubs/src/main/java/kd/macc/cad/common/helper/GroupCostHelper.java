/*
 * Stand-in for the cost-data module's (kd.macc.cad.*) filter of an org and cost account.
 */
package kd.macc.cad.common.helper;

import kd.bos.orm.query.QFilter;

public class GroupCostHelper {

	public static QFilter getGroupOrgCostaccountQFilter(Long orgId, Long costaccountId, String entity) {
		return new QFilter("org", "=", orgId).and("costaccount", "=", costaccountId);
	}
}
