/*
 * Holds the quantities and identifiers for one process step of a cost object during cost
 * calculation, in a serializable holder. Nearly all quantity fields start at zero, and their
 * setters ignore null, so a missing value never replaces a number already there. The string
 * overloads for sequence and operation number parse text and fall back to 0 on failure. Qualified
 * and stock quantities are added up per cost object in a two-slot array, and each stock amount is
 * also kept on its own in a separate list map that is created lazily.
 */
package kd.macc.sca.common.costcalc;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ProcessStructInfo implements Serializable{
	
	 
	private static final long serialVersionUID = 1L;
	
	
	private static final Log logger = LogFactory.getLog(ProcessStructInfo.class);
	
	//成本对象Id
	private long  costobjectId;
	
	// 成本中心
	private Long costcenterId;
	
	// 工序明细Id
	private Long processentryid;
	
	//工艺路线Id
	private Long processrouteid;
	
	//工序序列号
	private int processseq;
	
	//工序号
	private int oprno;
	
	// 跨层单据Id
	private Long srcprocessid = 0L;
	// 跨层关联的工序信息
	private List<ProcessStructInfo> relaProcessInfos = null;
	
	//成本对象Id -> [合格数量, 库存数量]
	Map<Long,BigDecimal[]>  costobjectQty = new HashMap<Long,BigDecimal[]>(10) ;
	
	/**
	 * Unlike the other quantities this one stays null until a non-null value is set, so
	 * getStartqty can return null and callers must check for it.
	 */
	private BigDecimal startqty = null;
	 
	//经过本工序累加的流转数量
	private BigDecimal currQty = BigDecimal.ZERO;
			
	//合格产量 ->产成品
	private BigDecimal qualifyqty = BigDecimal.ZERO;
	
	//计划数
	private BigDecimal planqty = BigDecimal.ZERO;
	
	//报废数
	private BigDecimal scrapqty = BigDecimal.ZERO;
	
	//完工数
	private BigDecimal factQty = BigDecimal.ZERO;
	
	//期末数 
	private BigDecimal endqty = BigDecimal.ZERO;
	
	//合格+库存数量
	private BigDecimal sumqty = BigDecimal.ZERO;
	
	//成本对象Id -> 各次累加的库存数量
	Map<Long,List<BigDecimal>>  cbFactQtysMap = null;
	
	//当前工序是否是流转到下阶
	private boolean  carryNextForword = false;
	
	

	

	public long getCostobjectId() {
		return costobjectId;
	}

	public void setCostobjectId(long costobjectId) {
		this.costobjectId = costobjectId;
	}

	public Long getCostcenterId() {
		return costcenterId;
	}

	public void setCostcenterId(Long costcenterId) {
		this.costcenterId = costcenterId;
	}

	public Long getProcessentryid() {
		return processentryid;
	}

	public void setProcessentryid(Long processentryid) {
		this.processentryid = processentryid;
	}

	public Long getProcessrouteid() {
		return processrouteid;
	}

	public void setProcessrouteid(Long processrouteid) {
		this.processrouteid = processrouteid;
	}

	public int getProcessseq() {
		return processseq;
	}

	public void setProcessseq(int processseq) {
		this.processseq = processseq;
	} 
	
	/**
	 * Any parse failure (null, blank, non-numeric or outside the int range) is logged and stores
	 * 0, so "10" gives 10 and "A1" gives 0; set processentryid first so the log line can name the
	 * step.
	 */
	public void setProcessseq(String processseq) {
		int seq = 0;
		try {
			seq = Integer.parseInt(processseq);
		}catch (Exception e) {
			logger.error("工序id{},序列号{},转换int失败{}",processentryid,processseq,e.getMessage());
		}
		this.processseq = seq;
	} 
	public int getOprno() {
		return oprno;
	}

	public void setOprno(int oprno) {
		this.oprno = oprno;
	}
	
	/**
	 * Parses the same way as setProcessseq(String): text that is not a valid int is logged with
	 * the step id and stored as 0.
	 */
	public void setOprno(String oprno) {
		int seq = 0;
		try {
			seq = Integer.parseInt(oprno);
		}catch (Exception e) {
			logger.error("工序id{},工序号{},转换int失败{}",processentryid,oprno,e.getMessage());
		}
		this.oprno = seq;
	}
	

	public BigDecimal getStartqty() {
		return startqty;
	}

	public void setStartqty(BigDecimal startqty) {
		// A null argument leaves the current value alone, so this setter and the other quantity
		// setters cannot clear a field back to null or zero by passing null.
		if(startqty== null) {
			return ;
		}
		this.startqty = startqty;
	}

	public BigDecimal getQualifyqty() {
		return qualifyqty;
	}

	public void setQualifyqty(BigDecimal qualifyqty) {
		
		if(qualifyqty== null) {
			return ;
		}
		this.qualifyqty = qualifyqty;
	}

	public BigDecimal getPlanqty() {
		return planqty;
	}

	public void setPlanqty(BigDecimal planqty) {
		
		if(planqty== null) {
			return ;
		}
		this.planqty = planqty;
	}

	public BigDecimal getScrapqty() {
		return scrapqty;
	}

	public void setScrapqty(BigDecimal scrapqty) {
		if(scrapqty== null) {
			return ;
		}
		this.scrapqty = scrapqty;
	}

	public BigDecimal getFactQty() {
		return factQty;
	}

	public void setFactQty(BigDecimal factQty) {
		if(factQty== null) {
			return ;
		}
		this.factQty = factQty;
	}

	public BigDecimal getEndqty() {
		return endqty;
	}
	
	/**
	 * When isFinishCalc is true the stored endqty is ignored and zero is returned; otherwise this
	 * gives the same result as getEndqty().
	 */
	public BigDecimal getEndqty(boolean isFinishCalc) {
		if(isFinishCalc) {
			//核算到产成品时期末数返回0
			return BigDecimal.ZERO;
		}
		return endqty;
	}

	public void setEndqty(BigDecimal endqty) {
		if(endqty==null) {
			return;
		}
		this.endqty = endqty;
	}

	public BigDecimal getCurrQty() {
		return currQty;
	}

	public void setCurrQty(BigDecimal currQty) {
		if(currQty == null) {
			return ;
		}
		this.currQty = currQty;
	}

	

	/**
	 * Returns the live map, so changes made by the caller change this object's accumulated totals.
	 */
	public Map<Long, BigDecimal[]> getCostobjectQty() {
		return costobjectQty;
	}

	public boolean isCarryNextForword() {
		return carryNextForword;
	}

	public void setCarryNextForword(boolean carryNextForword) {
		this.carryNextForword = carryNextForword;
	}

	public BigDecimal getSumqty() {
		return sumqty;
	}

	public void setSumqty(BigDecimal sumqty) {
		if(sumqty== null) {
			return ;
		}
		this.sumqty = sumqty;
	}

	public void addCostobjectQualifyQty(Long costobjectId,BigDecimal qty) {
	   
	   // The first call for a cost object creates {0, 0}; slot 0 holds qualified quantity and slot
	   // 1 holds stock quantity.
	   BigDecimal[]  qtys = costobjectQty.computeIfAbsent(costobjectId, t-> {
		   return new  BigDecimal[] {BigDecimal.ZERO,BigDecimal.ZERO};
	   });
	   // Adds to the existing total, so adding 3 and then 2 for the same id gives [5, 0]; a null
	   // qty throws NullPointerException from BigDecimal.add.
	   qtys[0]=qtys[0].add(qty);
	   
   }
	
   public void addCostobjectStockQty(Long costobjectId,BigDecimal qty) {
	   BigDecimal[]  qtys = costobjectQty.computeIfAbsent(costobjectId, t-> {
		   return new  BigDecimal[] {BigDecimal.ZERO,BigDecimal.ZERO};
	   });
	   // Stock goes into slot 1 of the same array used for qualified quantity, so both totals for
	   // a cost object stay together.
	   qtys[1]=qtys[1].add(qty);
	   
	   // The map is created only here or through the setter, so getCbFactQtysMap returns null
	   // until the first stock quantity is added.
	   if(cbFactQtysMap==null) {
		   cbFactQtysMap = new HashMap<>(10);
	   }
	   // Each amount is also kept on its own: adding stock 4 and then 6 gives a total of 10 in
	   // slot 1 and the list [4, 6].
	   cbFactQtysMap.computeIfAbsent(costobjectId, t-> {
		   return new ArrayList<BigDecimal>(10);
	   }).add(qty);
   }
	
	public Long getSrcprocessid() {
		return srcprocessid;
	}

	public void setSrcprocessid(Long srcprocessid) {
		this.srcprocessid = srcprocessid;
	}

	public List<ProcessStructInfo> getRelaProcessInfos() {
		return relaProcessInfos;
	}

	public void setRelaProcessInfos(List<ProcessStructInfo> relaProcessInfos) {
		this.relaProcessInfos = relaProcessInfos;
	}
	
	
	

	public Map<Long, List<BigDecimal>> getCbFactQtysMap() {
		return cbFactQtysMap;
	}

	public void setCbFactQtysMap(Map<Long, List<BigDecimal>> cbFactQtysMap) {
		this.cbFactQtysMap = cbFactQtysMap;
	}

	/**
	 * The text leaves out srcprocessid, relaProcessInfos and cbFactQtysMap.
	 */
	@Override
	public String toString() {
		return "ProcessStructInfo [costobjectId=" + costobjectId + ", costcenterId=" + costcenterId + ", processentryid="
				+ processentryid + ", processrouteid=" + processrouteid + ", processseq=" + processseq + ", oprno="
				+ oprno + ", costobjectQty=" + costobjectQty + ", startqty=" + startqty + ", currQty=" + currQty
				+ ", qualifyqty=" + qualifyqty + ", planqty=" + planqty + ", scrapqty=" + scrapqty + ", factQty="
				+ factQty + ", endqty=" + endqty + ", sumqty=" + sumqty + ", carryNextForword=" + carryNextForword + "]";
	}

}
