/*
 * Wraps a list of SupportEntity together with an int code; the list reference is stored and
 * returned as is, so changes made through getSupportList alter this object's contents.
 */
package com.yz.yazhai.entities.support;

import java.util.List;

public class SupportList {
    private List<SupportEntity> supportList;
    private int code;

    public SupportList(List<SupportEntity> supportList, int code) {
        this.supportList = supportList;
        this.code = code;
    }

    public List<SupportEntity> getSupportList() {
        return supportList;
    }

    public void setSupportList(List<SupportEntity> supportList) {
        this.supportList = supportList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
