/*
 * Stand-in for the host platform's (kd.bos.*) database: entity name -> rows, kept in memory. The
 * platform's part (a test, the README's example) fills it.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class MemoryStore {

	private static final Map<String, List<DynamicObject>> ENTITIES = new HashMap<>();

	public static void add(String entity, DynamicObject... rows) {
		Collections.addAll(ENTITIES.computeIfAbsent(entity, e -> new ArrayList<>()), rows);
	}

	public static List<DynamicObject> rows(String entity) {
		return ENTITIES.getOrDefault(entity, Collections.emptyList());
	}

	public static void clear() {
		ENTITIES.clear();
	}
}
