/*
 * Stand-in for the host platform's (kd.bos.*) collection of data objects, such as a bill's entries.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	private static final long serialVersionUID = 1L;
}
