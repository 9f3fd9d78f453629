/*
 * Checks ProcessStructInfo's parsing of its sequence numbers, its quantity sums per cost object,
 * and its end quantity.
 */
package kd.macc.sca.common.costcalc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProcessStructInfoTest {

	@Test
	void unparsableNumbersStoreZero() {
		ProcessStructInfo info = new ProcessStructInfo();
		info.setProcessseq("12");
		info.setOprno("7");
		assertEquals(12, info.getProcessseq());
		assertEquals(7, info.getOprno());
		// Text that does not parse, here "x" and an empty string, stores 0 and replaces the
		// earlier 12 and 7 rather than being skipped.
		info.setProcessseq("x");
		info.setOprno("");
		assertEquals(0, info.getProcessseq());
		assertEquals(0, info.getOprno());
	}

	@Test
	void costObjectQuantitiesAddUp() {
		ProcessStructInfo info = new ProcessStructInfo();
		info.addCostobjectQualifyQty(1L, new BigDecimal("5"));
		info.addCostobjectQualifyQty(1L, new BigDecimal("3"));
		// Adding only qualified quantities leaves the fact quantity map null; it exists only once
		// a stock quantity is added.
		assertNull(info.getCbFactQtysMap());
		info.addCostobjectStockQty(1L, new BigDecimal("2"));
		info.addCostobjectStockQty(2L, new BigDecimal("4"));
		info.addCostobjectStockQty(2L, new BigDecimal("6"));
		// Each cost object's array holds {qualified sum, stock sum}. Cost object 1 has 5 + 3 = 8
		// and 2; cost object 2 has only stock, 4 + 6 = 10, with a qualified quantity of zero.
		assertArrayEquals(new BigDecimal[] { new BigDecimal("8"), new BigDecimal("2") }, info.getCostobjectQty().get(1L));
		assertArrayEquals(new BigDecimal[] { BigDecimal.ZERO, new BigDecimal("10") }, info.getCostobjectQty().get(2L));
		// The fact quantity map keeps each stock quantity as a separate item in the order it was
		// added, not their sum.
		assertEquals(List.of(new BigDecimal("4"), new BigDecimal("6")), info.getCbFactQtysMap().get(2L));
	}

	@Test
	void endQuantityIsZeroInAFinishCalculation() {
		ProcessStructInfo info = new ProcessStructInfo();
		info.setEndqty(new BigDecimal("9"));
		// Setting null leaves the earlier 9 in place, and passing true to getEndqty gives zero
		// whatever is stored.
		info.setEndqty(null);
		assertEquals(new BigDecimal("9"), info.getEndqty(false));
		assertEquals(BigDecimal.ZERO, info.getEndqty(true));
	}
}
