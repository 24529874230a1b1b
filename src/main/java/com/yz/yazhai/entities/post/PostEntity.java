/*
 * Pairs a PostRelation with the author's UserBaseInfo, like PostDetail without its PostInfo part.
 * Both references are stored as given and can be replaced through setters.
 */
package com.yz.yazhai.entities.post;

import com.yz.yazhai.entities.UserBaseInfo;

public class PostEntity {
	
	
	private PostRelation postRelation;
	private UserBaseInfo userInfo;

	public PostEntity(PostRelation postRelation, UserBaseInfo userInfo) {
		super();
		
		this.postRelation = postRelation;
		this.userInfo = userInfo;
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
