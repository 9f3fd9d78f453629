/*
 * Stand-in for the host platform's (kd.bos.*) message center service.
 */
package kd.bos.workflow.message.api;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public interface IMessageCenterService {

	void sendMessage(MessageInfo message);
}
