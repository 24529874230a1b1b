/*
 * A post written on this device, mapped to the PostNew table by its Table and Column annotations
 * so it can be kept until it is sent. The columns hold a generated id, the server post id, the
 * author uuid, title, content, an image count and all image paths joined into one string. Two
 * fields carry no Column annotation, so they live only in memory while the post is being built or
 * uploaded.
 */
package com.yz.yazhai.entities.post;

import com.yz.yazhai.db.annotation.Column;
import com.yz.yazhai.db.annotation.Table;

import java.util.List;

/**
 * 本地新发的帖子, 发送成功前保存在数据库中
 */
@Table(name = "PostNew")
public class PostNew {

	/**
	 * Not annotated, so never stored: the image paths as a list, kept apart from the imgPaths
	 * column string.
	 */
	private List<String> listImgPath;
	/**
	 * Also unannotated, so it lives only in memory; its setter and getter are the only access
	 * here.
	 */
	private int imgCountUpload;
	/**
	 * Marked as id and autoincrement in its Column annotation; it has no getter or setter, so only
	 * annotation-driven mapping touches it.
	 */
	@Column(name = "id", id = true, autoincrement = true)
	private int id;
	@Column(name = "postId")
	private String postId;
	@Column(name = "uuid")
	private String uuid;
	@Column(name = "title")
	private String title;
	@Column(name = "content")
	private String content;
	@Column(name = "imgNums")
	private int imgNums;
	/**
	 * A single text column for image paths, unlike the list field above.
	 */
	@Column(name = "imgPaths")
	private String imgPaths;

	public String getPostId() {
		return postId;
	}

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getImgNums() {
		return imgNums;
	}

	public String getImgPaths() {
		return imgPaths;
	}

	public List<String> getListImgPath() {
		return listImgPath;
	}

	public int getImgCountUpload() {
		return imgCountUpload;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgNums(int imgNums) {
		this.imgNums = imgNums;
	}

	public void setImgPaths(String imgPaths) {
		this.imgPaths = imgPaths;
	}

	public void setListImgPath(List<String> listImgPath) {
		this.listImgPath = listImgPath;
	}

	public void setImgCountUpload(int imgCountUpload) {
		this.imgCountUpload = imgCountUpload;
	}

}
