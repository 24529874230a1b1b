/*
 * Mutable bean of six string identifiers, an int code and a DateEntity, set in one constructor and
 * replaced field by field through setters. It does no validation or copying, and any field may be
 * null unless the caller prevents it.
 */
package com.yz.yazhai.entities.support;

import com.yz.yazhai.entities.DateEntity;

public class SupportContent {
    private String postId;
    private String postUuid;
    private String replyId;
    private String replyUuid;
    private String supportId;
    /**
     * A plain int; this class attaches no meaning or range to its values.
     */
    private int supportType;
    /**
     * Stored by reference as passed; no defensive copy is made.
     */
    private DateEntity time;
    private String uuid;

    /**
     * Parameter order follows the field order; with six String parameters, a swapped argument
     * still compiles.
     */
    public SupportContent(String postId, String postUuid, String replyId, String replyUuid, String supportId, int supportType, DateEntity time, String uuid) {
        this.postId = postId;
        this.postUuid = postUuid;
        this.replyId = replyId;
        this.replyUuid = replyUuid;
        this.supportId = supportId;
        this.supportType = supportType;
        this.time = time;
        this.uuid = uuid;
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

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyUuid() {
        return replyUuid;
    }

    public void setReplyUuid(String replyUuid) {
        this.replyUuid = replyUuid;
    }

    public String getSupportId() {
        return supportId;
    }

    public void setSupportId(String supportId) {
        this.supportId = supportId;
    }

    public int getSupportType() {
        return supportType;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    public DateEntity getTime() {
        return time;
    }

    public void setTime(DateEntity time) {
        this.time = time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
