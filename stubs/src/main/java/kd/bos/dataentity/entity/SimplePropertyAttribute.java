/*
 * Stand-in for the host platform's (kd.bos.*) ORM annotation that maps a getter to a column.
 */
package kd.bos.dataentity.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SimplePropertyAttribute {

	String alias();

	int dbType();

	boolean isPrimaryKey() default false;
}
