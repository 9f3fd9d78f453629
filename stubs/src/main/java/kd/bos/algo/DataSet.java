/*
 * Stand-in for the host platform's (kd.bos.*) query result: a cursor over rows, which iterating
 * also moves.
 */
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row>, AutoCloseable {

	private final List<DynamicObject> rows;
	private int cursor;

	public DataSet(List<DynamicObject> rows) {
		this.rows = rows;
	}

	public boolean hasNext() {
		return cursor < rows.size();
	}

	public Row next() {
		return new Row(rows.get(cursor++));
	}

	/** Whether the data set has no rows at all; the cursor stays where it is. */
	public boolean isEmpty() {
		return rows.isEmpty();
	}

	/** A data set over the same rows with a cursor of its own. */
	public DataSet copy() {
		return new DataSet(rows);
	}

	public GroupbyDataSet groupBy(String[] fields) {
		return new GroupbyDataSet(rows, fields);
	}

	@Override
	public Iterator<Row> iterator() {
		return new Iterator<Row>() {
			@Override
			public boolean hasNext() {
				return DataSet.this.hasNext();
			}

			@Override
			public Row next() {
				return DataSet.this.next();
			}
		};
	}

	@Override
	public void close() {
		cursor = rows.size();
	}
}
