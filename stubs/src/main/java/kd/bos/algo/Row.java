/*
 * Stand-in for the host platform's (kd.bos.*) row of a DataSet.
 */
package kd.bos.algo;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {

	private final DynamicObject values;

	Row(DynamicObject values) {
		this.values = values;
	}

	public Object get(String field) {
		return values.get(field);
	}

	public Long getLong(String field) {
		Object value = get(field);
		return value == null ? null : ((Number) value).longValue();
	}

	public Integer getInteger(String field) {
		Object value = get(field);
		return value == null ? null : ((Number) value).intValue();
	}

	public String getString(String field) {
		return values.getString(field);
	}

	public BigDecimal getBigDecimal(String field) {
		return values.getBigDecimal(field);
	}
}
