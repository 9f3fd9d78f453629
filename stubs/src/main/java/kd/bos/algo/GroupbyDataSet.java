/*
 * Stand-in for the host platform's (kd.bos.*) grouping of a DataSet: one row per distinct group,
 * holding the group fields and the BigDecimal sums.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class GroupbyDataSet {

	private final List<DynamicObject> rows;
	private final String[] groupFields;
	private final List<String> sumFields = new ArrayList<>();

	GroupbyDataSet(List<DynamicObject> rows, String[] groupFields) {
		this.rows = rows;
		this.groupFields = groupFields;
	}

	public GroupbyDataSet sum(String field) {
		sumFields.add(field);
		return this;
	}

	public DataSet finish() {
		Map<List<Object>, DynamicObject> groups = new LinkedHashMap<>();
		for (DynamicObject row : rows) {
			List<Object> key = new ArrayList<>();
			for (String field : groupFields) {
				key.add(row.get(field));
			}
			DynamicObject group = groups.computeIfAbsent(key, k -> {
				DynamicObject values = new DynamicObject();
				for (String field : groupFields) {
					values.set(field, row.get(field));
				}
				sumFields.forEach(f -> values.set(f, BigDecimal.ZERO));
				return values;
			});
			for (String field : sumFields) {
				Object value = row.get(field);
				if (value != null) {
					group.set(field, group.getBigDecimal(field).add(new BigDecimal(value.toString())));
				}
			}
		}
		return new DataSet(new ArrayList<>(groups.values()));
	}
}
