// Stand-in for the image source kind of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils.bitmap.callback;

/**
 * 图片从哪里读来: 这里总是从给出的地址 (本地文件) 读
 */
public enum BitmapLoadFrom {
    URI
}
