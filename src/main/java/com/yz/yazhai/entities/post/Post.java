/*
 * Wraps one post's detail with a result code; only the detail has a getter.
 */
package com.yz.yazhai.entities.post;

public class Post {

	private int code;
	private PostDetail post;

	public PostDetail getPost() {
		return post;
	}

}
