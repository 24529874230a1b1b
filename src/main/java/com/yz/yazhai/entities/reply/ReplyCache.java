/*
 * Holds one reply to a post as shown in the reply list, filled through setters, plus two methods
 * that send actions on that reply to the server. doSupport and addReply each build a form body
 * from the stored postId, postAuthorId, replyId and uuid, so those setters must run before either
 * call. Both hand the body to HttpRequestUtil.postRequest with the caller's callback, which
 * receives the result. The request type goes into the body as text taken from an HttpUrls
 * constant.
 */
package com.yz.yazhai.entities.reply;

import com.lidroid.xutils.http.RequestParams;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.utils.HttpUrls;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * 帖子回复的缓存数据
 */
public class ReplyCache {

	/**
	 * Id of this reply; sent as replyId when liking it and as repliedReplyId when answering it.
	 */
	private String replyId;
	/**
	 * Author of this reply; sent as replyAuthorId when liking and as repliedUuid when answering.
	 */
	private String uuid;
	private String postId;
	private String postAuthorId;
	private String faceImg;
	private String nickName;
	private int sex;
	private String age;
	private String replyTime;
	/**
	 * Whether the current user has liked this reply; ReplyListAdapter picks the support or
	 * unsupport icon from it.
	 */
	private boolean support;
	private String replyContent;
	private String repliedContent;
	private int replyType;

	public String getUuid() {
		return uuid;
	}

	public String getPostId() {
		return postId;
	}

	public String getFaceImg() {
		return faceImg;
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

	public boolean isSupport() {
		return support;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getRepliedContent() {
		return repliedContent;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setPostAuthorId(String postAuthorId) {
		this.postAuthorId = postAuthorId;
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

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public void setSupport(boolean support) {
		this.support = support;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setRepliedContent(String repliedContent) {
		this.repliedContent = repliedContent;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	/**
	 * Asks the server to like this reply and reports back through back. The type field is the
	 * SUPPORT_COMMENT number turned into text by appending an empty string.
	 */
	public void doSupport(YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", HttpUrls.SUPPORT_COMMENT + "");
		params.addBodyParameter("postId", postId);
		params.addBodyParameter("postAuthorId", postAuthorId);
		params.addBodyParameter("replyId", replyId);
		params.addBodyParameter("replyAuthorId", uuid);
		HttpRequestUtil.postRequest(HttpUrls.URL_SUPPORT_POST_OR_COMMENT, params, back);
	}

	/**
	 * Sends replyContent as a new reply aimed at this reply, naming this reply and its author as
	 * the target. The parameter shadows the field of the same name, so the stored replyContent is
	 * not what gets sent.
	 */
	public void addReply(String replyContent, YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", HttpUrls.REPLY_COMMENT + "");
		params.addBodyParameter("postId", postId);
		params.addBodyParameter("postAuthorId", postAuthorId);
		params.addBodyParameter("repliedReplyId", replyId);
		params.addBodyParameter("repliedUuid", uuid);
		params.addBodyParameter("content", replyContent);
		HttpRequestUtil.postRequest(HttpUrls.URL_ADD_REPLY, params, back);
	}
}
