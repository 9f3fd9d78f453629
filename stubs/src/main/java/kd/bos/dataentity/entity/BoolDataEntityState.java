/*
 * Stand-in for the host platform's (kd.bos.*) change state kept as one bit per property.
 */
package kd.bos.dataentity.entity;

import java.util.BitSet;

import kd.bos.dataentity.metadata.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class BoolDataEntityState extends DataEntityState {

	private final DataEntityPropertyCollection properties;
	private final BitSet dirtyArray;

	public BoolDataEntityState(DataEntityPropertyCollection properties, BitSet dirtyArray) {
		this.properties = properties;
		this.dirtyArray = dirtyArray;
	}

	@Override
	public void setDirty(ISimpleProperty property, boolean dirty) {
		dirtyArray.set(properties.indexOf(property), dirty);
	}

	@Override
	public boolean isDirty(ISimpleProperty property) {
		return dirtyArray.get(properties.indexOf(property));
	}
}
