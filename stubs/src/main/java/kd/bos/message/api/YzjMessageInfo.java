/*
 * Stand-in for the host platform's (kd.bos.*) notice of the mobile work-chat channel.
 */
package kd.bos.message.api;

import java.util.List;

public class YzjMessageInfo {

	private String content;
	private List<Long> receiverList;
	private boolean toAllUser;

	public void setContent(String content) {
		this.content = content;
	}

	public void setReceiverList(List<Long> receiverList) {
		this.receiverList = receiverList;
	}

	public void setToAllUser(boolean toAllUser) {
		this.toAllUser = toAllUser;
	}
}
