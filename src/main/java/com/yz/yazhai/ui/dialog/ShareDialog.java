/*
 * Share dialog with QZone, Sina Weibo, WeChat Moments and cancel buttons. setData must be called
 * before a button is tapped, since the shared text is built from the stored title and post id.
 * Each platform button calls share, which asks the Umeng social service to post the text; when the
 * platform reports back, the listener hears success with the matching HttpUrls channel or failure
 * with the error code. The dialog dismisses itself on any tap, before the share completes.
 */
package com.yz.yazhai.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.yz.share.R;
import com.yz.yazhai.utils.HttpUrls;

/**
 * @Description: 分享帖子到QQ空间、新浪微博、朋友圈
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /** 分享结果，channel为HttpUrls里的渠道号 */
    public interface OnShareResultListener {
        /**
         * channel is the HttpUrls constant of the platform that was used.
         */
        void success(int channel);

        void fail(String reason);
    }

    private final Activity mActivity;
    private String mTitle;
    private String mPostId;
    /**
     * Optional; when none is set, share results are dropped.
     */
    private OnShareResultListener mListener;

    public ShareDialog(Activity activity) {
        super(activity, R.style.dialog);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        view.findViewById(R.id.btn_share_dialog_qzone).setOnClickListener(this);
        view.findViewById(R.id.btn_share_dialog_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_share_dialog_circle).setOnClickListener(this);
        view.findViewById(R.id.btn_share_dialog_cancel).setOnClickListener(this);
        setContentView(view);
    }

    /** 分享内容为标题加帖子的网页地址，imgUrl暂不随分享发送 */
    public void setData(String title, String postId, String imgUrl) {
        mTitle = title;
        mPostId = postId;
    }

    public void setOnShareResultListener(OnShareResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_dialog_qzone:
                share(SHARE_MEDIA.QZONE, HttpUrls.CHANNEL_QZONE);
                break;
            case R.id.btn_share_dialog_sina:
                share(SHARE_MEDIA.SINA, HttpUrls.CHANNEL_SINA_WEIBO);
                break;
            case R.id.btn_share_dialog_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE, HttpUrls.WEICHAT_MOMENTS);
                break;
            default:
                break;
        }
        // Dismisses for every button, cancel included; the share callback keeps its own
        // references, so it still reaches mListener afterwards.
        dismiss();
    }

    /**
     * channel is final so the anonymous listener below can report it.
     */
    private void share(SHARE_MEDIA media, final int channel) {
        // Fetches the Umeng service under the com.umeng.share descriptor; its content is set again
        // before each post.
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Text is the title, a space, then the share page URL with the post id appended; if
        // setData was never called, both parts read null.
        controller.setShareContent(mTitle + " " + HttpUrls.URL_WEB_SHARE + mPostId);
        controller.postShare(mActivity, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode) {
                // Checked inside the callback, so a listener set after the share started is still
                // used.
                if (mListener == null) {
                    return;
                }
                // Only 200 counts as success; any other code goes to fail with the code in the
                // reason.
                if (eCode == 200) {
                    mListener.success(channel);
                } else {
                    mListener.fail("分享失败: " + eCode);
                }
            }
        });
    }
}
