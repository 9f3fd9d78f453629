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

public class GroupbyDataSet {

	private final List<Map<String, Object>> rows;
	private final String[] groupFields;
	private final List<String> sumFields = new ArrayList<>();

	GroupbyDataSet(List<Map<String, Object>> rows, String[] groupFields) {
		this.rows = rows;
		this.groupFields = groupFields;
	}

	public GroupbyDataSet sum(String field) {
		sumFields.add(field);
		return this;
	}

	public DataSet finish() {
		Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Map<String, Object> row : rows) {
			List<Object> key = new ArrayList<>();
			for (String field : groupFields) {
				key.add(row.get(field));
			}
			Map<String, Object> group = groups.computeIfAbsent(key, k -> {
				Map<String, Object> values = new LinkedHashMap<>();
				for (String field : groupFields) {
					values.put(field, row.get(field));
				}
				sumFields.forEach(f -> values.put(f, BigDecimal.ZERO));
				return values;
			});
			for (String field : sumFields) {
				Object value = row.get(field);
				if (value != null) {
					group.put(field, ((BigDecimal) group.get(field)).add(new BigDecimal(value.toString())));
				}
			}
		}
		return new DataSet(new ArrayList<>(groups.values()));
	}
}
