// Stand-in for the image display settings of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils.bitmap;

/**
 * 图片显示的设置 (本应用不设置任何项)
 */
public class BitmapDisplayConfig {
}
