/*
 * Stand-in for the host platform's (kd.bos.*) ORM property of a simple column.
 */
package kd.bos.dataentity.metadata;

public interface ISimpleProperty {

	String getName();
}
