/*
 * Stand-in for the inventory accounting system's service that turns difference rows into cost
 * adjustment bills. It keeps the rows of each bill it made, so a caller can read what was sent.
 */
package kd.fi.cal.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalStandardCostDiffBillService {

	private final List<Set<Map<String, Object>>> bills = new ArrayList<>();

	/**
	 * Makes one bill of the rows and answers, for each row and each difference field it holds,
	 * "srcbillentryid_field" and "srcbillid_field" -> the bill's id and number. A row can hold the
	 * differences of several entries of its source bill, so these find theirs by the bill's id.
	 */
	public Map<String, Map<String, Object>> buildDiffBill(Set<Map<String, Object>> rows) {
		bills.add(rows);
		Map<String, Object> bill = new HashMap<>();
		bill.put("id", 900000L + bills.size());
		bill.put("billno", String.format("CBTZ-%06d", bills.size()));
		Map<String, Map<String, Object>> answer = new HashMap<>();
		for (Map<String, Object> row : rows) {
			for (String key : new String[] { "ddiff_p", "ddiff_q", "ddiff_s" }) {
				if (row.containsKey(key)) {
					answer.put(row.get("srcbillentryid") + "_" + key, bill);
					answer.put(row.get("srcbillid") + "_" + key, bill);
				}
			}
		}
		return answer;
	}

	/** The rows of each bill made, in the order the bills were made. */
	public List<Set<Map<String, Object>>> getBills() {
		return bills;
	}
}
