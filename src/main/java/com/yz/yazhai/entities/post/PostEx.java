/*
 * Wraps a list of PostEntity with an integer code. The list reference is kept as passed, not
 * copied, and both fields have package access.
 */
package com.yz.yazhai.entities.post;

import java.util.List;

public class PostEx {

	List<PostEntity> postInfo;

	int code;

	public PostEx(List<PostEntity> postInfo, int code) {
		super();
		this.postInfo = postInfo;
		this.code = code;
	}

	public List<PostEntity> getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(List<PostEntity> postInfo) {
		this.postInfo = postInfo;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
