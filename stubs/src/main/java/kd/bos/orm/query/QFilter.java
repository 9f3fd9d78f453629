/*
 * Stand-in for the host platform's (kd.bos.*) query filter: conditions "=", "in", ">=" and "<="
 * that all must hold. Numbers compare by value, dates by time, and a DynamicObject by its "id".
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final List<Object[]> conditions = new ArrayList<>();

	public QFilter(String field, String op, Object value) {
		and(field, op, value);
	}

	/** Adds the condition to this filter. */
	public QFilter and(String field, String op, Object value) {
		conditions.add(new Object[] { field, op, value });
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	/** The fields this filter reads. */
	public List<String> getFields() {
		List<String> fields = new ArrayList<>();
		conditions.forEach(c -> fields.add((String) c[0]));
		return fields;
	}

	public boolean test(DynamicObject row) {
		for (Object[] condition : conditions) {
			Object actual = idOf(row.get((String) condition[0]));
			Object value = condition[2];
			boolean holds;
			switch ((String) condition[1]) {
			case "=":
				holds = compare(actual, value) == 0;
				break;
			case "in":
				holds = ((Collection<?>) value).stream().anyMatch(v -> compare(actual, v) == 0);
				break;
			case ">=":
				holds = compare(actual, value) >= 0;
				break;
			case "<=":
				holds = compare(actual, value) <= 0;
				break;
			default:
				throw new IllegalArgumentException("unsupported operator " + condition[1]);
			}
			if (!holds) {
				return false;
			}
		}
		return true;
	}

	/** A reference stands for its id. */
	public static Object idOf(Object value) {
		return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
	}

	/** Less than zero, zero or more than zero; Integer.MIN_VALUE where the two can't be compared. */
	private static int compare(Object a, Object b) {
		b = idOf(b);
		if (a == null || b == null) {
			return Integer.MIN_VALUE;
		}
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		if (a instanceof Date && b instanceof Date) {
			return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
