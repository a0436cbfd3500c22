/*
 * Response listing group chat messages, each with sender details and a nested MessageContent.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class ImGroupResponse extends BaseResult {

	public List<GroupMsgBean> data;

	public class GroupMsgBean {
		public int messageId;
		public int fromType; // 发送类型
		public int fromId; // 发送 id
		public String fromName; // 发送 name
		public int groupId; // 群id
		public int messageType; // 消息类型
		public String fromPortraitUrl;
		public long messageTime; // messageTime

		/**
		 * All message types share this one content object; its duration is a String rather than a
		 * number.
		 */
		public MessageContent messageContent;
	}

	public class MessageContent {
		public String url; // mediaUrl
		public String thumbnail; // thumbUrl
		public String duration; // duration
		public String text;
	}
}
