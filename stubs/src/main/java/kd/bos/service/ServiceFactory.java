/*
 * Stand-in for the host platform's (kd.bos.*) service registry: the implementation of an interface.
 */
package kd.bos.service;

import java.util.Map;

import kd.bos.workflow.message.api.IMessageCenterService;
import kd.bos.workflow.message.api.MessageCenterService;

public class ServiceFactory {

	private static final Map<Class<?>, Object> SERVICES = Map.of(IMessageCenterService.class,
			new MessageCenterService());

	public static <T> T getService(Class<T> type) {
		return type.cast(SERVICES.get(type));
	}
}
