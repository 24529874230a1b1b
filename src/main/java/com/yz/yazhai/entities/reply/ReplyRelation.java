/*
 * Mutable bean of nine fields (six string identifiers, two int codes and a DateEntity), filled
 * through one constructor and changed by per-field setters. Nothing is validated, derived or
 * copied, so whoever builds the object must keep the identifier fields consistent with each other.
 */
package com.yz.yazhai.entities.reply;

import com.yz.yazhai.entities.DateEntity;

public class ReplyRelation {
    /**
     * An int rather than a boolean, and any value is accepted.
     */
    private int isRead;
    private String postId;
    private String postUuid;
    private String repliedReplyId;
    private String repliedUuid;
    private String replyId;
    /**
     * Stored by reference as passed; no defensive copy is made on set or get.
     */
    private DateEntity replyTime;
    private int replyType;
    private String uuid;

    /**
     * Six of the nine parameters are Strings, several of them next to each other, so a wrong
     * argument order still compiles; match positions against the field list above.
     */
    public ReplyRelation(int isRead, String postId, String postUuid, String repliedReplyId, String repliedUuid, String replyId, DateEntity replyTime, int replyType, String uuid) {
        this.isRead = isRead;
        this.postId = postId;
        this.postUuid = postUuid;
        this.repliedReplyId = repliedReplyId;
        this.repliedUuid = repliedUuid;
        this.replyId = replyId;
        this.replyTime = replyTime;
        this.replyType = replyType;
        this.uuid = uuid;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostUuid() {
        return postUuid;
    }

    public void setPostUuid(String postUuid) {
        this.postUuid = postUuid;
    }

    public String getRepliedReplyId() {
        return repliedReplyId;
    }

    public void setRepliedReplyId(String repliedReplyId) {
        this.repliedReplyId = repliedReplyId;
    }

    public String getRepliedUuid() {
        return repliedUuid;
    }

    public void setRepliedUuid(String repliedUuid) {
        this.repliedUuid = repliedUuid;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public DateEntity getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(DateEntity replyTime) {
        this.replyTime = replyTime;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
