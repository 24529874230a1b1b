/*
 * Collects the shared int codes, string keys and limits used across the app. They cover post
 * status, reply length, keys for passing values between screens, list data types, paging, page
 * indexes and image tags. There is no logic here. Several values repeat across groups, for example
 * 0, 1 and 2, so each code should be compared only against members of its own group.
 */
package com.yz.yazhai.constant;

import java.util.Arrays;
import java.util.List;

/**
 * {@link Constant} 常量...
 */
public final class Constant {
	
	/**
	 * 帖子正常
	 */
	public static final int     YES                 = 1;
	/**
	 * 帖子非正常状态
	 */
	public static final int     NO                  = 0;

	public static final String  IMG_TAG             = "_img_head_";
	public static final String  IMAGE_PATH          = "img_path";

	// 帖子/评论字数限制
	public static final int     MINIMUM_WORDS_OF_REPLY = 1;
	/**
	 * Lower and upper bounds on reply length. They pair with the minimum and maximum messages in
	 * HintText.
	 */
	public static final int     MAXIMUM_WORDS_OF_REPLY = 200;
	// 帖子页码Tag
	public static final String  URL_GET_LIST        = "url_get_data";
	/**
	 * Key strings used for lookups, not text shown to the user.
	 */
	public static final String  PAGE_TAG            = "page_tag";
	// 点赞/转发页面
	public static final String  POST_ID             = "post_id";

	public static final String  USER_ID             = "user_id";

	//个人空间Tag
	public static final String  NICKNAME            = "nickname";
	public static final String  SEX                 = "sex";

	// 去掉换行符的标识
	public static final String  TEXT_SEPARATOR      = "_text_separator_";

	public static final String  LOCAL_POST_ID       = "local_post_id";
	public static final String  SERVER_POST_ID      = "server_post_id";

	// 本地新发帖子是否发表成功
	public static final String IS_POSTING_SUCCESSFUL = "is_posting_successful";
	// 帖子数据统计
	public static final String DATA_STATISTICS = "data_statistics";

	// 支持时服务器返回内容
	public static final int SUPPORT_SUCCESS = 1;
	/**
	 * Like-request results: 1 means the like was recorded, 2 means the user had already liked the
	 * post. These match HintText.SUPPORT_SUCCESS and SUPPORT_YET.
	 */
	public static final int SUPPORT_YET = 2;

	//个人空间下:我的
	public static final int PAGE_FIRST = 0; //个人空间第一页
	/**
	 * Tab indexes inside the personal space. PAGE_USER_POST_LIST shares the value 0 with
	 * PAGE_FIRST, so the first tab is the user's own posts.
	 */
	public static final int PAGE_USER_POST_LIST = 0; //个人空间:我的发帖
	public static final int PAGE_USER_REPLY_LIST = 1; //个人空间:我的评论
	public static final int PAGE_USER_SUPPORT_LIST = 2; //个人空间:我点赞的
	public static final String PAGE_DATA_TYPE = "page_data_type"; //查看个人空间中各种不同的页面标志
	//点击帖子:是否有数据
	public static final int RESULT_CODE_SUCCESS = 1;      // 成功;
	// 帖子网络请求成功
	public static final int	DATA_SOURCE_NET			= 1;
	// 帖子网络请求失败
	public static final int	DATA_SOURCE_LOCAL		= 0;
	/**
	 * 优选列表数据类型
	 */
	public static final int DATA_TYPE_POST_SELECT = 1;
	/**
	 * 驿摘列表数据类型
	 */
	public static final int DATA_TYPE_POST_TOP = 2;
	/**
	 * 最新列表数据类型
	 */
	public static final int DATA_TYPE_POST_NEWEST = 3;
	/**
	 * 驿站-发帖列表
	 */
	public static final int DATA_TYPE_USER_POST = 4;
	/**
	 * 驿站-回帖列表
	 */
	public static final int DATA_TYPE_USER_REPLY = 5;
	/**
	 * 驿站-点赞列表
	 */
	public static final int DATA_TYPE_USER_SUPPORT = 6;
	/**
	 * 本地列表
	 */
	public static final int DATA_TYPE_POST_LOCAL = 7;
	/**
	 * 系统消息列表
	 */
	public static final int DATA_TYPE_SYSTEM_MSG = 8;
	


	/**
	 * 一页获得多少数据
	 */
	public static final int ITEMS_PER_PAGE = 10;

	/**
	 * 初始页
	 */
	public static final int INIT_PAGE_INDEX = 1;

	/**
	 * 三个主页面中的一个,第一页
	 */
	public static final int PAGE_SELECT_POST_LIST = 0; // 优选
	public static final int PAGE_TOP_POST_LIST = 1; // 驿摘
	public static final int PAGE_NEWEST_POST_LIST = 2; //最新
	//第一页
	public static final int PAGE_ZONE = 1; //个人空间


	//在Main中获取帖子列表数据,对缓存成功容器的Prefix
	public static final String PREFIX_TAG = "item";

	/**
	 * Operation codes that tell a refresh of a post list apart from loading the next page of
	 * ITEMS_PER_PAGE items.
	 */
	public static final int OPERATION_TYPE_REFRESH = 1; // 帖子刷新
	public static final int OPERATION_TYPE_LOAD_MORE = 2; // 帖子加载

	public static final int PAGE_SYSTEM_MSG = 0;//系统消息页面号

	public static final String REPLY_ID = "reply_id";
	
	/**
	 * Six circled digits used as image markers. Arrays.asList returns a fixed-size list, so add or
	 * remove on it throws UnsupportedOperationException.
	 */
	public static final List<String>	LIST_IMG_TAGS				= Arrays.asList(new String[] { "①", "②","③", "④","⑤", "⑥" });
}
