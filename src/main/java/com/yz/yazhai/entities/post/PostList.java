/*
 * A page of posts from the server; only the list has a getter, so the code is never read here.
 */
package com.yz.yazhai.entities.post;

import java.util.List;

public class PostList {

	private int code;
	private List<PostEntity> postList;

	public List<PostEntity> getPostList() {
		return postList;
	}

}
