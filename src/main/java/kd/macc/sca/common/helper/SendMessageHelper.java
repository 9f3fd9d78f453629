/*
 * Builds user notifications: one method assembles a YzjMessageInfo for a single receiver, and the
 * other fills a MessageInfo with localized title, tag and content and passes it to the message
 * center service.
 */
package kd.macc.sca.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.message.api.MessageChannels;
import kd.bos.message.api.YzjMessageInfo;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.bos.workflow.message.api.IMessageCenterService;

public class SendMessageHelper {

	/**
	 * 构建云之家通知信息（仅组装消息，不进行发送）
	 * @param receiverId 接收人
	 * @param message  通知的内容
	 */
	public static void sendYzjMessage(Long receiverId, String message) {
		YzjMessageInfo yzjMessageInfo = new YzjMessageInfo();
		// 信息内容
		yzjMessageInfo.setContent(message);
		// 接收人列表
		List<Long> receiverList = new ArrayList<Long>();
		// The list holds exactly one entry, and a null receiverId becomes a null element.
		receiverList.add(receiverId);
		yzjMessageInfo.setReceiverList(receiverList);
		// 是否发给所有人
		yzjMessageInfo.setToAllUser(false);
	}

	/**
	 * 消息中心发送通知信息，通知给指定人员
	 * @param userIdList 接收人
	 * @param messageContent  通知的内容
	 */
	public static void sendMCMessage(List<Long> userIdList, String messageContent) {
		MessageInfo msgInfo = new MessageInfo();
		msgInfo.setUserIds(userIdList); // 发送目标用户
		msgInfo.setNotifyType(MessageChannels.MC.getNumber());// 消息通知渠道
		// Title and tag are resolved under keys SendMessageHelper_0 and SendMessageHelper_1 of
		// macc-sca-common, with the literal as the default text.
		msgInfo.setMessageTitle(ResManager.getLocaleString(ResManager.loadKDString("自动执行方案", "SendMessageHelper_0", "macc-sca-common", new Object[0]), "SendMessageHelper_0", "macc-sca-common"));// 消息标题
		msgInfo.setMessageTag(ResManager.getLocaleString(ResManager.loadKDString("自动执行方案-执行结果", "SendMessageHelper_1", "macc-sca-common", new Object[0]), "SendMessageHelper_1", "macc-sca-common"));// 消息标签
		// The caller's content goes straight to getLocaleString under SendMessageHelper_2, without
		// passing through loadKDString as the title and tag do.
		msgInfo.setMessageContent(ResManager.getLocaleString(messageContent, "SendMessageHelper_2", "macc-sca-common"));
		// 发送消息
		IMessageCenterService messageService = (IMessageCenterService) ServiceFactory.getService(IMessageCenterService.class);
		messageService.sendMessage(msgInfo);
	}
}
