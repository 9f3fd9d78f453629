/*
 * Stand-in for the host platform's (kd.bos.*) message of the message center.
 */
package kd.bos.workflow.engine.msg.info;

import java.util.List;

/**
 * Plain holder of a message's recipient ids, notify type, title, tag and content, with no checks.
 */
public class MessageInfo {

	private List<Long> userIds;
	private String notifyType;
	private String messageTitle;
	private String messageTag;
	private String messageContent;

	public List<Long> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageTag() {
		return messageTag;
	}

	public void setMessageTag(String messageTag) {
		this.messageTag = messageTag;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
}
