/*
 * Stand-in for the host platform's (kd.bos.*) ORM reader: one property per getter that carries
 * SimplePropertyAttribute, named by the getter less "get".
 */
package kd.bos.dataentity.utils;

import java.lang.reflect.Method;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.IDataEntityType;

public class OrmUtils {

	public static IDataEntityType getDataEntityType(Class<?> type) {
		DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
		for (Method method : type.getMethods()) {
			if (method.getName().startsWith("get") && method.isAnnotationPresent(SimplePropertyAttribute.class)) {
				String name = method.getName().substring(3);
				properties.add(() -> name);
			}
		}
		return () -> properties;
	}
}
