/*
 * Stand-in for the host platform's (kd.bos.*) change state of an ORM object: which properties are dirty.
 */
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.ISimpleProperty;

public abstract class DataEntityState {

	public abstract void setDirty(ISimpleProperty property, boolean dirty);

	/** Read by the platform's save to write only what changed. */
	public abstract boolean isDirty(ISimpleProperty property);
}
