/*
 * Describes one cached post as a database row and also sends a user's actions on that post. The
 * Table and Column annotations map each field to a column of PostCache, with id as the
 * auto-incremented key. doSupport, addReply and doTranspondToServer each build a RequestParams
 * body from postId and the author uuid and pass it to HttpRequestUtil.postRequest. Their result
 * therefore arrives only through the callback they are given. doTranspond instead opens a
 * ShareDialog on the given Activity.
 */
package com.yz.yazhai.entities.post;

import com.yz.yazhai.utils.HttpUrls;
import android.app.Activity;

import com.lidroid.xutils.http.RequestParams;
import com.yz.yazhai.db.annotation.Column;
import com.yz.yazhai.db.annotation.Table;
import com.yz.yazhai.ui.dialog.ShareDialog;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

@Table(name="PostCache")
public class PostCache {
	/**
	 * These strings must stay equal to the name values in the matching Column annotations;
	 * renaming a column in only one place leaves the constant naming a different column.
	 */
	public static final String COLUMN_POST_ID = "postId";
	public static final String COLUMN_IS_POSTING = "isPosting";
	public static final String COLUMN_DATA_TYPE = "dataType";
    /**
     * The annotation marks this field as both the key and an auto-increment column.
     */
    @Column(name="id",autoincrement=true,id=true)
	protected int id;
    @Column(name="postId")
	protected String postId;
    @Column(name="title")
	protected String title;
    @Column(name="content")
	protected String content;
    @Column(name="uuid")
	protected String uuid;
    @Column(name="supportNumber")
	protected int supportNumber;
    @Column(name="replyNumber")
	protected int replyNumber;
    @Column(name="sendNumber")
	protected int sendNumber;
    @Column(name="isSupport")
	protected int isSupport;
    @Column(name="imgUrl")
	protected String imgUrl;
    @Column(name="faceimg")
	protected String faceimg;
    @Column(name="nickname")
	protected String nickname;
    @Column(name="sex")
	protected int sex;
    @Column(name="age")
    protected String age;
    @Column(name="dataSource")
    protected int dataSource;
    @Column(name="isPosting")
    protected int isPosting;
    @Column(name="dataType")
    protected int dataType;
    @Column(name="createTime")
    protected String createTime;
    @Column(name="beReaded")
    protected int beReaded;
	/**
	 * Creates an instance with every field at its Java default, ready to be filled through
	 * setters.
	 */
	public PostCache() {
		super();
	}
	
	
	/**
	 * Takes all nineteen fields by position, including id; many neighbouring parameters share the
	 * int or String type, so a swapped argument compiles silently.
	 */
	public PostCache(int id, String postId, String title, String content,
			String uuid, int supportNumber, int replyNumber, int sendNumber,
			int isSupport, String imgUrl, String faceimg, String nickname,
			int sex, String age, int dataSource, int isPosting, int dataType,
			String createTime, int beReaded) {
		super();
		this.id = id;
		this.postId = postId;
		this.title = title;
		this.content = content;
		this.uuid = uuid;
		this.supportNumber = supportNumber;
		this.replyNumber = replyNumber;
		this.sendNumber = sendNumber;
		this.isSupport = isSupport;
		this.imgUrl = imgUrl;
		this.faceimg = faceimg;
		this.nickname = nickname;
		this.sex = sex;
		this.age = age;
		this.dataSource = dataSource;
		this.isPosting = isPosting;
		this.dataType = dataType;
		this.createTime = createTime;
		this.beReaded = beReaded;
	}


	/**
	 * Returns the int field widened to long, while setId still takes an int.
	 */
	public long getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getFaceimg() {
		return faceimg;
	}
	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public int getDataSource() {
		return dataSource;
	}
	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}
	
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	/**
	 * Sends type, postId and postAuthorId, with the author taken from uuid, to the support URL.
	 * supportNumber and isSupport on this object keep their old values unless the callback or
	 * caller sets them.
	 */
	public void doSupport(YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", HttpUrls.SUPPORT_POST + "");
		params.addBodyParameter("postId", postId);
		params.addBodyParameter("postAuthorId", uuid);
		String url = HttpUrls.URL_SUPPORT_POST_OR_COMMENT;
		HttpRequestUtil.postRequest(url, params, back);
	}
	
	/**
	 * Builds the same request shape as doSupport, with type REPLY_POST and the reply text as
	 * content. replyNumber is not changed here.
	 */
	public void addReply(String replyContent,YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", HttpUrls.REPLY_POST + "");
		params.addBodyParameter("postId", postId);
		params.addBodyParameter("postAuthorId", uuid);
		params.addBodyParameter("content", replyContent);
		String url = HttpUrls.URL_ADD_REPLY;
		HttpRequestUtil.postRequest(url, params, back);
	}
	/**
	 * Only shows the share dialog with title, postId and imgUrl, and the share outcome reaches the
	 * given listener. It does not call doTranspondToServer, and sendNumber is left unchanged.
	 */
	public void doTranspond(Activity context,ShareDialog.OnShareResultListener listener) {
		ShareDialog shareDialog = new ShareDialog(context);
    	shareDialog.setData(title, postId, imgUrl);
    	shareDialog.setOnShareResultListener(listener);
    	shareDialog.show();
	}
	/**
	 * Unlike the other two requests, this one sends no type parameter; channelType is passed
	 * through unchecked along with postId and postAuthorId.
	 */
	public void doTranspondToServer(String channelType,YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("postId", postId);
		params.addBodyParameter("postAuthorId", uuid);
		params.addBodyParameter("channelType", channelType);
		String url = HttpUrls.URL_ADD_SEND_POST;
		HttpRequestUtil.postRequest(url, params, back);
	}
	public int getIsPosting() {
		return isPosting;
	}
	public void setIsPosting(int isPosting) {
		this.isPosting = isPosting;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getBeReaded() {
		return beReaded;
	}
	public void setBeReaded(int beReaded) {
		this.beReaded = beReaded;
	}



}
