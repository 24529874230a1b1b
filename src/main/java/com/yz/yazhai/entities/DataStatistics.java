/*
 * Holds the interaction state of one post: a support flag, reply and transpond counts, and a login
 * flag. Flags start false and counts start at zero. The only constructor requires a post id. Every
 * value can be changed later through setters, and the class is Serializable under a fixed version
 * id.
 */
package com.yz.yazhai.entities;

import java.io.Serializable;

public class DataStatistics implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private boolean isSupported = false;
	private int replyNums = 0;
	private int transpondNums = 0;
	private String postId;



	private boolean isLogin = false;
    public DataStatistics(String postId){
    	this.postId = postId;
    }
    public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	public boolean isSupported() {
		return isSupported;
	}
	public void setSupported(boolean isSupported) {
		this.isSupported = isSupported;
	}
	public int getReplyNums() {
		return replyNums;
	}
	public void setReplyNums(int replyNums) {
		this.replyNums = replyNums;
	}
	public int getTranspondNums() {
		return transpondNums;
	}
	public void setTranspondNums(int transpondNums) {
		this.transpondNums = transpondNums;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	
}
