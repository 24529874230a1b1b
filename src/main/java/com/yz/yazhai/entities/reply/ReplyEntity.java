/*
 * Holds one reply record as a mutable bean: an int flag, a text string, two UserBaseInfo
 * references and nested ReplyContent and ReplyRelation objects. The constructor stores all six
 * arguments as given, and each getter or setter reads or replaces one field, with no validation,
 * copying or null checks.
 */
package com.yz.yazhai.entities.reply;

import com.yz.yazhai.entities.UserBaseInfo;

public class ReplyEntity {
    /**
     * Kept as an int, not a boolean; nothing here limits it to particular values.
     */
    private int isSupport;
    private String content;
    private UserBaseInfo repliedUserInfo;
    private ReplyContent replyContent;
    private ReplyRelation replyRelation;
    private UserBaseInfo userInfo;

    /**
     * The two UserBaseInfo parameters share a type, so swapping repliedUserInfo and userInfo still
     * compiles and goes unnoticed.
     */
    public ReplyEntity(int isSupport, String content, UserBaseInfo repliedUserInfo, ReplyContent replyContent, ReplyRelation replyRelation, UserBaseInfo userInfo) {
        this.isSupport = isSupport;
        this.content = content;
        this.repliedUserInfo = repliedUserInfo;
        this.replyContent = replyContent;
        this.replyRelation = replyRelation;
        this.userInfo = userInfo;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserBaseInfo getRepliedUserInfo() {
        return repliedUserInfo;
    }

    public void setRepliedUserInfo(UserBaseInfo repliedUserInfo) {
        this.repliedUserInfo = repliedUserInfo;
    }

    public ReplyContent getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(ReplyContent replyContent) {
        this.replyContent = replyContent;
    }

    public ReplyRelation getReplyRelation() {
        return replyRelation;
    }

    public void setReplyRelation(ReplyRelation replyRelation) {
        this.replyRelation = replyRelation;
    }

    public UserBaseInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBaseInfo userInfo) {
        this.userInfo = userInfo;
    }
}
