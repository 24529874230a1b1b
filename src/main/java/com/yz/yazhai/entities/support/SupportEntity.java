/*
 * Bundles a text string with one SupportContent and one UserBaseInfo. The constructor stores the
 * three references as given, and the accessors read or replace them without copying or null
 * checks.
 */
package com.yz.yazhai.entities.support;

import com.yz.yazhai.entities.UserBaseInfo;

public class SupportEntity {
    private String content;
    /**
     * The nested SupportContent is shared with whoever passed it in, not copied.
     */
    private SupportContent support;
    private UserBaseInfo userInfo;

    public SupportEntity(String content, SupportContent support, UserBaseInfo userInfo) {
        this.content = content;
        this.support = support;
        this.userInfo = userInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SupportContent getSupport() {
        return support;
    }

    public void setSupport(SupportContent support) {
        this.support = support;
    }

    public UserBaseInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBaseInfo userInfo) {
        this.userInfo = userInfo;
    }
}
