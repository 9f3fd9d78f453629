/*
 * Stand-in for the host platform's (kd.bos.*) message center: it logs each message and keeps it,
 * so a caller can read what was sent.
 */
package kd.bos.workflow.message.api;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterService implements IMessageCenterService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MessageCenterService.class);

	private final List<MessageInfo> messages = new ArrayList<>();

	@Override
	public void sendMessage(MessageInfo message) {
		LOGGER.info("message to {} by {}: [{}] {} - {}", message.getUserIds(), message.getNotifyType(),
				message.getMessageTag(), message.getMessageTitle(), message.getMessageContent());
		messages.add(message);
	}

	public List<MessageInfo> getMessages() {
		return messages;
	}
}
