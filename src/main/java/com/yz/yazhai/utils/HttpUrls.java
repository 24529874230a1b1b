/*
 * Collects the server endpoint URLs and the integer request codes. Each URL joins a base prefix to
 * a fixed path. Account operations (binding, verification, registration, login, logout, password
 * recovery and change) use the accounts base, while posts, replies, support, images, feedback,
 * user info and updates use the other base. Both bases are read from system properties during
 * class initialization, so every URL constant is fixed at that moment.
 */
package com.yz.yazhai.utils;

public class HttpUrls {

    private static final String URL_HEAD = "";
    // 服务器地址可由系统属性指定, 默认为原地址
    private static final String URL_LOCAL_HEAD  = System.getProperty("yazhai.server", "http://203.0.113.10:8080");
    private static final String URL_ACCOUNTS_HEAD = System.getProperty("yazhai.accounts", "https://accounts.example");

    public static final String URL_BIND_PHONE = URL_ACCOUNTS_HEAD + "/opensdk/yazhaiBindMobile.do";
    public static final String URL_CHECK_PHONE = URL_ACCOUNTS_HEAD + "/opensdk/checkVerify.do";
    public static final String URL_EXIST_PHONE = URL_ACCOUNTS_HEAD + "/opensdk/mobileIsBind.do";
    public static final String URL_GET_CODE = URL_ACCOUNTS_HEAD + "/opensdk/regmobileverify.do";
    public static final String URL_FINDPWD_CHECK_CODE = URL_ACCOUNTS_HEAD + "/app/recovery/verifyanswer.do";
    public static final String URL_FINDPWD_GET_CODE = URL_ACCOUNTS_HEAD + "/app/recovery/getMessage.do";
    public static final String URL_REGISTER = URL_ACCOUNTS_HEAD + "/opensdk/reg.do";
    public static final String URL_RESET_PWD = URL_ACCOUNTS_HEAD + "/app/recovery/resetpwd.do";
    public static final String URL_LOGIN = URL_ACCOUNTS_HEAD + "/opensdk/login.do";
    public static final String URL_LOGOUT = URL_ACCOUNTS_HEAD + "/app/logout.do";
    /**
     * Ends in a partial segment rather than a full path, so a value has to be appended to form a
     * complete address.
     */
    public static final String URL_WEB_SHARE = URL_LOCAL_HEAD + "/post/p_";//分享web
    /**
     * Callback endpoints for the two third-party login services, both on the accounts base.
     */
    public static final String URL_WEIBO_CALLBACK = URL_ACCOUNTS_HEAD + "/wb/AppLoginCallBack.do";
    public static final String URL_QQ_CALLBACK = URL_ACCOUNTS_HEAD + "/qq/AppLoginCallBack.do";
    public static final String URL_ADD_SEND_POST = URL_LOCAL_HEAD + "/post/addSendPost";//撰写文章
    public static final String URL_POST_IMG = URL_LOCAL_HEAD + "/image/postimage/upload";
    public static final String URL_GET_USER_POSTLIST = URL_LOCAL_HEAD + "/post/getUserPostList";//获取个人发帖
    public static final String URL_DO_POST = URL_LOCAL_HEAD + "/post/post";//发帖接口
    public static final String URL_GET_NEWEST_POSTLIST = URL_LOCAL_HEAD + "/post/getNewPostList";//获取最新的帖子列表
    public static final String URL_FEEDBACK = URL_LOCAL_HEAD + "/user/feedback";//反馈
    public static final String URL_UPDATE_FACEIMG = URL_LOCAL_HEAD + "/image/face/upload";//更新用户头像

    /**
     * Shares its tail with URL_ADD_SEND_POST but sits under an extra path prefix.
     */
    public static final String TEST = URL_LOCAL_HEAD + "/filter/my/post/addSendPost";
    public static final String URL_POST_REPLYLIST = URL_LOCAL_HEAD + "/reply/getPostReplyList";//获取文章回复列表
    public static final String URL_GET_POST_BY_ID = URL_LOCAL_HEAD + "/post/getPostById";//根据id获取文章
    public static final String URL_ADD_REPLY = URL_LOCAL_HEAD + "/reply/addReply";//文章回复
    public static final String URL_GET_USER_REPLY_LIST = URL_LOCAL_HEAD + "/reply/getUserReplyList";//获取用户的回复列表
    public static final String URL_GET_USER_SUPPORT_LIST = URL_LOCAL_HEAD + "/support/getUserSupport";//获取用户点赞文章列表
    public static final String URL_SUPPORT_POST_OR_COMMENT = URL_LOCAL_HEAD + "/support/addSupport";//点赞文章或者回复
    public static final String URL_GET_SYSTEM_MSG = URL_LOCAL_HEAD + "/post/getNoticePostList";//获取系统消息
    public static final String URL_GET_SELECT_POSTLIST = URL_LOCAL_HEAD + "/post/getExcenllPostList";//获取精选列表
    public static final String URL_GET_UP_POSTLIST = URL_LOCAL_HEAD + "/post/getTopPostList";//获取主楼列表
    public static final String URL_GET_TOP_POSTLIST = URL_LOCAL_HEAD + "/post/getSendPostList";//获取置顶列表
    public static final String URL_POST_DETAIL = URL_LOCAL_HEAD + "/post/getPostDetail";
    /**
     * Login and registration against the content server, separate from URL_LOGIN and URL_REGISTER
     * on the accounts base.
     */
    public static final String URL_LOCAL_LOGIN = URL_LOCAL_HEAD + "/userLogin/check";
    public static final String URL_LOCAL_REGISTER = URL_LOCAL_HEAD + "/userLogin/regUser";
    public static final String URL_UPDATE_APP = URL_LOCAL_HEAD + "/sys/apkUpdate";

    /**
     * Password change uses the accounts base, whereas the profile updates and the query that
     * follow use the content server.
     */
    public static final String URL_UPDATE_PWD = URL_ACCOUNTS_HEAD + "/app/updatepwd.do";
    public static final String URL_UPDATE_BASEINFO = URL_LOCAL_HEAD + "/userInfo/updateUserBaseInfo";
    public static final String URL_UPDATE_EXTENDINFO = URL_LOCAL_HEAD + "/userInfo/updateUserExtendInfo";
    public static final String URL_QUERY = URL_LOCAL_HEAD + "/userInfo/getUserInfo";

    /**
     * Share channel codes, numbered 1 to 3.
     */
    public static final int CHANNEL_QZONE 			= 1;//qq空间
    public static final int CHANNEL_SINA_WEIBO 		= 2;//新浪微博
    public static final int WEICHAT_MOMENTS 		= 3;//微信朋友圈

    /**
     * Paging modes: 0 for the initial page, 1 for a refresh, 2 for the next page.
     */
    public static final int TYPE_INIT_PAGE 			= 0;
    public static final int TYPE_REFRESH_PAGE 		= 1;
    public static final int TYPE_GET_NEXT_PAGE 		= 2;

    /**
     * In both the support pair and the reply pair a post is 1 and a comment is 2, so one code
     * identifies the target kind for either action.
     */
    public static final int SUPPORT_POST = 1;
    public static final int SUPPORT_COMMENT = 2;
    public static final int REPLY_COMMENT = 2;
    public static final int REPLY_POST = 1;
}
