/*
 * Runs one finish difference bill through Diff2CostAdjust.calCostBillService against in-memory
 * data, then prints what came out and sends a notice. main first seeds MemoryStore with the
 * currency, period, cost object, system parameter, output bills and cost records. It also
 * registers a CalStandardCostDiffBillService with DispatchServiceHelper, so the call has data to
 * read and a service to send rows to. After the call, the bill's entries carry adjustbill and
 * adjustnum, the service holds the rows it received, and the message center service holds the sent
 * notice. The three printing loops read those in that order.
 */
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.bos.workflow.message.api.IMessageCenterService;
import kd.bos.workflow.message.api.MessageCenterService;
import kd.fi.cal.service.CalStandardCostDiffBillService;
import kd.macc.sca.common.costcalc.Diff2CostAdjust;
import kd.macc.sca.common.helper.SendMessageHelper;

/**
 * Plays the platform's part: fills the stand-in store, turns one finish difference bill into cost
 * adjustment rows, prints what was written back and sent, then sends a notice of the result.
 */
public class Diff2CostAdjustExample {

	public static void main(String[] args) {
		// The same org, cost account and cost center objects are shared by the cost object, the
		// system parameter and every output bill, and their ids 1001, 2001 and 6001 are the plain
		// ids the bill below refers to.
		DynamicObject org = obj("id", 1001L), costaccount = obj("id", 2001L), costcenter = obj("id", 6001L);
		// An amount precision of 2 gives two-decimal amounts, as in Diff2CostAdjustTest, where
		// 100.00 spread over three equal outputs becomes 33.33, 33.33 and 33.34.
		MemoryStore.add("bd_currency", obj("id", 3001L, "amtprecision", 2));
		// The period's begin and end dates bracket the bizdate of every output bill made in the
		// loop below.
		MemoryStore.add("bd_period", obj("id", 4001L, "begindate", day(2026, 11, 1), "enddate", day(2026, 11, 30)));
		// The cost object carries the cost center object and the source bill number and row that
		// the output entries point back to through their costobject value.
		DynamicObject costobject = obj("id", 5001L, "configuredcode", "CFG-01", "tracknumber", "TN-01",
				"bomversion", 0L, "costcenter", costcenter, "srcbillnumber", "MO-0001", "srcbillrow", 1);
		MemoryStore.add("cad_costobject", costobject);
		MemoryStore.add("cad_sysparam", obj("org", org, "costaccount", costaccount));
		// the finish-reported output: three inbound entries of 10 each, each with its cost record
		for (int i = 1; i <= 3; i++) {
			// Iteration i gives warehouse 7000+i, location 7100+i, source entry 8100+i and batch
			// LOT-i, so each of the three rows ends up in its own warehouse and location.
			MemoryStore.add("cad_factnedoutputbill", obj("org", org, "costaccount", costaccount, "bizdate",
					day(2026, 11, 10 + i), "warehouse", obj("id", 7000L + i), "location", obj("id", 7100L + i),
					"wareinorg", org, "sourcebill", 8000L + i, "sourcebillentry", 8100L + i, "batch", "LOT-" + i,
					"entryentity", list(obj("costobject", costobject, "qty", new BigDecimal("10")))));
			// The cost record entry's bizbillentryid equals the output bill's sourcebillentry
			// (8100+i), which links each output to its cost record; that record's billnumber
			// CR-000i then shows as invbillnum on the printed row.
			MemoryStore.add("cal_costrecord_subentity", obj("costaccount", costaccount, "id", 9000L + i,
					"billnumber", "CR-000" + i, "storageorgunit", org, "entry", list(obj("id", 9100L + i, "seq", 1,
							"bizbillentryid", 8100L + i, "ecostcenter", costcenter, "noupdatecalfields", ""))));
		}
		// The service instance stays in a local so that its getBills can be read after the call.
		CalStandardCostDiffBillService cal = new CalStandardCostDiffBillService();
		DispatchServiceHelper.register("CalStandardCostDiffBillService", cal);

		// The bill holds plain ids rather than objects. Its two entries share element and
		// subelement: difftype 1 with 100.00 and difftype 2 with 30.00. Spread over three outputs
		// of 10, each row gets ddiff_p 33.33 or 33.34, ddiff_q 10.00 and adjustamt equal to their
		// sum.
		DynamicObject bill = obj("id", 10001L, "billno", "FD-0001", "org", 1001L, "costaccount", 2001L,
				"costcenter", 6001L, "costobject", 5001L, "currency", 3001L, "period", 4001L, "material", 11001L,
				"auxpty", 0L, "unit", 12001L, "entryentity", list(
						obj("id", 10101L, "seq", 1, "difftype", "1", "element", 13001L, "subelement", 14001L,
								"amount", new BigDecimal("100.00")),
						obj("id", 10102L, "seq", 2, "difftype", "2", "element", 13001L, "subelement", 14001L,
								"amount", new BigDecimal("30.00"))));
		new Diff2CostAdjust().calCostBillService(new DynamicObject[] { bill }, "A");

		// Per Diff2CostAdjustTest, both entries get the same adjustbill and adjustnum, because
		// they go out in one call.
		for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
			System.out.printf("entry %s: adjustbill=%s adjustnum=%s%n", entry.get("id"), entry.get("adjustbill"),
					entry.get("adjustnum"));
		}
		// get(0) is the first call's rows; there is one call here because the bill has one cost
		// account. If nothing were sent, for example with zero amounts, the list would be empty
		// and get(0) would throw.
		for (Map<String, Object> row : cal.getBills().get(0)) {
			System.out.printf("row: warehouse=%s location=%s ddiff_p=%s ddiff_q=%s ddiff_s=%s adjustamt=%s invbillnum=%s%n",
					row.get("warehouse"), row.get("location"), row.get("ddiff_p"), row.get("ddiff_q"),
					row.get("ddiff_s"), row.get("adjustamt"), row.get("invbillnum"));
		}

		// The notice goes to user 1 and includes the first entry's adjustnum, so it must run after
		// calCostBillService has written that value back.
		SendMessageHelper.sendMCMessage(List.of(1L), "完工结算差异单 FD-0001 已生成成本调整单 "
				+ bill.getDynamicObjectCollection("entryentity").get(0).get("adjustnum"));
		// The cast holds because the service returned here is MessageCenterService, which keeps
		// every sent MessageInfo in getMessages, as SendMessageHelperTest also relies on.
		for (MessageInfo message : ((MessageCenterService) ServiceFactory.getService(IMessageCenterService.class))
				.getMessages()) {
			System.out.printf("message: users=%s channel=%s title=%s tag=%s content=%s%n", message.getUserIds(),
					message.getNotifyType(), message.getMessageTitle(), message.getMessageTag(),
					message.getMessageContent());
		}
	}

	/**
	 * Takes alternating name and value arguments. An odd count throws
	 * ArrayIndexOutOfBoundsException, a name that is not a String throws ClassCastException, and a
	 * repeated name keeps its last value.
	 */
	private static DynamicObject obj(Object... namesAndValues) {
		DynamicObject object = new DynamicObject();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			object.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return object;
	}

	private static DynamicObjectCollection list(DynamicObject... rows) {
		DynamicObjectCollection collection = new DynamicObjectCollection();
		collection.addAll(List.of(rows));
		return collection;
	}

	/**
	 * Gives midnight in the system default time zone, so the exact instant depends on the machine
	 * running it.
	 */
	private static Date day(int year, int month, int day) {
		return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
