/*
 * Stand-in for the host platform's (kd.bos.*) list of an ORM type's properties, also found by name.
 */
package kd.bos.dataentity.metadata;

import java.util.ArrayList;

public class DataEntityPropertyCollection extends ArrayList<ISimpleProperty> {

	private static final long serialVersionUID = 1L;

	/** The property of that name, or null. */
	public ISimpleProperty get(String name) {
		return stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}
}
