/*
 * Bundles three parts of one post view: a PostInfo, a PostRelation and the author's UserBaseInfo.
 * The constructor stores the three references as given, without null checks, and each part can be
 * replaced on its own through its setter.
 */
package com.yz.yazhai.entities.post;

import com.yz.yazhai.entities.UserBaseInfo;

public class PostDetail {
	
	private PostInfo postInfo;
	private PostRelation postRelation;
	private UserBaseInfo userInfo;

	public PostDetail(PostInfo postInfo,
			PostRelation postRelation, UserBaseInfo userInfo) {
		super();
		this.postInfo = postInfo;
		this.postRelation = postRelation;
		this.userInfo = userInfo;
	}

	
	public PostInfo getPostInfo() {
		return postInfo;
	}
	public void setPostInfo(PostInfo postInfo) {
		this.postInfo = postInfo;
	}
	public PostRelation getPostRelation() {
		return postRelation;
	}
	public void setPostRelation(PostRelation postRelation) {
		this.postRelation = postRelation;
	}
	public UserBaseInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserBaseInfo userInfo) {
		this.userInfo = userInfo;
	}

}
