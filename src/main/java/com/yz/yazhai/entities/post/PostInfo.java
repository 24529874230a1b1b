/*
 * Read-only summary of a post: its id, its title and a content field named content1.
 */
package com.yz.yazhai.entities.post;

public class PostInfo {

	private String postId;
	private String title;
	private String content1;

	public String getPostId() {
		return postId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent1() {
		return content1;
	}

}
