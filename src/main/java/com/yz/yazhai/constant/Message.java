/*
 * Defines the broadcast action names and the int codes stored under the MSG_TYPE key. The codes
 * tell apart login, logout, posting, post detail, profile change and image-viewing events.
 */
package com.yz.yazhai.constant;

/**
 * 消息
 */
public class Message {

	/**
	 * 权限框架, 广播的name
	 */
	public final static String		BROADCAST						= "com.yz.yazhai.YZ_BROADCAST";

	/**
	 * A separate action name, so receivers registered for BROADCAST do not receive these intents,
	 * and the reverse is also true.
	 */
	public final static String		LOGINACTIVITY_BROADCAST			= "com.yz.yazhai.LoginActivity";

	/**
	 * 消息类型, 区分广播内容
	 */
	public final static String		MSG_TYPE						= "msg_type";

	/**
	 * 登录页面 广播
	 */
	public final static int			MSG_LOGIN						= 0x10;

	/**
	 * 登出~
	 */
	public final static int			MSG_LOGOUT						= 0x20;

	/**
	 * 发帖成功
	 */
	public final static int			MSG_POST						= 0x30;

	/**
	 * 发帖完成
	 */
	public final static int			MSG_POST_COMPLETED				= 0x40;

	/**
	 * 进入:帖子详情界面
	 */
	public final static int			MSG_GET_POST_DETAIL				= 0x60;
	/**
	 * 我的信息-修改个人信息
	 */
	public final static int			MSG_CHANGE_PERSONAL_INFO		= 0x50;

	/**
	 * 浏览大图片
	 */
	public final static int			MSG_SCAN_IMAGE					= 0x70;

	/**
	 * 浏览大图片-删除图片
	 */
	public final static int			MSG_DELETE_IMAGE				= 0x80;
}
