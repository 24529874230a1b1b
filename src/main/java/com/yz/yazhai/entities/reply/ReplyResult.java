/*
 * Pairs a reply id string with an int code; the constructor sets both, and the accessors read or
 * overwrite them without checks.
 */
package com.yz.yazhai.entities.reply;

public class ReplyResult {
    private String replyId;
    int code;

    public ReplyResult(String replyId, int code) {
        this.replyId = replyId;
        this.code = code;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
