/*
 * Stand-in for the host platform's (kd.bos.*) query service over MemoryStore. A path through an
 * entry collection ("entryentity.qty") gives one row per entry; each result row holds only the
 * selected fields ("path", "path alias" or "path as alias"), a reference as its id.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
		DynamicObjectCollection result = new DynamicObjectCollection();
		result.addAll(select(entity, selectFields, filters));
		return result;
	}

	public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = query(entity, selectFields, filters);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** orderBy is not applied: rows come in the order they were stored. */
	public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters,
			String orderBy) {
		return new DataSet(select(entity, selectFields, filters));
	}

	private static List<DynamicObject> select(String entity, String selectFields, QFilter[] filters) {
		List<String[]> fields = new ArrayList<>();
		List<String> paths = new ArrayList<>();
		for (String item : selectFields.split(",")) {
			String[] words = item.trim().split("\\s+");
			// path, alias
			fields.add(new String[] { words[0], words[words.length - 1] });
			paths.add(words[0]);
		}
		Arrays.stream(filters).forEach(f -> paths.addAll(f.getFields()));
		List<DynamicObject> result = new ArrayList<>();
		for (DynamicObject stored : MemoryStore.rows(entity)) {
			for (DynamicObject row : flatten(stored, paths)) {
				if (Arrays.stream(filters).allMatch(f -> f.test(row))) {
					DynamicObject values = new DynamicObject();
					fields.forEach(f -> values.set(f[1], QFilter.idOf(row.get(f[0]))));
					result.add(values);
				}
			}
		}
		return result;
	}

	/** One row per entry of the collection that a path starts with; the row itself if none does. */
	private static List<DynamicObject> flatten(DynamicObject stored, List<String> paths) {
		for (String path : paths) {
			String head = path.split("\\.")[0];
			if (stored.get(head) instanceof DynamicObjectCollection) {
				List<DynamicObject> rows = new ArrayList<>();
				for (DynamicObject entry : stored.getDynamicObjectCollection(head)) {
					DynamicObject row = new DynamicObject();
					row.set(head, entry);
					rows.add(new JoinedRow(stored, row));
				}
				return rows;
			}
		}
		return List.of(stored);
	}

	/** A header row seen with one of its entries in place of the entry collection. */
	private static class JoinedRow extends DynamicObject {

		private final DynamicObject header;
		private final DynamicObject entry;

		JoinedRow(DynamicObject header, DynamicObject entry) {
			this.header = header;
			this.entry = entry;
		}

		@Override
		public Object get(String name) {
			Object value = entry.get(name);
			return value != null ? value : header.get(name);
		}
	}
}
