/*
 * Checks how CalcResultMfgEntryRow records where its values came from. The first two tests add
 * infos with addTaskValInfo, read the joined text from getMfgSourceInfo, and check which ids,
 * values and target field names appear in it. The last two check the 2000-character cut on that
 * text and the row's ORM columns and amount sums.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.metadata.DataEntityPropertyCollection;

class CalcResultMfgEntryRowTest {

    @Test
    void sourceInfoListsTheInfosOfEachField() {
        CalcResultMfgEntryRow row = new CalcResultMfgEntryRow();
        // The fourth argument is the target field name that clearTaskValInfos and
        // addAllTaskValInfos select infos by.
        row.addTaskValInfo("sca_bill", "101", "amount", "fpdstartamt", new BigDecimal("1.5"));
        row.addTaskValInfo("sca_bill", "102", "qty", "fpdcurrqty", new BigDecimal("2"));
        String info = row.getMfgSourceInfo();
        assertTrue(info.contains("101") && info.contains("1.5") && info.contains("fpdstartamt"), info);
        assertTrue(info.contains("102") && info.contains("fpdcurrqty"), info);
        // A blank name clears nothing, so the text stays exactly as it was.
        row.clearTaskValInfos(" ");
        assertEquals(info, row.getMfgSourceInfo());
        // Clearing by target field drops only the infos stored under fpdstartamt, so id 101 goes
        // and 102 stays.
        row.clearTaskValInfos("fpdstartamt");
        assertFalse(row.getMfgSourceInfo().contains("101"));
        assertTrue(row.getMfgSourceInfo().contains("102"));
    }

    @Test
    void addAllCopiesOnlyTheNamedFieldUnderTheNewTarget() {
        CalcResultMfgEntryRow src = new CalcResultMfgEntryRow();
        src.addTaskValInfo("sca_bill", "101", "amount", "fpdstartamt", new BigDecimal("1.5"));
        src.addTaskValInfo("sca_bill", "102", "qty", "fpdcurrqty", new BigDecimal("2"));
        CalcResultMfgEntryRow row = new CalcResultMfgEntryRow();
        // Only infos under fpdstartamt are copied, and they are stored under fpdendamt with their
        // bill, id, source field and value kept, so neither 102 nor the old name fpdstartamt
        // appears.
        row.addAllTaskValInfos(src, "fpdstartamt", "fpdendamt");
        String info = row.getMfgSourceInfo();
        assertTrue(info.contains("sca_bill") && info.contains("101") && info.contains("amount")
                && info.contains("fpdendamt") && info.contains("1.5"), info);
        assertFalse(info.contains("102") || info.contains("fpdstartamt"), info);
        // With no new name given, infos are copied under their own field name, so fpdcurrqty
        // brings in id 102.
        row.addAllTaskValInfos(src, "fpdcurrqty");
        assertTrue(row.getMfgSourceInfo().contains("102"));
    }

    @Test
    void sourceInfoIsCutAt2000Characters() {
        CalcResultMfgEntryRow row = new CalcResultMfgEntryRow();
        // A 2500-character value is cut to its first 2000 characters.
        row.setMfgSourceInfo("x".repeat(2500));
        assertEquals("x".repeat(2000), row.getMfgSourceInfo());
    }

    @Test
    void columnsAndAmounts() {
        DataEntityPropertyCollection properties = CalcResultMfgEntryRow.getDataEntityType().getProperties();
        // The row type has 19 columns, counted from its annotated getters. MfgSourceInfo is one of
        // them; no pre-total difference quantity or amount column exists.
        assertEquals(19, properties.size());
        assertNotNull(properties.get("MfgSourceInfo"));
        assertNull(properties.get("MfgPreTotalDiffQty"));
        assertNull(properties.get("MfgPreTotalDiffAmt"));
        CalcResultMfgEntryRow row = new CalcResultMfgEntryRow();
        row.addMfgPdStartAmt(new BigDecimal("10"));
        row.addMfgPdStartAmt(new BigDecimal("2.5"));
        // A null addend is skipped rather than throwing, so the sum stays 10 + 2.5 = 12.5.
        row.addMfgPdStartAmt(null);
        assertEquals(new BigDecimal("12.5"), row.getMfgPdStartAmt());
    }
}
