// Stand-in for the request parameters of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求体的参数, 值是String或者File, 按加入的顺序发送
 */
public class RequestParams {

    private final List<Map.Entry<String, Object>> mBodyParams = new ArrayList<Map.Entry<String, Object>>();

    public void addBodyParameter(String name, String value) {
        mBodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        mBodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
    }

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        for (NameValuePair pair : nameValuePairs) {
            addBodyParameter(pair.getName(), pair.getValue());
        }
    }

    public List<Map.Entry<String, Object>> getBodyParams() {
        return mBodyParams;
    }
}
