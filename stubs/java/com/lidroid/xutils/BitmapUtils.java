// Stand-in for the image helper (BitmapUtils) of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程解码本地图片文件, 在主线程显示到ImageView或者交给回调
 */
public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "BitmapUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        EXECUTOR.execute(() -> {
            // 没有这个文件就不解码 (有的宿主对不存在的文件也给出图片)
            final Bitmap bitmap = new File(uri).isFile() ? BitmapFactory.decodeFile(uri) : null;
            mHandler.post(() -> {
                if (callBack == null) {
                    if (bitmap != null && container instanceof ImageView) {
                        ((ImageView) container).setImageBitmap(bitmap);
                    }
                } else if (bitmap != null) {
                    callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                } else {
                    callBack.onLoadFailed(container, uri, null);
                }
            });
        });
    }
}
