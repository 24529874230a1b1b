/*
 * Reply record from the server: reply id, post id, text, and a send time wrapped in DateEntity,
 * whose time is in milliseconds.
 */
package com.yz.yazhai.entities.reply;

import com.yz.yazhai.entities.DateEntity;

public class ReplyContent {

	private String replyId;
	private String postId;
	private String content;
	private DateEntity time;

	public String getReplyId() {
		return replyId;
	}

	public String getPostId() {
		return postId;
	}

	public String getContent() {
		return content;
	}

	public DateEntity getTime() {
		return time;
	}

}
