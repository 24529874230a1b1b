/*
 * Holds the user-facing Chinese hint messages for data errors, network failure, posting, replying,
 * liking, forwarding and empty lists. Some entries are fragments that only read as a sentence when
 * joined with a number or a name.
 */
package com.yz.yazhai.constant;

/**
 * 需要提示给用户的内容
 */
public class HintText {

	public static final String DATA_ERROR            = "抱歉, 数据异常~";
	public static final String CONNECT_FAIL          = "网络连接失败！";
	/**
	 * Begins with no count, so a number of fetched posts must come before it.
	 */
	public static final String GET_POST_DONE         = "条叛逆的帖子已到位!";
	public static final String NO_MORE_DATA          = "歇会儿，抽根烟再来!";
	public static final String NO_POST               = "说说你那些叛逆的事儿~";
	public static final String POSTING_HOLDE_ON      = "正在发送, 请稍后^_^";
	/**
	 * This prefix is incomplete on its own and needs a number after it. For example, the reply
	 * minimum 1 gives 评论字数不能少于1.
	 */
	public static final String COMMENT_MINIMUM_WORDS = "评论字数不能少于";
	public static final String TITLE_MINIMUM_WORDS   = "标题字数不能少于";
	public static final String TITLE_MAXIMUM_WORDS   = "标题字数不能多于";
	public static final String POST_MINIMUM_WORDS    = "帖子字数不能少于";
	public static final String POST_MAXIMUM_WORDS    = "帖子字数不能多于";
	public static final String COMMENT_MAXIMUM_WORDS = "评论字数不能多于";
	public static final String PRESS_MORE_QUIT       = "再按一次退出发帖";
	public static final String REPOSTING             = "点击重发";
	public static final String POST_FAIL             = "发送失败, 请重新发送!";
	public static final String POST_SUCCESSFUL       = "发送成功!";
	public static final String NO_LOGIN              = "哟, 还没有登录!";
	public static final String IS_POSTING            = "正在发送...";
	public static final String NO_IMG_IN_TITLE       = "标题中不能插入图片, 请在正文中插入!";
	public static final String TRANSPOND_SUCCESS     = "转发成功^_^";
	public static final String TRANSPOND_FAIL        = "转发失败,请稍后再试^_^";
	/**
	 * REPLY and COLON go around a name to build a reply prefix, for example 回复 + name + ：. COLON
	 * is the full-width colon.
	 */
	public static final String REPLY                 = "回复 ";
	public static final String COLON                 = "：";
	public static final String REPLY_FAIL            = "评论失败, 请稍后再试^_^";
	public static final String REPLY_SUCCESS         = "评论成功^_^";
	public static final String MY_STRANGE_COMMENT    = "我的神评论";
	public static final String NO_COMMENT_OTHER_ZONE = "还没有人给Ta评论噢~";
	public static final String NO_COMMENT            = "还没有人给你评论~";
	/**
	 * Forms a sentence only when joined around a number, for example 最多只能添加 + 6 + 张图片, which
	 * matches the six image tags in Constant.
	 */
	public static final String MOST_ADDTION          = "最多只能添加";
	public static final String PICS                  = "张图片";
	public static final String GE                    = "个";
	public static final String SUPPORT_FAIL          = "点赞失败,请稍后再试^_^";
	public static final String SUPPORT_SUCCESS       = "点赞成功^_^";
	public static final String SUPPORT_YET           = "你已经点过赞了^_^";
	public static final String NO_SUPPORT			 = "你还没有点过赞~";
	public static final String NO_POST_OTHER_ZONE	 = "Ta还没发帖噢~";
	public static final String NO_SUPPORT_OTHER_ZONE = "Ta还没有点过赞噢~";
	public static final String NO_SYS_MSG="还没有系统消息噢~";
	public static final String YOU = "你";
	public static final String DO_POST_SUCCESS = "敢发贴为证，你够叛逆!";

}
