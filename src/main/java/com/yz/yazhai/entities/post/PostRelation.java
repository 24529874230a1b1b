/*
 * Holds one post's summary: id, title, author uuid, support, reply and send counts, an isSupport
 * int, a single imgList string and a DateEntity creation time. The constructor fills these nine
 * fields. floor is not among them and is set only through setFloor.
 */
package com.yz.yazhai.entities.post;

import com.yz.yazhai.entities.DateEntity;

public class PostRelation {

	private String postId;

	private String title;
	private String uuid;
	private int supportNumber;
	private int replyNumber;

	private int sendNumber;
	private int isSupport;

	/**
	 * One String holds the images rather than a list, and this class does not split or parse it.
	 */
	private String imgList;
	/**
	 * Kept as a DateEntity, whereas PostCache stores createTime as a String, so moving a value
	 * between the two needs a conversion.
	 */
	private DateEntity createTime;
	
	
	/**
	 * Stays zero after construction until setFloor is called, so any code reading it depends on a
	 * prior setFloor.
	 */
	private int floor;

	public PostRelation(String postId, String title, String uuid,
			int supportNumber, int replyNumber, int sendNumber, int isSupport,
			String imgList, DateEntity createTime) {
		super();
		this.postId = postId;
		this.title = title;
		this.uuid = uuid;
		this.supportNumber = supportNumber;
		this.replyNumber = replyNumber;
		this.sendNumber = sendNumber;
		this.isSupport = isSupport;
		this.imgList = imgList;
		this.createTime = createTime;

	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getSupportNumber() {
		return supportNumber;
	}

	public void setSupportNumber(int supportNumber) {
		this.supportNumber = supportNumber;
	}

	public int getReplyNumber() {
		return replyNumber;
	}

	public void setReplyNumber(int replyNumber) {
		this.replyNumber = replyNumber;
	}

	public int getSendNumber() {
		return sendNumber;
	}

	public void setSendNumber(int sendNumber) {
		this.sendNumber = sendNumber;
	}

	public int getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(int isSupport) {
		this.isSupport = isSupport;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public DateEntity getCreateTime() {
		return createTime;
	}

	public void setCreateTime(DateEntity createTime) {
		this.createTime = createTime;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

}
