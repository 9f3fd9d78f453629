/*
 * Drives Diff2CostAdjust.calCostBillService against MemoryStore data and a
 * CalStandardCostDiffBillService that keeps each batch of rows it is called with. MemoryStore is
 * used through static calls, so platform clears it and registers this test's service before every
 * test to keep data from carrying over. costObject seeds one cost account's output and cost
 * records, bill and entry build the input, and sent joins all recorded calls. The cases cover the
 * split by output share with its tail amount, the cases that send nothing, the fallback without
 * output, one call per cost account, and the cost record lookup.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.fi.cal.service.CalStandardCostDiffBillService;

class Diff2CostAdjustTest {

	private final CalStandardCostDiffBillService cal = new CalStandardCostDiffBillService();

	@BeforeEach
	void platform() {
		MemoryStore.clear();
		DispatchServiceHelper.register("CalStandardCostDiffBillService", cal);
		MemoryStore.add("bd_currency", obj("id", 3L, "amtprecision", 2));
		// The period runs from the epoch to 30 days later, so the outputs' bizdate one day after
		// the epoch falls inside it.
		MemoryStore.add("bd_period", obj("id", 4L, "begindate", new Date(0), "enddate", new Date(86400000L * 30)));
	}

	/** Cost account costaccount of org 1 with cost object costobject, whose output lies in that many inbound entries. */
	private static void costObject(long costaccount, long costobject, int outputs, String reductstrategy) {
		DynamicObject org = obj("id", 1L), account = obj("id", costaccount);
		DynamicObject object = obj("id", costobject, "costcenter", obj("id", 6L), "bomversion", 0L);
		MemoryStore.add("cad_costobject", object);
		MemoryStore.add("cad_sysparam", obj("org", org, "costaccount", account, "reductstrategy", reductstrategy));
		for (long i = 1; i <= outputs; i++) {
			// The entry id is costobject*100+i; it ties the output's sourcebillentry to the cost
			// record's bizbillentryid. For cost object 5 this gives 501 to 503, and invbillnum
			// CR-501 to CR-503.
			long entryId = costobject * 100 + i;
			MemoryStore.add("cad_factnedoutputbill", obj("org", org, "costaccount", account, "bizdate", new Date(86400000L),
					"warehouse", obj("id", 70L + i), "location", 0L, "wareinorg", org, "sourcebill", 80L + i,
					"sourcebillentry", entryId, "batch", "", "entryentity", list(obj("costobject", object, "qty", 10))));
			MemoryStore.add("cal_costrecord_subentity", obj("costaccount", account, "id", 90L + i,
					"billnumber", "CR-" + entryId, "entry", list(obj("id", 91L + i, "seq", 1, "bizbillentryid", entryId))));
		}
	}

	/**
	 * Currency 3 and period 4 point at the records that platform adds.
	 */
	private static DynamicObject bill(long id, long costaccount, long costobject, DynamicObject... entries) {
		return obj("id", id, "billno", "FD-" + id, "org", 1L, "costaccount", costaccount, "costcenter", 6L,
				"costobject", costobject, "currency", 3L, "period", 4L, "entryentity", list(entries));
	}

	private static DynamicObject entry(long id, String difftype, long subelement, String amount) {
		return obj("id", id, "seq", 1, "difftype", difftype, "subelement", subelement, "amount", new BigDecimal(amount));
	}

	/**
	 * Joins the rows of every recorded call; cal.getBills() still gives the count of calls.
	 */
	private List<Map<String, Object>> sent() {
		List<Map<String, Object>> rows = new ArrayList<>();
		cal.getBills().forEach(rows::addAll);
		return rows;
	}

	@Test
	void splitsByWarehouseShareAndWritesTheBillBack() {
		// Three outputs of 10 each give each warehouse a third. Difftype 1 with 100.00 becomes
		// 33.33, 33.33 and a tail of 33.34, so the rows add back to 100.00. Difftype 2 with 30.00
		// becomes 10.00 each in ddiff_q, and adjustamt is ddiff_p plus ddiff_q.
		costObject(2L, 5L, 3, null);
		DynamicObject bill = bill(10L, 2L, 5L, entry(11L, "1", 14L, "100.00"), entry(12L, "2", 14L, "30.00"));
		new Diff2CostAdjust().calCostBillService(new DynamicObject[] { bill }, "A");

		List<Map<String, Object>> rows = sent();
		assertEquals(1, cal.getBills().size());
		assertEquals(3, rows.size());
		List<String> prices = new ArrayList<>();
		Set<Object> records = new HashSet<>();
		for (Map<String, Object> row : rows) {
			prices.add(row.get("ddiff_p").toString());
			assertEquals(new BigDecimal("10.00"), row.get("ddiff_q"));
			assertEquals(((BigDecimal) row.get("ddiff_p")).add(new BigDecimal("10.00")), row.get("adjustamt"));
			records.add(row.get("invbillnum"));
		}
		prices.sort(null);
		assertEquals(List.of("33.33", "33.33", "33.34"), prices);
		assertEquals(Set.of("CR-501", "CR-502", "CR-503"), records);
		for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
			// Every entry of the bill gets the same adjustment bill id and number back from the
			// single call.
			assertEquals(900001L, entry.get("adjustbill"));
			assertEquals("CBTZ-000001", entry.get("adjustnum"));
		}
	}

	@Test
	void rowThatTheTailDifferenceBringsToZeroIsNotSent() {
		costObject(2L, 5L, 3, null);
		// 0.02 over three shares rounds to 0.01 for each of the first two rows, leaving the last
		// row 0.02 − 0.02 = 0.00, and that row is not sent.
		new Diff2CostAdjust().calCostBillService(new DynamicObject[] { bill(10L, 2L, 5L, entry(11L, "1", 14L, "0.02")) }, "A");
		List<Map<String, Object>> rows = sent();
		assertEquals(2, rows.size());
		for (Map<String, Object> row : rows) {
			assertEquals(new BigDecimal("0.01"), row.get("ddiff_p"));
		}
	}

	@Test
	void itemizedReductSendsNothing() {
		// With the ITEMIZED_REDUCT strategy, no call is made and no adjustbill is written back to
		// the entry.
		costObject(2L, 5L, 3, "ITEMIZED_REDUCT");
		DynamicObject bill = bill(10L, 2L, 5L, entry(11L, "1", 14L, "100.00"));
		new Diff2CostAdjust().calCostBillService(new DynamicObject[] { bill }, "A");
		assertTrue(cal.getBills().isEmpty());
		assertNull(bill.getDynamicObjectCollection("entryentity").get(0).get("adjustbill"));
	}

	@Test
	void withoutOutputEachSubElementSendsItsWholeAmountWithoutUpdatingCost() {
		// With no output, each subelement sends its whole amount rounded to two decimals (100.004
		// gives 100.00, 30 gives 30.00) with isupdatecost false. Difftype 3 goes in ddiff_s rather
		// than ddiff_p.
		costObject(2L, 5L, 0, null);
		new Diff2CostAdjust().calCostBillService(new DynamicObject[] {
				bill(10L, 2L, 5L, entry(11L, "1", 14L, "100.004"), entry(12L, "3", 15L, "30")) }, "A");
		List<Map<String, Object>> rows = sent();
		assertEquals(2, rows.size());
		for (Map<String, Object> row : rows) {
			assertEquals(false, row.get("isupdatecost"));
			BigDecimal expected = new BigDecimal(row.get("costsubelement").equals(14L) ? "100.00" : "30.00");
			assertEquals(expected, row.get(row.containsKey("ddiff_p") ? "ddiff_p" : "ddiff_s"));
		}
	}

	@Test
	void zeroAmountSendsNoRow() {
		costObject(2L, 5L, 3, null);
		// A zero amount makes no call at all, not even one with no rows.
		new Diff2CostAdjust().calCostBillService(new DynamicObject[] { bill(10L, 2L, 5L, entry(11L, "1", 14L, "0")) }, "A");
		assertTrue(cal.getBills().isEmpty());
	}

	@Test
	void eachCostAccountGoesOutInItsOwnCall() {
		// Two cost accounts with one output each give two calls of one row each.
		costObject(2L, 5L, 1, null);
		costObject(3L, 6L, 1, null);
		new Diff2CostAdjust().calCostBillService(new DynamicObject[] { bill(10L, 2L, 5L, entry(11L, "1", 14L, "5")),
				bill(20L, 3L, 6L, entry(21L, "1", 14L, "7")) }, "A");
		assertEquals(2, cal.getBills().size());
		for (Set<Map<String, Object>> rows : cal.getBills()) {
			assertEquals(1, rows.size());
		}
	}

	@Test
	void firstCostRecordOfEachCostAccountAndEntryIsKept() {
		// Each record is {cost account, record id, bizbillentryid}. Records 1 and 2 share account
		// 2 and entry 501, record 3 is account 3, and record 4 carries entry 502, which is not
		// asked for.
		for (Object[] record : new Object[][] { { 2L, 1L, 501L }, { 2L, 2L, 501L }, { 3L, 3L, 501L }, { 2L, 4L, 502L } }) {
			MemoryStore.add("cal_costrecord_subentity", obj("costaccount", obj("id", record[0]), "id", record[1],
					"billnumber", "CR-" + record[1], "entry", list(obj("id", 10L + (long) record[1], "bizbillentryid", record[2]))));
		}
		Map<String, Object[]> info = Diff2CostAdjust.getCalCostRecordInfoByBizEntryId(Set.of(501L));
		// Keys are "costaccount@bizbillentryid"; for account 2 the first record, 1, wins over
		// record 2.
		assertEquals(Set.of("2@501", "3@501"), info.keySet());
		assertEquals("CR-1", info.get("2@501")[0]);
		// Index 0 holds the billnumber and index 3 the cost record entry's id, 10 + 1 = 11.
		assertEquals(11L, info.get("2@501")[3]);
		assertEquals("CR-3", info.get("3@501")[0]);
	}

	static DynamicObject obj(Object... namesAndValues) {
		DynamicObject object = new DynamicObject();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			object.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return object;
	}

	static DynamicObjectCollection list(DynamicObject... rows) {
		DynamicObjectCollection collection = new DynamicObjectCollection();
		collection.addAll(List.of(rows));
		return collection;
	}
}
