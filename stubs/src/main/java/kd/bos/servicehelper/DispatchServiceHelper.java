/*
 * Stand-in for the host platform's (kd.bos.*) dispatch of calls to other systems' services: it calls
 * the named method of the service registered under serviceName.
 */
package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DispatchServiceHelper {

	private static final Map<String, Object> SERVICES = new HashMap<>();

	/** The platform's part: makes a service known under its name. */
	public static void register(String serviceName, Object service) {
		SERVICES.put(serviceName, service);
	}

	public static Object invokeBizService(String appId, String cloudId, String serviceName, String methodName,
			Object... args) {
		Object service = SERVICES.get(serviceName);
		if (service == null) {
			throw new IllegalStateException("no service " + serviceName + " in " + appId + "/" + cloudId);
		}
		for (Method method : service.getClass().getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
				try {
					return method.invoke(service, args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(serviceName + "." + methodName + " failed", e);
				}
			}
		}
		throw new IllegalStateException("no method " + methodName + " in " + serviceName);
	}
}
