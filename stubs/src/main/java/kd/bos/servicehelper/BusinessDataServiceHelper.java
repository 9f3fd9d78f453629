/*
 * Stand-in for the host platform's (kd.bos.*) loader of whole business objects from MemoryStore.
 */
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	/** The whole stored rows that pass every filter; selectProperties does not cut them. */
	public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
		return MemoryStore.rows(entity).stream()//
				.filter(row -> Arrays.stream(filters).allMatch(f -> f.test(row)))//
				.toArray(DynamicObject[]::new);
	}
}
