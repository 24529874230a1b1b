/*
 * Binds data into one inflated list row. get either builds a holder that inflates the layout and
 * stores itself as the row's tag, or takes that holder back from a recycled row and updates its
 * position. Child views are found once through getView and cached by id, and most setters return
 * the holder so calls can be chained. Still images load through the application's shared Universal
 * Image Loader or through xUtils. GIFs are read from external storage or downloaded there on
 * worker threads, decoded into a small per-holder Movie cache, and handed back to the view through
 * a Handler.
 */
package com.yz.yazhai.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.ui.view.GifView;
import com.yz.yazhai.utils.MD5Utils;

import java.io.File;

public class ViewHolder {
    private final SparseArray<View> mViews;
    private final Context mContext;
    private final View mConvertView;
    private int mPosition;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mOptions;
    /**
     * Decoded GIFs keyed by URL. Worker threads write to it while the main thread reads it, so
     * every access locks on the map itself; it holds at most 10 entries.
     */
    final ArrayMap<String, Movie> mMovies;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the holder;
     * decoded GIFs are applied to views through it.
     */
    final Handler mHandler;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        this.mMovies = new ArrayMap<String, Movie>();
        mContext = context;
        mHandler = new Handler();
        // attachToRoot is false so the adapter can return the row and let the parent add it, while
        // passing parent still lets the root's layout params apply.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // get relies on this tag to find the holder again when the row is recycled.
        mConvertView.setTag(this);
        mImageLoader = YazhaiApplication.sUImageLoader;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; results are cached both in
        // memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()// 内存缓存
                .cacheOnDisc()
                .build();
    }

    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // A null convertView means no recycled row is available, so a new one is inflated;
        // otherwise the row's tag is taken to be a holder built here.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The position must be refreshed because a recycled row may now show a different item.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first lookup walks the view tree; later calls for the same id hit the SparseArray. A
        // null result is stored as well, so that id is searched again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if the caller's expected type does not match the real view, a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, SpannableStringBuilder text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public void setClickListener(int res, View.OnClickListener listener,
                                 int position) {
        View view = getView(res);
        // The position goes into the view's tag so one shared listener can read back which row was
        // clicked; this replaces any earlier tag on that view.
        view.setTag(position);
        view.setOnClickListener(listener);
    }

    public void setClickListener(int res, View.OnClickListener listener,
                                 String tag) {
        View view = getView(res);
        // Same as the position variant, but with a string tag for the listener to read.
        view.setTag(tag);
        view.setOnClickListener(listener);
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public void showView(int res) {
        View view = getView(res);
        view.setVisibility(View.VISIBLE);
    }

    public void hideView(int res) {
        View view = getView(res);
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        view.setVisibility(View.INVISIBLE);
    }

    public ViewHolder setImageByUrl(int viewId, String url, int defaultImg) {
        ImageView view = getView(viewId);
        // The placeholder is set first so a recycled row never shows the previous item's picture
        // while loading. It stays in place if the URL is null or empty.
        view.setImageResource(defaultImg);
        if (!TextUtils.isEmpty(url)) {
            mImageLoader.displayImage(url, view, mOptions);// 本地缓存
        }
        return this;
    }

    public ViewHolder setGifByUrl(final int id, final String url) {
        final GifView view = getView(id);
        // 行被复用时, 只显示当前地址的gif
        view.setTag(url);
        Movie cachedMovie;
        synchronized (mMovies) {
            cachedMovie = mMovies.get(url);
        }
        if (cachedMovie != null) {
            view.setMovie(cachedMovie);
        } else {
            HttpUtils httpUtils = new HttpUtils();

            // The file name is the 32-character MD5 of the URL, so the same URL always maps to the
            // same file and a download is reused later.
            final String path = Environment.getExternalStorageDirectory() + "/"
                    + MD5Utils.getMD5Str32byte(url) + ".gif";
            // A file already on disk is only decoded; otherwise it is downloaded to that path
            // first and then decoded.
            if (new File(path).exists()) {
                new Thread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        final Movie movie = Movie.decodeFile(path);
                        synchronized (mMovies) {
                            mMovies.put(url, movie);
                            // Keeps the cache at 10 entries by removing whatever sits at index 0
                            // of the ArrayMap's internal order.
                            if (mMovies.size() > 10) {
                                mMovies.removeAt(0);
                            }
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The row may have been rebound to another URL while decoding ran;
                                // this tag check drops the stale result.
                                if (url.equals(view.getTag())) {
                                    view.setMovie(movie);
                                }
                            }
                        });
                    }
                }).start();
            } else {
                // onFailure is empty, so after a failed download nothing is cached and the view
                // keeps what it showed before.
                httpUtils.download(url, path, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(final ResponseInfo<File> arg0) {
                        new Thread(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                final Movie movie = Movie.decodeFile(path);
                                synchronized (mMovies) {
                                    mMovies.put(url, movie);
                                    if (mMovies.size() > 10) {
                                        mMovies.removeAt(0);
                                    }
                                }
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (url.equals(view.getTag())) {
                                            view.setMovie(movie);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }
                });
            }
        }
        return this;
    }

    public ViewHolder setImageByLoacalPath(int viewId, String path) {
        // A new BitmapUtils is built from the holder's context on every call.
        BitmapUtils mBitmapUtils = new BitmapUtils(mContext);
        ImageView view = getView(viewId);
        mBitmapUtils.display(view, path);
        return this;
    }

    public int getPosition() {
        // Returns the position passed to the latest get call.
        return mPosition;
    }
}
