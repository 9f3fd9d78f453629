/*
 * Checks that CalcResultObjectInfo keeps the first nonzero id it is given and that its quantity
 * adders add up into an end quantity.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class CalcResultObjectInfoTest {

    @Test
    void idsAreTakenOnlyWhileEmpty() {
        CalcResultObjectInfo info = new CalcResultObjectInfo();
        // Zero counts as empty, so 7 is taken next and 8 is ignored; the cost object id likewise
        // keeps its first value, 5.
        info.setCostCenterId(0L);
        info.setCostCenterId(7L);
        info.setCostCenterId(8L);
        info.setCostObjectId(5L);
        info.setCostObjectId(6L);
        assertEquals(7L, info.getCostCenterId());
        assertEquals(5L, info.getCostObjectId());
    }

    @Test
    void quantitiesAddUpAndGiveTheEndQuantity() {
        CalcResultObjectInfo info = new CalcResultObjectInfo();
        assertEquals(new BigDecimal("10"), info.addStartQty(new BigDecimal("10")));
        // addStartQty returns the running total; a null addend returns null and leaves the total
        // at 10.
        assertNull(info.addStartQty(null));
        info.addPlanQty(new BigDecimal("40"));
        info.addFinishQty(new BigDecimal("55"));
        assertEquals(new BigDecimal("10"), info.getStartQty());
        // The end quantity is start plus plan less finish: 10 + 40 − 55 = −5. getEndQty(true)
        // gives zero in its place.
        assertEquals(new BigDecimal("-5"), info.getEndQty());
        assertEquals(BigDecimal.ZERO, info.getEndQty(true));
        assertEquals(new BigDecimal("-5"), info.getEndQty(false));
    }
}
