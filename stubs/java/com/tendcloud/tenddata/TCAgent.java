// Stand-in for the analytics agent of the outside library under com.tendcloud.tenddata, written from this app's calls.
package com.tendcloud.tenddata;

import android.content.Context;

/**
 * 统计: 什么也不做, 不发送任何数据
 */
public class TCAgent {

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
