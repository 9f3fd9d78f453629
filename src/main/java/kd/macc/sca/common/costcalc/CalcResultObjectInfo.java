/*
 * Gathers per-cost-object figures during cost calculation: identifiers such as cost object,
 * material, version, auxiliary property, cost center and manufacturing org, plus quantity totals
 * that callers build up through add methods. Each add method sums into a field that starts at zero
 * and skips a null argument, so the totals never become null. The cost object and cost center keep
 * the first value set while the current one counts as empty. getEndQty derives the ending quantity
 * from the start, plan and finish totals.
 */
package kd.macc.sca.common.costcalc;

import java.io.Serializable;
import java.math.BigDecimal;

import kd.macc.cad.common.utils.CadEmptyUtils;

public class CalcResultObjectInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long costObjectId;
    private long materialId;
    private long matversion;
    private long auxpty;
    private BigDecimal weight = BigDecimal.ZERO;
    private String bizStatus = "A";
    private Long productgroupId;
    private long costCenterId;
    private Long manuorgId = null;

    private BigDecimal startQty = BigDecimal.ZERO;
    private BigDecimal stdQty = BigDecimal.ZERO;
    private BigDecimal totalQty = BigDecimal.ZERO;
    private BigDecimal planQty = BigDecimal.ZERO;
    private BigDecimal finishQty = BigDecimal.ZERO;

    private BigDecimal mfgStartQty = BigDecimal.ZERO;
    private BigDecimal mfgStartAmt = BigDecimal.ZERO;

    private BigDecimal totalDiffQty = BigDecimal.ZERO;
    private BigDecimal totalDiffAmt = BigDecimal.ZERO;
    private String productType = "C";//C产品P半成品

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public long getCostCenterId() {
        return costCenterId;
    }

    public void setCostCenterId(long costCenterId) {
        // Takes effect only while CadEmptyUtils.isEmpty reports the current id as empty; once a
        // value is accepted, later calls are ignored, so the first one to be set wins.
        if (CadEmptyUtils.isEmpty(this.costCenterId)) {
            this.costCenterId = costCenterId;
        }
    }

    public BigDecimal getStartQty() {
        return startQty;
    }

    /**
     * Returns the argument passed in, not the new total; a null argument leaves the total
     * unchanged because addBigDecimal returns the current value. The other quantity add methods
     * here behave the same way.
     */
    public BigDecimal addStartQty(BigDecimal startQty) {
        this.startQty = addBigDecimal(this.startQty, startQty);
        return startQty;
    }

    public BigDecimal getStdQty() {
        return stdQty;
    }

    public BigDecimal addStdQty(BigDecimal stdQty) {
        this.stdQty = addBigDecimal(this.stdQty, stdQty);
        return stdQty;
    }

    public BigDecimal getTotalQty() {
        return totalQty;
    }

    public BigDecimal addTotalQty(BigDecimal totalQty) {
        this.totalQty = addBigDecimal(this.totalQty, totalQty);
        return totalQty;
    }

    public BigDecimal getPlanQty() {
        return planQty;
    }

    public BigDecimal addPlanQty(BigDecimal planQty) {
        this.planQty = addBigDecimal(this.planQty, planQty);
        return planQty;
    }

    public BigDecimal getFinishQty() {
        return finishQty;
    }

    public BigDecimal addFinishQty(BigDecimal finishQty) {
        this.finishQty = addBigDecimal(this.finishQty, finishQty);
        return finishQty;
    }

    public long getCostObjectId() {
        return costObjectId;
    }

    public void setCostObjectId(long costObjectId) {
        if (CadEmptyUtils.isEmpty(this.costObjectId)) {
            this.costObjectId = costObjectId;
        }
    }

    public BigDecimal getTotalDiffQty() {
        return totalDiffQty;
    }

    public BigDecimal getTotalDiffAmt() {
        return totalDiffAmt;
    }

    /**
     * Skips null before adding, so the total diff and manufacturing start totals also only grow by
     * real values.
     */
    public void addTotalDiffQty(BigDecimal totalDiffQty) {
        if (totalDiffQty != null) {
            this.totalDiffQty = addBigDecimal(this.totalDiffQty, totalDiffQty);
        }
    }

    public void addTotalDiffAmt(BigDecimal totalDiffAmt) {
        if (totalDiffAmt != null) {
            this.totalDiffAmt = addBigDecimal(this.totalDiffAmt, totalDiffAmt);
        }
    }

    public BigDecimal getMfgStartQty() {
        return mfgStartQty;
    }

    public void addMfgStartQty(BigDecimal mfgStartQty) {
        if (mfgStartQty != null) {
            this.mfgStartQty = addBigDecimal(this.mfgStartQty, mfgStartQty);
        }
    }

    public BigDecimal getMfgStartAmt() {
        return mfgStartAmt;
    }

    public void addMfgStartAmt(BigDecimal mfgStartAmt) {
        if (mfgStartAmt != null) {
            this.mfgStartAmt = addBigDecimal(this.mfgStartAmt, mfgStartAmt);
        }
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getBizStatus() {
        return bizStatus;
    }

    public void setBizStatus(String bizStatus) {
        this.bizStatus = bizStatus;
    }

    public Long getProductgroupId() {
        return productgroupId;
    }

    public void setProductgroupId(Long productgroupId) {
        this.productgroupId = productgroupId;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    private BigDecimal addBigDecimal(BigDecimal d1, BigDecimal d2) {
        if (d1 == null && d2 == null) {
            return BigDecimal.ZERO;
        }
        if (d1 == null) {
            return d2;
        }
        if (d2 == null) {
            return d1;
        }
        return d1.add(d2);
    }

    public BigDecimal getEndQty() {
        // Ending quantity is start plus plan minus finish; for example start 10, plan 5 and finish
        // 12 give 3. The result can be negative when finish exceeds the other two.
        return startQty.add(planQty).subtract(finishQty);
    }
    
    public BigDecimal getEndQty(boolean isFinishCalc) {
    	// When isFinishCalc is true the ending quantity is forced to zero whatever the totals are;
    	// otherwise it matches getEndQty().
    	if(isFinishCalc) {
    		return BigDecimal.ZERO;
    	}else {
    		return startQty.add(planQty).subtract(finishQty);
    	}
    }

    public Long getManuorgId() {
        return manuorgId;
    }

    public void setManuorgId(Long manuorgId) {
        this.manuorgId = manuorgId;
    }

    @Override
    public String toString() {
        return "CalcResultObjectInfo [costObjectId=" + costObjectId + ", materialId=" + materialId + ", weight="
                + weight + ", bizStatus=" + bizStatus + ", productgroupId=" + productgroupId + ", costCenterId="
                + costCenterId + ", startQty=" + startQty + ", stdQty=" + stdQty + ", totalQty=" + totalQty
                + ", planQty=" + planQty + ", finishQty=" + finishQty + ", totalDiffQty=" + totalDiffQty
                + ", totalDiffAmt=" + totalDiffAmt + ", productType=" + productType + "]";
    }

	public long getMatversion() {
		return matversion;
	}

	public void setMatversion(Long matversion) {
		// A null version is stored as 0, because the field is a primitive long and unboxing null
		// would throw.
		if(matversion == null){
            matversion = 0L;
        }
		this.matversion = matversion;
	}

	public long getAuxpty() {
		return auxpty;
	}

	public void setAuxpty(Long auxpty) {
		// A null auxiliary property is likewise stored as 0 before it is unboxed into the
		// primitive field.
		if(auxpty == null){
            auxpty = 0L;
        }
		this.auxpty = auxpty;
	}




}
