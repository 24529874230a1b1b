/*
 * Row type for the PostReadedLog table: an autoincrement id and a post id, with no accessors here.
 */
package com.yz.yazhai.entities.post;

import com.yz.yazhai.db.annotation.Column;
import com.yz.yazhai.db.annotation.Table;

/**
 * 已读帖子记录
 */
@Table(name = "PostReadedLog")
public class PostReadedLog {

	@Column(name = "id", id = true, autoincrement = true)
	private int id;
	@Column(name = "postId")
	private String postId;
}
