/*
 * Pairs an integer code with a post id; the constructor sets both, setters can replace either, and
 * neither value is checked.
 */
package com.yz.yazhai.entities;

public class PostingEntity {

	private int code;

	private String postId;

	public PostingEntity(int code, String postId) {
		super();
		this.code = code;
		this.postId = postId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}
}
