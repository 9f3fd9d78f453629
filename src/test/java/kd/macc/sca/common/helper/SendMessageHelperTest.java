/*
 * Checks that sendMCMessage passes exactly one message to the message center service, with the
 * given users and content, the MC channel, and a fixed title and tag.
 */
package kd.macc.sca.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.message.api.MessageChannels;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.bos.workflow.message.api.IMessageCenterService;
import kd.bos.workflow.message.api.MessageCenterService;

class SendMessageHelperTest {

	@Test
	void sendsOneNoticeToTheMessageCenter() {
		// The list is the service's live store, since it grows on send, so it is cleared first to
		// drop messages left by earlier sends in the same run.
		List<MessageInfo> sent = ((MessageCenterService) ServiceFactory.getService(IMessageCenterService.class)).getMessages();
		sent.clear();
		SendMessageHelper.sendMCMessage(List.of(1L, 2L), "done");
		assertEquals(1, sent.size());
		MessageInfo message = sent.get(0);
		assertEquals(List.of(1L, 2L), message.getUserIds());
		assertEquals("done", message.getMessageContent());
		assertEquals(MessageChannels.MC.getNumber(), message.getNotifyType());
		assertEquals("自动执行方案", message.getMessageTitle());
		assertEquals("自动执行方案-执行结果", message.getMessageTag());
	}
}
