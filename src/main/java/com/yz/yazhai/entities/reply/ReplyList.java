/*
 * A page of replies from the server; only the list is exposed, the code has no getter.
 */
package com.yz.yazhai.entities.reply;

import java.util.List;

public class ReplyList {

	private int code;
	private List<ReplyEntity> replyList;

	public List<ReplyEntity> getReplyList() {
		return replyList;
	}

}
