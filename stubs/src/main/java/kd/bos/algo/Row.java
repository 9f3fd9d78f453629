/*
 * Stand-in for the host platform's (kd.bos.*) row of a DataSet.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Map;

public class Row {

	private final Map<String, Object> values;

	Row(Map<String, Object> values) {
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
		Object value = get(field);
		return value == null ? null : String.valueOf(value);
	}

	public BigDecimal getBigDecimal(String field) {
		Object value = get(field);
		return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
	}
}
