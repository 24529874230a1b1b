/*
 * Cached entry of a post's like list: who liked it (uuid, face image, nickname, sex, age), which
 * post, and a contents text. Every field has a setter; the face image and support type have
 * setters but no getters in this class.
 */
package com.yz.yazhai.entities.support;

/**
 * 点赞列表的缓存数据
 */
public class SupportCache {

	private String uuid;
	private String postId;
	private String faceImg;
	private String nickName;
	private int sex;
	private String age;
	private String contents;
	private int supportType;

	public String getUuid() {
		return uuid;
	}

	public String getPostId() {
		return postId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getContents() {
		return contents;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setFaceImg(String faceImg) {
		this.faceImg = faceImg;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setSupportType(int supportType) {
		this.supportType = supportType;
	}

}
