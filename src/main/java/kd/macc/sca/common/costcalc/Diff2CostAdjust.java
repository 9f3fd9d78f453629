/*
 * Builds cost adjustment requests for the inventory costing service from finish-settlement
 * difference bills, then writes the returned adjustment bill id and number back onto each
 * difference entry. The array entry point groups the bills by org@costaccount. For each group, the
 * list entry point first derives per-warehouse shares from summed finished-output quantities,
 * filling the inbound cost-record lookup and the BOM-version map on the way. It then splits each
 * entry's amount over those shares, sends the maps through CalBillPushHelper and the remote
 * buildDiffBill call, and matches the results back to the entries. The instance keeps currency
 * precision, period end dates and reduct strategy across calls, so getReductStrategyAndPeriodDate
 * must run before createDiffRowParam reads bizdateMap.
 */
package kd.macc.sca.common.costcalc;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.cad.common.helper.CalBillPushHelper;
import kd.macc.cad.common.helper.GroupCostHelper;
import kd.macc.cad.common.helper.PeriodHelper;
import kd.macc.cad.common.utils.CadEmptyUtils;
import kd.macc.cad.common.utils.DateUtils;

/**
 * 根据完工结算差异单生成存货核算系统的成本调整单
 */
public class Diff2CostAdjust {

	private static final Log logger = LogFactory.getLog(Diff2CostAdjust.class);

	/**
	 * Separator used in all composite keys; every field is followed by it, so a prefix such as
	 * "5#7#" cannot match a longer id as in "5#77#".
	 */
	private static final String SPILTSIGN = "#";
	/**
	 * Fallback amount precision, and also the scale used when dividing quantities into shares.
	 */
	private static final int DEFAULT_PRECISION = 10;
	/**
	 * Filled by loadCurrencyAmtPrecision and kept for the life of this instance, so bd_currency is
	 * queried at most once per currency id.
	 */
	private Map<Long, Integer> currencyAmtPrecision = new HashMap<Long, Integer>();
	// 期间对应的截止日期
	private Map<Long, Date> bizdateMap = new HashMap<Long, Date>(16);
	// 组织#成本账簿对应的拆卸策略
	private Map<String, String> reductStrategy = new HashMap<String, String>(16);
	/**
	 * 获取币别的金额精度，未找到时取默认精度
	 *
	 * @param currencyId 币别
	 * @return 金额精度
	 */
	private Integer loadCurrencyAmtPrecision(Long currencyId) {
		// A null or zero currency id returns the default without querying or caching anything.
		if (currencyId != null && (0 != Long.compare(0, currencyId))) {
			if (!currencyAmtPrecision.containsKey(currencyId)) {
				int amtprecision = DEFAULT_PRECISION;
				QFilter cur = new QFilter("id", "=", currencyId);
				// A currency not found still gets the default of 10 cached, so the same lookup is
				// not repeated.
				DynamicObject currency_amt = QueryServiceHelper.queryOne("bd_currency", "amtprecision",
						new QFilter[] { cur });
				if (currency_amt != null) {
					amtprecision = currency_amt.getInt("amtprecision");
				}
				currencyAmtPrecision.put(currencyId, amtprecision);
			}
			return currencyAmtPrecision.get(currencyId);
		}
		return DEFAULT_PRECISION;
	}

	/**
	 * 通知调用的核算系统进行入库单补偿生成的调整单，需要组织数据，成本账簿等按切口分组
	 *
	 * @param finishDiffBills 完工结算差异单
	 * @return 完工结算差异单
	 */
	public DynamicObject[] calCostBillService(DynamicObject[] finishDiffBills, String createType) {
		// Grouping means each call of the list overload sees a single org and cost account, which
		// loadWareHouseRateByFacted relies on when it takes those ids from the last bill.
		Map<String, List<DynamicObject>> costaccountDyn = new HashMap<>(10);
		Long orgId = 0L;
		Long costaccountId = 0L;
		for (DynamicObject unAbsorbDiff : finishDiffBills) {
			orgId = unAbsorbDiff.getLong("org");
			costaccountId = unAbsorbDiff.getLong("costaccount");
			costaccountDyn.computeIfAbsent(String.format("%s@%s", orgId, costaccountId), t -> new ArrayList<>())//
					.add(unAbsorbDiff);
		}
		for (Map.Entry<String, List<DynamicObject>> entry : costaccountDyn.entrySet()) {
			calCostBillService(entry.getValue(), entry.getKey(), createType);
		}
		// The same array is returned; its entries were updated in place with adjustbill and
		// adjustnum, and no save happens here.
		return finishDiffBills;
	}

	/**
	 * 通知调用的核算系统进行入库单补偿生成的调整单，需要组织数据，成本账簿等按切口分组，此处，所有入参单据的组织、成本账簿均相同
	 *
	 * @param finishDiffBills 结算差异单
	 * @param key             组织@成本账簿
	 */
	public void calCostBillService(List<DynamicObject> finishDiffBills, String key, String createType) {
		// Filled by loadWareHouseRateByFacted with cost-record info keyed costaccount@inbound
		// entry id; fillInvBillInfo reads it later.
		Map<String, Object[]> invbillInfo = new HashMap<>(16);
		Map<Long, Long> costobectVersionMap = new HashMap<>();
		// 仓位份额及入库记录信息构造
		Map<String, BigDecimal> wareHouseRate = loadWareHouseRateByFacted(finishDiffBills, invbillInfo,
				costobectVersionMap);
		// 成本调整单参数构造
		Set<Map<String, Object>> params = getCostAdjustParam(finishDiffBills, wareHouseRate, invbillInfo, costobectVersionMap, createType);

		// With no params, for example when every bill is skipped by strategy or every difference
		// is zero, the remote call is skipped and no entry is written back.
		if (params.size() > 0) {
			CalBillPushHelper.updateParamsUnit(params);
			Map<String, Map<String, Object>> result = (Map<String, Map<String, Object>>) // 
					DispatchServiceHelper.invokeBizService("fi", "cal", "CalStandardCostDiffBillService",
							"buildDiffBill", new Object[] { params });
			if (result == null) {
				logger.warn("对接存货核算系统失败，返回null");
				return;
			}
			logger.info("对接存货系统，返回结果：" + SerializationUtils.toJsonString(result));

			// When the result holds this literal key, the entry-id key is looked up for every
			// entry; otherwise only when that key is present. A miss falls back to the bill-id key
			// either way.
			boolean isReturnByEntryId = result.containsKey("srcbillentryid,createtype");
			Set<DynamicObject> failFinishDiffs = new HashSet<>();
			Set<DynamicObject> failEntryRows = new HashSet<>();
			for (DynamicObject finishDiffBill : finishDiffBills) {
				String sourcebill = finishDiffBill.getString("id");
				DynamicObjectCollection entryentity = finishDiffBill.getDynamicObjectCollection("entryentity");
				for (DynamicObject entry : entryentity) {
					// 差异类型
					String diffType = getDiffType(entry.getString("difftype"));
					// 优先匹配分录ID
					Map<String, Object> adjustInfo = null;
					// 传输的是分录ID-差异类型
					String key_entryid = entry.getString("id") + "_" + diffType;
					// Example: entry id 123 with difftype "2" looks up "123_ddiff_q" first, then
					// "<bill id>_ddiff_q".
					if (isReturnByEntryId || result.containsKey(key_entryid)) {
						adjustInfo = result.get(key_entryid);
					}
					// 没有获取到结果，则获取单据+差异类型
					if (adjustInfo == null) {
						String key_billid = sourcebill + "_" + diffType;
						adjustInfo = result.get(key_billid);
					}
					if (adjustInfo == null) {
						// A set is used so that a bill with several unmatched entries is counted
						// once in the warning.
						failFinishDiffs.add(finishDiffBill);
						failEntryRows.add(entry);
						continue;
					}
					// Only matched entries are changed; entries of bills skipped by strategy, or
					// whose rows were dropped as zero, stay unset and are counted as failures.
					entry.set("adjustbill", adjustInfo.get("id"));
					entry.set("adjustnum", adjustInfo.get("billno"));
				}
			}
			// 如果有没有调整的分录，则记录日志
			if (!failEntryRows.isEmpty()) {
				logger.warn(String.format("对接存货核算系统结束，%s张完工结算差异单，"
						+ "%s行分录，没有收到返回的成本调整单内码", failFinishDiffs.size(), failEntryRows.size()));
			}
		}
	}

	/**
	 * 获取存货核算系统的成本调整单参数
	 *
	 * @param finishDiffBills 结算差异单
	 * @param wareHouseRate   仓库份额对照表
	 * @param invbillInfo     关联单据信息
	 * @param costobectVersionMap 成本对象ID-bomversion
	 * @return 存货系统所需要的数据包
	 */
	private Set<Map<String, Object>> getCostAdjustParam(List<DynamicObject> finishDiffBills, //
			Map<String, BigDecimal> wareHouseRate, Map<String, Object[]> invbillInfo, //
			Map<Long, Long> costobectVersionMap, String createType) {
		// 成本调整单的参数
		Set<Map<String, Object>> params = new HashSet<>(16);

		// 获取拆卸策略和期间截止日期
		getReductStrategyAndPeriodDate(finishDiffBills, reductStrategy, bizdateMap);
		// 序号
		int i = 0;
		// 成本对象数据
		Map<Long, DynamicObject> idCostObjectMap = Maps.newHashMapWithExpectedSize(16);
		// 成本对象ID
		Set<Long> costObjectIds = Sets.newHashSetWithExpectedSize(finishDiffBills.size());
		// Ids come from every bill in the list, including bills later skipped by reduct strategy.
		for (DynamicObject finishDiffBill : finishDiffBills) {
			costObjectIds.add(finishDiffBill.getLong("costobject"));
		}
		// 获取成本对象相关的跟踪号跟配置号
		if (!CadEmptyUtils.isEmpty(costObjectIds)) {
			QFilter qFilter = new QFilter("id", "in", costObjectIds);
			// Supplies configuredcode and tracknumber to createDiffRowParam, which needs each
			// processed bill's cost object to be present in this map.
			DynamicObjectCollection costObjectList = QueryServiceHelper.query("cad_costobject", "id,configuredcode,tracknumber", new QFilter[] { qFilter });
			if (!CadEmptyUtils.isEmpty(costObjectList)) {
				for (DynamicObject costObject : costObjectList) {
					idCostObjectMap.put(costObject.getLong("id"), costObject);
				}
			}
		}

		// 实际组装数据
		for (DynamicObject finishDiffBill : finishDiffBills) {
			
			Long orgId = finishDiffBill.getLong("org");
			String costcenterId = finishDiffBill.getString("costcenter");
			String costObjectId = finishDiffBill.getString("costobject");
			String costaccount = finishDiffBill.getString("costaccount");
			// Same org#costaccount key format that getReductStrategyAndPeriodDate stores.
			String reductKey = orgId + SPILTSIGN + costaccount;
			// 拆卸策略为ITEMIZED_REDUCT时不进行调整
			if ("ITEMIZED_REDUCT".equals(reductStrategy.get(reductKey))) {
				continue;
			}
			// 子要素及来源分录对应的调整参数
			Map<String, Map<String, Object>> factSubentryParamMap = Maps.newHashMapWithExpectedSize(10);
			DynamicObjectCollection entryentity = finishDiffBill.getDynamicObjectCollection("entryentity");
			for (DynamicObject entry : entryentity) {
				// Prefix "costcenter#costobject#" matching the first two fields of the share keys
				// built in loadWareHouseRateByFacted; it is the same for every entry of one bill.
				String key = costcenterId + SPILTSIGN + costObjectId + SPILTSIGN;
				// Maps difftype 1/2/3 to ddiff_p/q/s; entries of one subelement and inbound entry
				// share a param map, and each entry fills its own difference field.
				String difftypeField = getDiffType(entry.getString("difftype"));
				Long subelementId = entry.getLong("subelement");
				
				// 存储按仓位份额为权重分配的金额
				List<CostAdjustamt> subEntryRows = new ArrayList<>(10);
				// 按仓位份额权重分配金额
				for (Map.Entry<String, BigDecimal> rate : wareHouseRate.entrySet()) {
					if (!rate.getKey().startsWith(key)) {
						continue;
					}
					// 仓位份额
					BigDecimal houseRate = wareHouseRate.get(rate.getKey());
					if (CadEmptyUtils.isEmpty(houseRate)) {
						continue;
					}
					// 仓位明细信息
					Map<String, Object> info = getDetailInfo(rate.getKey());
					
					
					// 1、不同仓位或者不同的来源单据则分2条进行调整,2、不同成本要素按子要素生成多条调整记录
					String factelementKey = String.format("%s@%s", subelementId, info.get("sourcebillentry"));//
					Map<String, Object> param = factSubentryParamMap.get(factelementKey);
					if (param == null) {
						// 核算系统数据包的初始化
						param = createDiffRowParam(finishDiffBill, entry, costobectVersionMap, idCostObjectMap, createType);
						// 仓位信息无法解析时不进行调整
						if (!fillInvBillInfo(param, rate.getKey(), invbillInfo)) {
							continue;
						}
						factSubentryParamMap.put(factelementKey, param);
					}

					// 基于份额的差异额分配
					int amtprecision = loadCurrencyAmtPrecision(finishDiffBill.getLong("currency"));
					// Example: amount 10.00 with three shares of 0.3333333333 at precision 2 gives
					// 3.333333333 each, which rounds half-down to 3.33.
					BigDecimal amount = entry.getBigDecimal("amount").multiply(houseRate);
					// 按金额精度取值
					BigDecimal adjustamt = amount.setScale(amtprecision, BigDecimal.ROUND_HALF_DOWN);
					// 累加或设置差异
					if (param.containsKey(difftypeField)) {
						// 已有值则进行累加
						param.put(difftypeField, adjustamt.add((BigDecimal) param.get(difftypeField)));
					} else {
						// 没有值直接赋值
						param.put(difftypeField, adjustamt);
					}
					// Keeps the rounded amount and its param map, so checkCostAdjustamt can move
					// the rounding remainder into one row and rewrite that map's field.
					CostAdjustamt adjust = new CostAdjustamt(amount, adjustamt, param, houseRate, amtprecision);
					subEntryRows.add(adjust);
				}

				
				if (subEntryRows.isEmpty()) {
					// 没有仓位份额时按原差异额生成不更新成本的调整数据
					String factelementKey = String.valueOf(subelementId);
					Map<String, Object> param = factSubentryParamMap.get(factelementKey);
					if (param == null) {
						// 核算系统数据包的初始化
						param = createDiffRowParam(finishDiffBill, entry, costobectVersionMap, idCostObjectMap, createType);
						param.put("isupdatecost", false);
						// 构造存货系统所需要的差异单参数
						factSubentryParamMap.put(factelementKey, param);
					}
					// 金额精度
					int amtprecision = loadCurrencyAmtPrecision(finishDiffBill.getLong("currency"));
					BigDecimal amount = entry.getBigDecimal("amount");
					// 按金额精度取值
					BigDecimal adjustamt = amount.setScale(amtprecision, BigDecimal.ROUND_HALF_DOWN);
					// 设置差异
					param.put(difftypeField, adjustamt);
					continue;
				}
				// 金额差异数据处理
				List<Map<String, Object>> passParams = checkCostAdjustamt(subEntryRows, entry.getBigDecimal("amount"),
						difftypeField);

				for (Map<String, Object> param : passParams) {
					// 临时设置唯一标志
					param.put(i++ + "", "1");
				}
			}
			// 精度处理后，若3项差异数据都为零则不添加到调整行中，若差异行都不存在则不推送调整单
			for (Map<String, Object> param : factSubentryParamMap.values()) {
				// Example: ddiff_p 5.00 and ddiff_q -5.00 give adjustamt 0, yet the map is kept
				// because not all three differences are zero.
				setAdjustamt(param);
				boolean isAllDiffZero = isAllDiffZero(param);
				if (!isAllDiffZero) {
					params.add(param);
				}
			}
		}
		return params;
	}

	/**
	 * Only BigDecimal values under ddiff_-prefixed keys are summed, so the empty difference-type
	 * key and other fields are ignored.
	 */
	private void setAdjustamt(Map<String, Object> param) {
		BigDecimal sumAmt = BigDecimal.ZERO;
		for (Map.Entry<String, Object> entry : param.entrySet()) {
			if (entry.getKey().startsWith("ddiff_")//
					&& (entry.getValue() instanceof BigDecimal)) {
				sumAmt = sumAmt.add((BigDecimal) entry.getValue());
			}
		}
		param.put("adjustamt", sumAmt);
	}

	/**
	 * 三项差异额都为零
	 *
	 * @param param
	 * @return
	 */
	private boolean isAllDiffZero(Map<String, Object> param) {
		// A missing field counts as zero, so a map filled only under an unknown difference type
		// counts as all zero and is dropped.
		BigDecimal ddiffP = (BigDecimal) param.get("ddiff_p");
		BigDecimal ddiffQ = (BigDecimal) param.get("ddiff_q");
		BigDecimal ddiffS = (BigDecimal) param.get("ddiff_s");
		return (ddiffP == null || BigDecimal.ZERO.compareTo(ddiffP) == 0) && //
				(ddiffQ == null || BigDecimal.ZERO.compareTo(ddiffQ) == 0) && //
				(ddiffS == null || BigDecimal.ZERO.compareTo(ddiffS) == 0);
	}

	/**
	 * 构造调整单行的基础参数
	 *
	 * @param finishDiffBill 完工结算差异单
	 * @param entry          完工结算差异单分录
	 * @param costobectVersionMap 成本对象ID-bomversion
	 * @param idCostObjectMap 成本对象ID-成本对象
	 * @return 差异调整单参数包
	 */
	private Map<String, Object> createDiffRowParam(DynamicObject finishDiffBill, DynamicObject entry, //
			Map<Long, Long> costobectVersionMap, Map<Long, DynamicObject> idCostObjectMap, String createType) {
		// Holds the fields shared by every adjustment row of one entry; fillInvBillInfo adds the
		// warehouse and inbound-record fields later.
		Map<String, Object> param = new HashMap<>(16);
		param.put("calorg", finishDiffBill.get("org"));
		param.put("costaccount", finishDiffBill.get("costaccount"));
		param.put("biztype", "A");
		param.put("cstype", "bd_supplier");
		param.put("billsrctype", "D");
		// bizdateMap must already hold this bill's period, which getReductStrategyAndPeriodDate
		// provides; business and booking dates both use the start of that end day.
		Object bizDate = DateUtils.getDayStartTime(bizdateMap.get(finishDiffBill.getLong("period")));
		param.put("bizdate", bizDate);
		param.put("bookdate", bizDate);
		param.put("currency", finishDiffBill.get("currency"));
		param.put("material", finishDiffBill.get("material"));
		Long version = costobectVersionMap.get(finishDiffBill.getLong("costobject"));
		// mversion is sent only for a positive BOM version read from cad_costobject.
		if (version != null && version > 0L) {
			param.put("mversion", version);
		}
		// 成本对象的配置号、跟踪号
		long costObjectId = finishDiffBill.getLong("costobject");
		DynamicObject costObject = idCostObjectMap.get(costObjectId);
		// The cost object must already have been loaded into idCostObjectMap by
		// getCostAdjustParam.
		param.put("configuredcode", costObject.get("configuredcode"));
		param.put("tracknumber", costObject.get("tracknumber"));
		param.put("assist", finishDiffBill.get("auxpty"));
		// Fixed ids and codes passed unchanged to the costing service.
		param.put("billtype", 920040553033394176L);
		param.put("baseunit", finishDiffBill.get("unit"));
		param.put("invtype", 688884005529250816L);
		param.put("invstatus", 691928582720825344L);
		param.put("ownertype", "bos_org");
		// 生成类型
		param.put("createtype", createType);

		// 成本要素
		param.put("costelement", entry.getLong("element"));
		// 成本子要素
		param.put("costsubelement", entry.getLong("subelement"));
		// 源单编号
		param.put("srcbillnum", finishDiffBill.getString("billno"));
		// 源单分录编号
		param.put("srcentryseq", entry.getLong("seq"));
		// 源单内码
		param.put("srcbillid", finishDiffBill.getLong("id"));
		// 源单分录内码
		param.put("srcbillentryid", entry.getLong("id"));
		// 源单单据标识
		param.put("srcbizentityobject", "sca_finishdiffbill");

		// 标识为完工结算差异单生成
		param.put("srcsys", "B");
		return param;
	}

	/**
	 * 获取入库记录及仓位信息填充差异行，若仓位信息无法解析则返回false,由上个步骤取下个仓位
	 *
	 * @param param       基础参数
	 * @param key         仓位份额信息
	 * @param invbillInfo 入库记录信息
	 * @return
	 */
	private boolean fillInvBillInfo(Map<String, Object> param, String key, Map<String, Object[]> invbillInfo) {
		// A key that does not split into exactly ten parts yields an empty map and false, so the
		// caller skips that share.
		Map<String, Object> info = getDetailInfo(key);
		if (info.size() == 0) {
			return false;
		}
		// 入库记录信息
		String invKey = String.format("%s@%s", param.get("costaccount"), info.get("sourcebillentry"));
		if (invbillInfo.containsKey(invKey)) {
			Object[] srcInfomap = invbillInfo.get(invKey);
			// Array order: bill number, entry seq, bill id, entry id, ecostcenter, storage org,
			// noupdatecalfields.
			param.put("invbillnum", srcInfomap[0]);
			param.put("inventryseq", srcInfomap[1]);
			param.put("invbillid", srcInfomap[2]);
			param.put("invbillentryid", srcInfomap[3]);
			param.put("ecostcenter", srcInfomap[4]);
			param.put("storageorgunit", srcInfomap[5]);
			param.put("noupdatecalfields", srcInfomap[6]);
		}
		param.put("invbizentityobject", "im_mdc_mftmanuinbill");
		param.put("warehouse", Long.valueOf(String.valueOf(info.get("warehouse"))));// 仓库
		// A location of "0" counts as none and is not sent.
		if (info.get("location") != null && !"0".equals(String.valueOf(info.get("location")))) {
			param.put("location", Long.valueOf(String.valueOf(info.get("location"))));// 仓位
		}
		// The owner is the wareinorg value taken from position 4 of the share key.
		param.put("owner", info.get("owner") != null ? Long.parseLong(String.valueOf(info.get("owner"))) : 0L);// 货主
		param.put("lot", info.get("lot"));// 批号

		return true;
	}

	/**
	 * 尾差调整到金额最大的行，保证差异调整总额一致，零值不作为参数提交
	 *
	 * @param entryRowParams 调整行数据
	 * @param totalAmount    要校验的金额
	 * @param diffField      差异类型字段
	 */
	private List<Map<String, Object>> checkCostAdjustamt(List<CostAdjustamt> entryRowParams, BigDecimal totalAmount, String diffField) {

		List<Map<String, Object>> passParams = new ArrayList<>(entryRowParams.size());

		// An empty list returns an empty result, leaving nothing to correct.
		if (entryRowParams.isEmpty()) {
			return passParams;
		}

		// 存储金额最大的调整单
		CostAdjustamt maxAmountRow = entryRowParams.get(entryRowParams.size() - 1);
		BigDecimal sumAmount = BigDecimal.ZERO;
		for (CostAdjustamt row : entryRowParams) {
			if (row.getAdjustamt().compareTo(maxAmountRow.getAdjustamt()) > 0) {
				maxAmountRow = row;
			}
			sumAmount = sumAmount.add(row.getAdjustamt());
		}

		// Remainder between the entry's full amount and the sum of rounded parts; it is negative
		// when the rounded parts exceed the total.
		BigDecimal diffAmount = totalAmount.subtract(sumAmount);

		maxAmountRow.setAdjustamt(diffAmount.add(maxAmountRow.getAdjustamt()));

		// Rows whose amount ends at exactly zero after the remainder is applied get zero for this
		// difference type and are not passed on; a row with all differences zero is dropped later.
		// The value set here replaces the one accumulated earlier for this difference type.
		for (CostAdjustamt row : entryRowParams) {
			row.getParam().put(diffField, row.getAdjustamt());
			if (BigDecimal.ZERO.compareTo(row.getAdjustamt()) != 0) {
				passParams.add(row.getParam());
			}
		}
		return passParams;
	}

	/**
	 * 获取拆卸策略和期间的截止日期
	 * @param finishDiffBills 
	 * @param reductStrategy 
	 * @param bizdateMap 
	 */
	private void getReductStrategyAndPeriodDate(List<DynamicObject> finishDiffBills//
			, Map<String, String> reductStrategy, Map<Long, Date> bizdateMap) {
		// The filters use sets, so bills from any mix of orgs, cost accounts and periods can be
		// resolved in one query each.
		Set<Long> orgIds = new HashSet<>(16);
		Set<Long> costAccounts = new HashSet<>(16);
		Set<Long> periods = new HashSet<>(16);
		for (DynamicObject finishDiffBill : finishDiffBills) {
			orgIds.add(finishDiffBill.getLong("org"));
			costAccounts.add(finishDiffBill.getLong("costaccount"));
			periods.add(finishDiffBill.getLong("period"));
		}
		QFilter orgQF = new QFilter("org", "in", orgIds);
		QFilter costAccountQF = new QFilter("costaccount", "in", costAccounts);

		DynamicObject[] sysparams = BusinessDataServiceHelper.load("cad_sysparam"//
				, "org,costaccount,reductstrategy"//
				, new QFilter[] { orgQF, costAccountQF });

		// Keys are org#costaccount id; a later sysparam row with the same key overwrites an
		// earlier one.
		for (DynamicObject sysparam : sysparams) {
			Long orgId = sysparam.getLong("org.id");
			String costAccount = sysparam.getString("costaccount.id");
			String reductstrategy = sysparam.getString("reductstrategy");
			String key = orgId + SPILTSIGN + costAccount;
			reductStrategy.put(key, reductstrategy);
		}
		// Period end dates are merged into the instance map, keeping entries from earlier calls.
		bizdateMap.putAll(PeriodHelper.getEndDateByPeriod(periods));
	}

	/**
	 * 查询入库单对应的库存组织
	 *
	 * @param sourceBill
	 */
	private Map<Long, Long> getStorageOrg(Set<String> sourceBill) {
		Map<Long, Long> storageOrg = new HashMap<>(16);
		Set<Long> ids = new HashSet<>(16);
		for (String bill : sourceBill) {
			String[] bls = bill.split(SPILTSIGN);
			if (bls.length != 11 || "0".equals(bls[6])) {
				continue;
			}
			ids.add(Long.valueOf(bls[6]));
		}
		// 不存在制造入库记录
		if (ids.size() == 0) {
			return storageOrg;
		}
		// 通过批量获取入库单来获取库存组织
		DynamicObjectCollection mftManu = QueryServiceHelper.query("im_mdc_mftmanuinbill", "id,org", //
				new QFilter[] { new QFilter("id", "in", ids) });
		for (DynamicObject manu : mftManu) {
			storageOrg.put(manu.getLong("id"), manu.getLong("org"));
		}
		return storageOrg;
	}

	/**
	 * 获取完工报交数据，并拼接对应的仓位份额
	 *  
	 * @param finishDiffBills
	 * @param invbillInfo
	 * @param costobectVersionMap 
	 *
	 * @return 成本中心#成本对象#仓库#仓位#组织#来源单据#批号#单据编号#分录行号#单据分录ID# = 仓位份额
	 */
	private Map<String, BigDecimal> loadWareHouseRateByFacted(//
			List<DynamicObject> finishDiffBills, Map<String, Object[]> invbillInfo //
			, Map<Long, Long> costobectVersionMap) {
		Map<String, BigDecimal> wareHouseRate = new HashMap<>(16);// 切口维度的仓库份额
		Long orgId = 0L;
		Set<Long> costObjectIds = new HashSet<>(16);
		Set<Long> periods = new HashSet<>(16);
		Long costaccountId = 0L;
		// orgId and costaccountId keep the last bill's values, which is enough because every bill
		// in the list shares them.
		for (DynamicObject unAbsorbDiff : finishDiffBills) {
			orgId = unAbsorbDiff.getLong("org");
			costObjectIds.add(unAbsorbDiff.getLong("costobject"));
			periods.add(unAbsorbDiff.getLong("period"));
			costaccountId = unAbsorbDiff.getLong("costaccount");
		}

		// An empty list leaves orgId at 0, which returns no shares.
		if (CadEmptyUtils.isEmpty(orgId) || costObjectIds.size() == 0) {
			return wareHouseRate;
		}
		// 成本对象对应的BOM版本
		QFilter costObjectF = new QFilter("id", "in", costObjectIds);
		// Side output: fills the caller's BOM-version map, which createDiffRowParam reads for
		// mversion.
		DynamicObjectCollection costObjectVersion = QueryServiceHelper.query("cad_costobject", "id,bomversion", costObjectF.toArray());
		costObjectVersion.forEach(t-> {
			costobectVersionMap.put(t.getLong("id"), t.getLong("bomversion"));
		});
		// 按仓位维度汇总
		// 1、获取当前切口合计产量,2、产量按：成本中心+成本对象+仓库+仓位+组织+来源单据+批号+单据编号+分录行号+单据分录ID分组
		Map<String, BigDecimal> costObjectTotal = new HashMap<>(16);// 成本对象合计产量
		// 成本中心+成本对象+仓库+仓位+组织+来源单据+批号+单据编号+分录行号+单据分录ID维度的产量
		Map<String, BigDecimal> costObjectHouse = new HashMap<>(16);
		String selectFields = "entryentity.costobject.costcenter costcenter,entryentity.costobject AS costobject"
				+ ",entryentity.qty AS qty,warehouse,location,wareinorg,sourcebill,sourcebillentry"//
				+ ",batch as lot,entryentity.costobject.srcbillnumber AS scrbillnum,entryentity.costobject.srcbillrow AS srcbillrow";

		// Grouping on all ten dimensions with qty summed yields one row per distinct share key.
		String groupByFields = "costcenter,costobject,warehouse,location,wareinorg," //
				+ "sourcebill,sourcebillentry,lot,scrbillnum,srcbillrow";
		// 单一期间时按期间的开始日期和结束日期过滤
		QFilter qfOrg = GroupCostHelper.getGroupOrgCostaccountQFilter(//
				orgId, costaccountId, "cad_factnedoutputbill");
		QFilter qfCostObject = new QFilter("entryentity.costobject", "in", costObjectIds);
		// With exactly one period, output is limited to that period's begin and end dates; with
		// several periods no date filter is added.
		if (periods.size() == 1) {
			QFilter filter = new QFilter("id", "in", periods);
			DynamicObject periodTemp = QueryServiceHelper.queryOne("bd_period",
					"id,begindate,enddate", filter.toArray());
			qfOrg.and("bizdate", ">=", periodTemp.getDate("begindate"));
			qfOrg.and("bizdate", "<=", periodTemp.getDate("enddate"));
		}
		DataSet factedOut = QueryServiceHelper.queryDataSet(//
				"kd.macc.sca.common.costcalc.Diff2CostAdjust.getWareHouseRateByFacted" //
				, "cad_factnedoutputbill"//
				, selectFields//
				, new QFilter[] { qfOrg, qfCostObject }//
				, null)//
				.groupBy(groupByFields.split(","))//
				.sum("qty")//
				.finish();
		if (factedOut.isEmpty()) {
			factedOut.close();
			return wareHouseRate;
		}
		
		// 获取入库单分录对应的核算成本记录信息
		DataSet factnedBillCopy = factedOut.copy();// 保存源对象
		
		Set<Long> srcIdset = new HashSet<>(16); 
		for (Row row : factnedBillCopy) {
			srcIdset.add(row.getLong("sourcebillentry"));
		}
		factnedBillCopy.close();
		// Fills the caller's invbillInfo with cost-record data that fillInvBillInfo reads later.
		invbillInfo.putAll(getCalCostRecordInfoByBizEntryId(srcIdset));


		while (factedOut.hasNext()) {
			Row row = factedOut.next();
			BigDecimal qty = row.getBigDecimal("qty");
			// 存储成本对象的合计信息，元素解析时做除数使用
			String key = unionField2Key("costcenter,costobject", row);
			BigDecimal curVal = costObjectTotal.computeIfAbsent(key, s -> BigDecimal.ZERO);
			curVal = curVal.add(qty);
			costObjectTotal.put(key, curVal);
			// 存储关联仓位的权重信息，元素解析时做被除数
			key = unionField2Key("costcenter,costobject,warehouse" //
					+ ",location,wareinorg,sourcebill,lot,scrbillnum,srcbillrow,sourcebillentry"//
					, row);
			// Each ten-field key occurs once after grouping, so this simply records its summed
			// qty.
			costObjectHouse.computeIfAbsent(key, s -> qty);//
		}
		factedOut.close();

		// 生成对应仓位的份额
		for (Map.Entry<String, BigDecimal> totalEntry : costObjectTotal.entrySet()) {
			BigDecimal total = totalEntry.getValue();
			// A total that CadEmptyUtils reports empty is skipped, so its keys get no share and
			// nothing is divided by it.
			if (CadEmptyUtils.isEmpty(total)) {
				continue;
			}
			for (Map.Entry<String, BigDecimal> subEntry : costObjectHouse.entrySet()) {
				// The trailing separator in the total key keeps this prefix match exact.
				if (!subEntry.getKey().startsWith(totalEntry.getKey())) {
					continue;
				}
				// Example: rows of qty 1 and 2 under a total of 3 give shares 0.3333333333 and
				// 0.6666666667, at ten places rounded half-up.
				wareHouseRate.put(subEntry.getKey(), subEntry.getValue().divide(total, DEFAULT_PRECISION, BigDecimal.ROUND_HALF_UP));
			}
		}
		return wareHouseRate;
	}

	/**
	 * 根据入库单分录ID获取核算成本记录信息
	 *
	 * @param costRecordSourceEntryIds 入库单分录ID
	 * @return 成本账簿@入库单分录ID = 核算成本记录信息
	 */
	public static Map<String, Object[]> getCalCostRecordInfoByBizEntryId(Set<Long> costRecordSourceEntryIds){
		
		// Fetches records for the given inbound entry ids across all cost accounts; the cost
		// account then becomes part of each map key.
		QFilter filter = new QFilter("entry.bizbillentryid", "in",costRecordSourceEntryIds);

		String selectField = "costaccount,id,billnumber billno,entry.id as entryid,entry.seq seq,"
				+ "entry.bizbillentryid as srcbillentryid,entry.ecostcenter ecostcenter,"
				+ "storageorgunit,entry.noupdatecalfields noupdatecalfields";

		DataSet ds = QueryServiceHelper.queryDataSet("getCalCostRecord", "cal_costrecord_subentity", selectField,
				filter.toArray(), null);
		Map<String, Object[]> map = Maps.newHashMapWithExpectedSize(10);
		for (Row row : ds) {
			Long srcbillentryid = row.getLong("srcbillentryid");
			//同一个成本账簿下的入库单行有多条记录时取第一条
			map.putIfAbsent(String.format("%s@%s", row.getLong("costaccount"), srcbillentryid)//
					, new Object[] { row.getString("billno"), row.getLong("seq"), row.getLong("id")//
						, row.getLong("entryid"), row.getLong("ecostcenter"), row.getLong("storageorgunit")
						, row.getString("noupdatecalfields") }
			);
		}
		ds.close();
		return map;
	}
	/**
	 * 入库单的单据编号和序号重新取一次
	 *
	 * @param invbillInfo
	 */
	private void loadIvnBillNos(Map<String, Map<String, Object>> invbillInfo) {

		Set<Long> srcEntryIds = new HashSet<>();

		for (Map.Entry<String, Map<String, Object>> entry : invbillInfo.entrySet()) {
			Long entryId = (Long) entry.getValue().get("invbillentryid");
			if (entryId != null) {
				srcEntryIds.add(entryId);
			}
		}
		Map<Long, String> billNos = new HashMap<>();
		Map<Long, Integer> entrySeqs = new HashMap<>();
		QFilter idQf = new QFilter("billentry.id", "in", srcEntryIds);
		try (DataSet dataSet = QueryServiceHelper.queryDataSet(getClass().getName() + ".loadIvnBillNos",
				"im_mdc_mftmanuinbill", "id, billno, billentry.id entryid, billentry.seq seq",
				new QFilter[] { idQf }, null);) {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				Long billId = row.getLong("id");
				Long entryId = row.getLong("entryid");
				String billNo = row.getString("billno");
				Integer seq = row.getInteger("seq");
				billNos.put(billId, billNo);
				entrySeqs.put(entryId, seq);
			}
		}

		for (Map.Entry<String, Map<String, Object>> entry : invbillInfo.entrySet()) {
			Long billId = (Long) entry.getValue().get("invbillid");
			Long entryId = (Long) entry.getValue().get("invbillentryid");
			entry.getValue().put("invbillnum", billNos.get(billId));
			entry.getValue().put("inventryseq", entrySeqs.get(entryId));
		}
	}

	/**
	 * 字段合并为唯一键
	 *
	 * @param fields    字段
	 * @param row       数据行
	 * @return 由当前行指定字段构成的键
	 */
	private String unionField2Key(String fields, Row row) {
		StringBuilder sb = new StringBuilder();
		for (String field : fields.split(",")) {
			// Each value, null included as "null", is followed by "#", so ten fields give a key
			// ending in "#"; splitting it drops the final empty part and leaves ten parts.
			sb.append((Object) row.get(field)).append(SPILTSIGN);
		}
		return sb.toString();
	}

	/**
	 * 获取仓位明细信息
	 *
	 * @param rateKey 键
	 * @return 仓位的明细信息（仓库、仓位、货主、源单、批号等）
	 */
	private Map<String, Object> getDetailInfo(String rateKey) {
		Map<String, Object> result = new HashMap<>(16);
		String[] rateKeyInfos = rateKey.split(SPILTSIGN);
		// A value containing "#" changes the part count, which gives an empty map here.
		if (rateKeyInfos.length != 10) {
			return result;
		}
		// Positions follow the ten-field order used in loadWareHouseRateByFacted; position 4 holds
		// wareinorg and is returned as owner.
		result.put("warehouse", rateKeyInfos[2]);
		result.put("location", rateKeyInfos[3]);
		result.put("owner", rateKeyInfos[4]);
		result.put("sourcebill", rateKeyInfos[5]);
		result.put("lot", rateKeyInfos[6]);
		result.put("srcbillnum", rateKeyInfos[7]);
		result.put("srcbillrow", rateKeyInfos[8]);
		result.put("sourcebillentry", rateKeyInfos[9]);
		return result;
	}

	/**
	 * 标准成本报交的差异类型调整
	 *
	 * @param type 标准成本报交的差异类型
	 * @return 存货核算系统的差异类型
	 */
	private String getDiffType(String type) {
		String diffType = "";
		// Switching on a null string throws NullPointerException, so difftype must be set; codes
		// other than 1, 2 and 3 give an empty field name.
		switch (type) {
		case "1":
			diffType = "ddiff_p";
			break;
		case "2":
			diffType = "ddiff_q";
			break;
		case "3":
			diffType = "ddiff_s";
			break;
		default:
			break;
		}
		return diffType;
	}
}
