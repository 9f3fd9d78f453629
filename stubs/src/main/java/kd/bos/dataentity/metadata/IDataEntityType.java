/*
 * Stand-in for the host platform's (kd.bos.*) ORM type of a class: its properties.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

	DataEntityPropertyCollection getProperties();
}
