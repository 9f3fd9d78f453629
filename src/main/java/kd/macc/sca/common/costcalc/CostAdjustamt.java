/*
 * A value holder for one difference amount's share in one warehouse slot. It is filled once
 * through the constructor, and afterwards only the sent amount can be replaced. Only that amount
 * and the parameter row can be read back; the raw amount, share rate and precision are stored but
 * not exposed.
 */
package kd.macc.sca.common.costcalc;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 按仓位份额分配的差异额：一条差异分录在一个仓位份额下的金额
 */
public class CostAdjustamt {

	// 未按精度处理的金额
	private BigDecimal amount;
	// 按精度处理后推送的金额
	private BigDecimal adjustamt;
	// 所在的成本调整单参数行
	private Map<String, Object> param;
	// 仓位份额
	private BigDecimal houseRate;
	// 金额精度
	private int amtprecision;

	public CostAdjustamt(BigDecimal amount, BigDecimal adjustamt, Map<String, Object> param, BigDecimal houseRate,
			int amtprecision) {
		this.amount = amount;
		this.adjustamt = adjustamt;
		this.param = param;
		this.houseRate = houseRate;
		this.amtprecision = amtprecision;
	}

	public BigDecimal getAdjustamt() {
		return adjustamt;
	}

	public void setAdjustamt(BigDecimal adjustamt) {
		this.adjustamt = adjustamt;
	}

	public Map<String, Object> getParam() {
		return param;
	}
}
