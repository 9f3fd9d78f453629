/*
 * Holds one row of step-wise manufacturing-cost results for an ORM that maps the class to table
 * T_SCA_UNABSORBENTRY, with each annotated getter naming its column. The quantity and amount pairs
 * for period start, current, end, period difference, total difference and previous total
 * difference all start at zero. Setters skip null and add methods sum onto the current value, so
 * these fields never hold null. The row also keeps a list of source-to-target value records.
 * Reading the source-info column rebuilds its text from that list and cuts it to 2000 characters,
 * so records added before the row is written end up in the stored text.
 */
package kd.macc.sca.common.costcalc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 分步制造费用结果
 * 
 */
@DataEntityTypeAttribute(tableName = "T_SCA_UNABSORBENTRY", dbRouteKey = "cal")
public class CalcResultMfgEntryRow {

    /**
     * Primary key of the row, mapped to fentryid; id holds fid, the key of the parent record this
     * entry belongs to.
     */
    private long entryId;
    private long id;
    private int seq;
    private String type;

    private long costObjectId;
    private String productType;

    private long mfgElement;
    private long mfgSubElement;
    private BigDecimal mfgPdStartQty = BigDecimal.ZERO;
    private BigDecimal mfgPdStartAmt = BigDecimal.ZERO;
    private BigDecimal mfgPdCurrQty = BigDecimal.ZERO;
    private BigDecimal mfgPdCurrAmt = BigDecimal.ZERO;
    private BigDecimal mfgPdEndQty = BigDecimal.ZERO;
    private BigDecimal mfgPdEndAmt = BigDecimal.ZERO;
    private BigDecimal mfgPdDiffQty = BigDecimal.ZERO;
    private BigDecimal mfgPdDiffAmt = BigDecimal.ZERO;
    private BigDecimal mfgTotalDiffQty = BigDecimal.ZERO;
    private BigDecimal mfgTotalDiffAmt = BigDecimal.ZERO;
    private BigDecimal mfgPreTotalDiffQty = BigDecimal.ZERO;
    private BigDecimal mfgPreTotalDiffAmt = BigDecimal.ZERO;

    /**
     * Text for the fsourceinfo column; it is overwritten from takeValInfos whenever that list is
     * non-empty and the getter is called.
     */
    private String mfgSourceInfo;

    /**
     * Records of which source bill field fed which target field of this row, and with what value;
     * one row may gather many of them per target field.
     */
    private List<TakeValInfo> takeValInfos = new ArrayList<>();
    /**
     * Built once when the class loads, from the property attributes on the getters, and shared by
     * every instance through getDataEntityType.
     */
    private static final IDataEntityType dataEntityType = OrmUtils.getDataEntityType(CalcResultMfgEntryRow.class);

    @SimplePropertyAttribute(alias = "fentryid", dbType = java.sql.Types.BIGINT, isPrimaryKey = true)
    public long getEntryId() {
        return entryId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    @SimplePropertyAttribute(alias = "fid", dbType = java.sql.Types.BIGINT)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @SimplePropertyAttribute(alias = "fseq", dbType = java.sql.Types.INTEGER)
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @SimplePropertyAttribute(alias = "ftype", dbType = java.sql.Types.CHAR)
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @SimplePropertyAttribute(alias = "felementid", dbType = java.sql.Types.BIGINT)
    public long getMfgElement() {
        return mfgElement;
    }

    public void setMfgElement(long mfgElement) {
        this.mfgElement = mfgElement;
    }

    @SimplePropertyAttribute(alias = "fsubelementid", dbType = java.sql.Types.BIGINT)
    public long getMfgSubElement() {
        return mfgSubElement;
    }

    public void setMfgSubElement(long mfgSubElement) {
        this.mfgSubElement = mfgSubElement;
    }

    @SimplePropertyAttribute(alias = "fpdstartqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdStartQty() {
        return mfgPdStartQty;
    }

    /**
     * Null is ignored, so the field keeps its previous value (zero at first) instead of becoming
     * null; each decimal setter below follows this rule.
     */
    public void setMfgPdStartQty(BigDecimal mfgPdStartQty) {
        if (mfgPdStartQty != null) {
            this.mfgPdStartQty = mfgPdStartQty;
        }
    }

    @SimplePropertyAttribute(alias = "fpdstartamt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdStartAmt() {
        return mfgPdStartAmt;
    }

    public void setMfgPdStartAmt(BigDecimal mfgPdStartAmt) {
        if (mfgPdStartAmt != null) {
            this.mfgPdStartAmt = mfgPdStartAmt;
        }
    }

    /**
     * Adds onto the running value instead of replacing it, so repeated calls total the inputs: 3
     * then 4 gives 7. A null argument leaves the value unchanged.
     */
    public void addMfgPdStartAmt(BigDecimal mfgPdStartAmt) {
        if (mfgPdStartAmt != null) { this.mfgPdStartAmt = addBigDecimal(this.mfgPdStartAmt, mfgPdStartAmt); }
    }

    @SimplePropertyAttribute(alias = "fpdcurrqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdCurrQty() {
        return mfgPdCurrQty;
    }

    public void addMfgPdCurrQty(BigDecimal mfgPdCurrQty) {
        if (mfgPdCurrQty != null) { this.mfgPdCurrQty = addBigDecimal(this.mfgPdCurrQty, mfgPdCurrQty); }
    }

    public void setMfgPdCurrQty(BigDecimal mfgPdCurrQty) {
        if (mfgPdCurrQty != null) {
            this.mfgPdCurrQty = mfgPdCurrQty;
        }
    }

    @SimplePropertyAttribute(alias = "fpdcurramt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdCurrAmt() {
        return mfgPdCurrAmt;
    }

    public void addMfgPdCurrAmt(BigDecimal mfgPdCurrAmt) {
        if (mfgPdCurrAmt != null) { this.mfgPdCurrAmt = addBigDecimal(this.mfgPdCurrAmt, mfgPdCurrAmt); }
    }

    public void setMfgPdCurrAmt(BigDecimal mfgPdCurrAmt) {
        if (mfgPdCurrAmt != null) {
            this.mfgPdCurrAmt = mfgPdCurrAmt;
        }
    }

    @SimplePropertyAttribute(alias = "fpdendqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdEndQty() {
        return mfgPdEndQty;
    }

    public void addMfgPdEndQty(BigDecimal mfgPdEndQty) {
        if (mfgPdEndQty != null) { this.mfgPdEndQty = addBigDecimal(this.mfgPdEndQty, mfgPdEndQty); }
    }

    public void setMfgPdEndQty(BigDecimal mfgPdEndQty) {
        if (mfgPdEndQty != null) {
            this.mfgPdEndQty = mfgPdEndQty;
        }
    }

    @SimplePropertyAttribute(alias = "fpdendamt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdEndAmt() {
        return mfgPdEndAmt;
    }

    public void addMfgPdEndAmt(BigDecimal mfgPdEndAmt) {
        if (mfgPdEndAmt != null) { this.mfgPdEndAmt = addBigDecimal(this.mfgPdEndAmt, mfgPdEndAmt); }
    }

    public void setMfgPdEndAmt(BigDecimal mfgPdEndAmt) {
        if (mfgPdEndAmt != null) {
            this.mfgPdEndAmt = mfgPdEndAmt;
        }
    }

    @SimplePropertyAttribute(alias = "fpddiffqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdDiffQty() {
        return mfgPdDiffQty;
    }

    public void addMfgPdDiffQty(BigDecimal mfgPdDiffQty) {
        if (mfgPdDiffQty != null) { this.mfgPdDiffQty = addBigDecimal(this.mfgPdDiffQty, mfgPdDiffQty); }
    }

    public void setMfgPdDiffQty(BigDecimal mfgPdDiffQty) {
        if (mfgPdDiffQty != null) {
            this.mfgPdDiffQty = mfgPdDiffQty;
        }
    }

    @SimplePropertyAttribute(alias = "fpddiffamt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgPdDiffAmt() {
        return mfgPdDiffAmt;
    }

    public void addMfgPdDiffAmt(BigDecimal mfgPdDiffAmt) {
        if (mfgPdDiffAmt != null) { this.mfgPdDiffAmt = addBigDecimal(this.mfgPdDiffAmt, mfgPdDiffAmt); }
    }

    public void setMfgPdDiffAmt(BigDecimal mfgPdDiffAmt) {
        if (mfgPdDiffAmt != null) {
            this.mfgPdDiffAmt = mfgPdDiffAmt;
        }
    }

    @SimplePropertyAttribute(alias = "ftotaldiffqty", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgTotalDiffQty() {
        return mfgTotalDiffQty;
    }

    public void addMfgTotalDiffQty(BigDecimal mfgTotalDiffQty) {
        if (mfgTotalDiffQty != null) { this.mfgTotalDiffQty = addBigDecimal(this.mfgTotalDiffQty, mfgTotalDiffQty); }
    }

    public void setMfgTotalDiffQty(BigDecimal mfgTotalDiffQty) {
        if (mfgTotalDiffQty != null) {
            this.mfgTotalDiffQty = mfgTotalDiffQty;
        }
    }

    @SimplePropertyAttribute(alias = "ftotaldiffamt", dbType = java.sql.Types.DECIMAL)
    public BigDecimal getMfgTotalDiffAmt() {
        return mfgTotalDiffAmt;
    }

    public void addMfgTotalDiffAmt(BigDecimal mfgTotalDiffAmt) {
        if (mfgTotalDiffAmt != null) { this.mfgTotalDiffAmt = addBigDecimal(this.mfgTotalDiffAmt, mfgTotalDiffAmt); }
    }

    public void setMfgTotalDiffAmt(BigDecimal mfgTotalDiffAmt) {
        if (mfgTotalDiffAmt != null) {
            this.mfgTotalDiffAmt = mfgTotalDiffAmt;
        }
    }

    /**
     * Reading this value has a side effect: the stored text is first replaced by the joined value
     * records if there are any, then null becomes "" and anything of 2000 characters or more comes
     * back as its first 2000.
     */
    @SimplePropertyAttribute(alias = "fsourceinfo", dbType = java.sql.Types.VARCHAR)
    public String getMfgSourceInfo() {
        // Must run before the null and length checks so that the length limit applies to the
        // rebuilt text.
        rebuildSourceInfo();

        if (mfgSourceInfo == null) {
            mfgSourceInfo = "";
        }

        // the column holds at most 2000 characters
        if (mfgSourceInfo.length() >= 2000) {
            // Only the returned value is cut; the field keeps its full text, so toString can show
            // more than the database receives.
            return mfgSourceInfo.substring(0, 2000);
        }
        return mfgSourceInfo;
    }

    @SimplePropertyAttribute(alias = "fmfgobjid", dbType = java.sql.Types.BIGINT)
    public long getCostObjectId() {
        return costObjectId;
    }

    public void setCostObjectId(long costObjectId) {
        this.costObjectId = costObjectId;
    }

    @SimplePropertyAttribute(alias = "fmfgprotype", dbType = java.sql.Types.CHAR)
    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setMfgSourceInfo(String mfgSourceInfo) {
        this.mfgSourceInfo = mfgSourceInfo;
    }

    /**
     * Unlike most of the decimal pairs, the previous total difference getters carry no property
     * attribute, so these values exist only in memory and are not part of the mapped row.
     */
    public BigDecimal getMfgPreTotalDiffQty() {
        return mfgPreTotalDiffQty;
    }

    public void setMfgPreTotalDiffQty(BigDecimal mfgPreTotalDiffQty) {
        if (mfgPreTotalDiffQty != null) { this.mfgPreTotalDiffQty = mfgPreTotalDiffQty; }
    }

    public BigDecimal getMfgPreTotalDiffAmt() {
        return mfgPreTotalDiffAmt;
    }

    public void setMfgPreTotalDiffAmt(BigDecimal mfgPreTotalDiffAmt) {
        if (mfgPreTotalDiffAmt != null) { this.mfgPreTotalDiffAmt = mfgPreTotalDiffAmt; }
    }



    /**
     * Returns the entity type computed from this class's annotations, for callers that need the
     * ORM metadata to read or write these rows.
     */
    public static IDataEntityType getDataEntityType() {
        return dataEntityType;
    }

    /**
     * 多对多存取值
     */
    static class TakeValInfo {
        /**
         * One source-to-target record: srcBill and srcBillId identify the source bill, srcField
         * the field read from it, targetField the field of the row it fed, and value the amount
         * carried over.
         */
        private String srcBill;
        private String srcBillId;
        private String srcField;
        private String targetField;
        private BigDecimal value;

        /**
         * Factory that sets all five fields in one call; no argument is checked, so nulls are kept
         * and print as "null" in toString.
         */
        public static TakeValInfo create(String srcBill, String srcBillId, String srcField, String targetField, BigDecimal value) {
            TakeValInfo info = new TakeValInfo();
            info.setSrcBill(srcBill);
            info.setSrcBillId(srcBillId);
            info.setSrcField(srcField);
            info.setTargetField(targetField);
            info.setValue(value);
            return info;
        }

        public String getSrcBill() {
            return srcBill;
        }

        public void setSrcBill(String srcBill) {
            this.srcBill = srcBill;
        }

        public String getSrcBillId() {
            return srcBillId;
        }

        public void setSrcBillId(String srcBillId) {
            this.srcBillId = srcBillId;
        }

        public String getSrcField() {
            return srcField;
        }

        public void setSrcField(String srcField) {
            this.srcField = srcField;
        }

        public String getTargetField() {
            return targetField;
        }

        public void setTargetField(String targetField) {
            this.targetField = targetField;
        }

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Formats as srcBill(srcBillId).srcField->targetField=value; for example bill "B", id
            // "9", field "amt", target "pdcurramt" and value 5 give B(9).amt->pdcurramt=5.
            sb.append(srcBill).append('(').append(srcBillId).append(").").append(srcField);
            sb.append("->").append(targetField).append('=').append(value);
            return sb.toString();
        }
    }

    /**
     * Appends a new record without checking for duplicates, so adding the same source twice yields
     * two records and two entries in the source text.
     */
    public void addTaskValInfo(String srcBill, String srcBillId, String srcField, String targetField, BigDecimal value) {
        takeValInfos.add(TakeValInfo.create(srcBill, srcBillId, srcField, targetField, value));
    }

    /**
     * Copies the source row's records for targetField while keeping the same target field name.
     */
    public void addAllTaskValInfos(CalcResultMfgEntryRow srcRow, String targetField) {
        addAllTaskValInfos(srcRow, targetField, targetField);
    }

    /**
     * Copies srcRow's infos of target field srcField into this row as infos of targetField.
     */
    public void addAllTaskValInfos(CalcResultMfgEntryRow srcRow, String srcField, String targetField) {
        // Only records whose target field equals srcField are copied. Each copy keeps its bill,
        // bill id, source field and value, and is relabelled with this row's targetField. For
        // example, a record with target "endamt" copied with srcField "endamt" and targetField
        // "startamt" becomes a record with target "startamt".
        for (TakeValInfo info : srcRow.takeValInfos) {
            if (StringUtils.equals(srcField, info.getTargetField())) {
                addTaskValInfo(info.getSrcBill(), info.getSrcBillId(), info.getSrcField(), targetField, info.getValue());
            }
        }
    }

    /**
     * Removes every record; the last text built from them stays in mfgSourceInfo until new records
     * replace it or setMfgSourceInfo is called.
     */
    public void clearTaskValInfos() {
        takeValInfos.clear();
    }

    public void clearTaskValInfos(String targetField) {
        // A blank target field removes nothing, rather than matching records whose target field is
        // blank.
        if (StringUtils.isBlank(targetField)) { return; }

        int count = takeValInfos.size();
        // Walking from the end means removing index i never shifts the positions of the records
        // still to be checked.
        for (int i = count - 1; i >= 0; i--) {
            TakeValInfo info = takeValInfos.get(i);
            if (StringUtils.equals(targetField, info.getTargetField())) {
                takeValInfos.remove(i);
            }
        }
    }

    /**
     * Where the row holds infos, the source info becomes their texts; otherwise it stays as set.
     */
    private void rebuildSourceInfo() {
        // With no records the text set by setMfgSourceInfo, or the last rebuilt text, is kept;
        // otherwise it becomes all record texts joined by ";" in the order they were added.
        if (!takeValInfos.isEmpty()) {
            mfgSourceInfo = takeValInfos.stream().map(TakeValInfo::toString).collect(Collectors.joining(";"));
        }
    }

    /**
     * Treats null as absent: both null gives zero, one null gives the other operand, otherwise the
     * plain sum.
     */
    private BigDecimal addBigDecimal(BigDecimal d1, BigDecimal d2) {
        if (d1 == null && d2 == null) { return BigDecimal.ZERO; }
        if (d1 == null) { return d2; }
        if (d2 == null) { return d1; }
        return d1.add(d2);
    }

    @Override
    public String toString() {
        return "CalcResultMfgEntryRow [entryId=" + entryId + ", id=" + id + ", seq=" + seq + ", type=" + type
                + ", costObjectId=" + costObjectId + ", productType=" + productType + ", mfgElement=" + mfgElement
                + ", mfgSubElement=" + mfgSubElement + ", mfgPdStartQty=" + mfgPdStartQty + ", mfgPdStartAmt="
                + mfgPdStartAmt + ", mfgPdCurrQty=" + mfgPdCurrQty + ", mfgPdCurrAmt=" + mfgPdCurrAmt
                + ", mfgPdEndQty=" + mfgPdEndQty + ", mfgPdEndAmt=" + mfgPdEndAmt + ", mfgPdDiffQty=" + mfgPdDiffQty
                + ", mfgPdDiffAmt=" + mfgPdDiffAmt + ", mfgTotalDiffQty=" + mfgTotalDiffQty + ", mfgTotalDiffAmt="
                + mfgTotalDiffAmt + ", mfgPreTotalDiffQty=" + mfgPreTotalDiffQty + ", mfgPreTotalDiffAmt="
                + mfgPreTotalDiffAmt + ", mfgSourceInfo=" + mfgSourceInfo + "]";
    }

}
