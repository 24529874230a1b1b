/*
 * Hosts the main screen as a sliding-menu activity, with a content fragment in front and a left
 * menu fragment behind that are restored from saved state rather than added again on recreation.
 * On create it builds that layout (which also starts an update check), refreshes the stored user
 * when logged in, prepares a reusable notification builder, registers a local broadcast receiver,
 * and starts and binds PostService. Broadcasts and activity results both become stateChanged calls
 * on the content fragment, and post outcomes are also announced by notification. onDestroy undoes
 * the binding and receiver registration made in onCreate and clears the login flag.
 */
package com.yz.yazhai.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.service.PostService;
import com.yz.yazhai.ui.fragment.ContentFragment;
import com.yz.yazhai.ui.fragment.LeftFragment;
import com.yz.yazhai.ui.postUtils.LogUtil;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.UpdateManager;
import com.yz.yazhai.utils.YzRequestCallBack;

public class MainActivity extends SlidingFragmentActivity {

    /**
     * Kept across recreation through onSaveInstanceState under the key mContent; every handled
     * broadcast and activity result is forwarded to it.
     */
    private ContentFragment mContentFragment;

    // 每次按back键的时间
    private long exitTime = 0;
    /**
     * Set only by getController; the default branch of onActivityResult reads it to find an SSO
     * handler, so getController must have run before such a result arrives.
     */
    private UMSocialService mController;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Null until onServiceConnected runs, so any reader must allow for the bind not having
     * completed yet.
     */
    public PostService.PostBinder mPostBinder;
    private Intent mIntentService;
    private LocalBroadcastManager mLocalBroadcastManager;
    private PostCompletedReceiver mPostCompletedReceiver;

    /**
     * 连接服务，PostService,获取PostBinder
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        // 绑定服务
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works only when the binder is PostService's own PostBinder object; the
            // image tag list is pushed to it as soon as the connection is made.
            mPostBinder = (PostService.PostBinder) binder;
            mPostBinder.setImgTags(Constant.LIST_IMG_TAGS);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("程序启动了");

        // 设置左侧menu的容器布局
        setContent(savedInstanceState);

        getUserInfo();

        initNotify();

        initBroadCast();

        // 启动和绑定发送帖子服务
        mIntentService = new Intent(MainActivity.this, PostService.class);
        // Starting the service as well as binding it keeps the service alive after unbindService
        // in onDestroy, instead of tying it to this activity.
        startService(mIntentService);
        bindService(mIntentService, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("程序退出了");
        // 解绑发送服务
        unbindService(mConnection);
        // Pairs with the registration in initBroadCast, which onCreate must have run or the
        // receiver field is still null here.
        mLocalBroadcastManager.unregisterReceiver(mPostCompletedReceiver);
        // Clears the login flag on exit, so getUserInfo skips its query on the next launch until
        // something sets the flag again.
        YazhaiApplication.sIsLogin = false;
        super.onDestroy();
    }

    public void checkUpdate() {
        UpdateManager updateManager = new UpdateManager(MainActivity.this);
        updateManager
                .setOnUpdateListener(new UpdateManager.OnUpdateListener() {

                    @Override
                    public void onResult(boolean hasNews) {
                        // Only a true result changes the UI: the left menu's new-version marker is
                        // shown, found through the LeftFragment tag given in setContent.
                        if (hasNews) {
                            getSupportFragmentManager()
                                    .findFragmentByTag("LeftFragment")
                                    .getView().findViewById(R.id.iv_sliding_hasnews).setVisibility(View.VISIBLE);
                        }
                    }
                });
        updateManager.checkUpdate(false);
    }

    /**
     * 获取用户的基本信息
     */
    private void getUserInfo() {
        // 如果登陆状态为 true 更新
        if (YazhaiApplication.sIsLogin) {
            // Runs only when logged in; failures are ignored, and the stored user is replaced only
            // when the reply is non-null with code 1.
            HttpUtil.query(new YzRequestCallBack<UserEntity>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }

                @Override
                public void onSuccess(UserEntity userEntity) {
                    if (userEntity != null && userEntity.getCode() == 1) {
                        YazhaiApplication.setUser(userEntity);
                    }
                }
            });
        }
    }

    /**
     * 初始化广播
     */
    private void initBroadCast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action reach PostCompletedReceiver, and only when sent through
        // the local broadcast manager.
        intentFilter.addAction("com.yz.yazhai.YZ_BROADCAST");
        mPostCompletedReceiver = new PostCompletedReceiver();
        mLocalBroadcastManager.registerReceiver(mPostCompletedReceiver,
                intentFilter);
    }

    /**
     * 初始化状态认通知栏通知
     */
    private void initNotify() {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        // Configured once here; showNotify reuses this builder and changes only the title, text
        // and ticker on each call.
        mBuilder.setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.logo_small);
    }

    /**
     * 显示通知栏
     * 
     * @param content
     */
    private void showNotify(String content) {
        // Title and text are fixed, so the content argument only becomes the ticker; reusing id
        // 100 means each call replaces the previous notification, and the cancel on the same id
        // removes it again.
        mBuilder.setContentTitle("压寨消息").setContentText("我叛逆，我存在")
                .setTicker(content);
        mNotificationManager.notify(100, mBuilder.build());
        // 清除通知
        mNotificationManager.cancel(100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a reference to the content fragment that setContent reads back with the same key
        // when the activity is recreated.
        getSupportFragmentManager().putFragment(outState, "mContent",
                mContentFragment);
    }

    private void setContent(Bundle savedInstanceState) {
        // set the Above View
        // 获取内容页面fragment的view
        if (savedInstanceState != null)
            mContentFragment = (ContentFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "mContent");
        // Covers both a fresh start and a saved state that held no fragment under mContent.
        if (mContentFragment == null)
            mContentFragment = new ContentFragment();

        // 设置content布局，用ContentFragment替换; 重建时两个fragment已由FragmentManager恢复
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null)
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, mContentFragment, "ContentFragment")
                .commit();

        // set the Behind View
        // 设置left 的menu
        setBehindContentView(R.layout.menu_frame);
        // The tag LeftFragment is what checkUpdate looks up to reach the menu's view.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.menu_frame, new LeftFragment(), "LeftFragment")
                .commit();

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setTouchModeAbove(1);

        // 阴影图片的宽度
        sm.setShadowWidthRes(R.dimen.shadow_width);
        // 阴影的图片
        sm.setShadowDrawable(R.drawable.shadow);
        // 剩余的宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(0);

        // 检查更新操作
        checkUpdate();
    }

    /** 获取可用的controller */
    public UMSocialService getController() {
        // Fetches the service for the descriptor com.umeng.share on every call and caches it in
        // mController for onActivityResult.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        return mController;
    }

    /**
     * 接收发送完成的广播
     */
    public class PostCompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing msg_type yields -1, which falls to the default branch and is ignored.
            int type = intent.getIntExtra("msg_type", -1);
            switch (type) {
            case Message.MSG_LOGOUT:
                // 更新content
                mContentFragment.stateChanged(Message.MSG_LOGOUT,
                        intent);
                break;
            case Message.MSG_CHANGE_PERSONAL_INFO:
                mContentFragment.stateChanged(
                        Message.MSG_CHANGE_PERSONAL_INFO, intent);
                break;
            case Message.MSG_POST_COMPLETED:
                // A missing flag reads as false, so the failure text is shown.
                boolean isPostingSuccessful = intent.getBooleanExtra(
                        "is_posting_successful", false);
                String contentBar = "发送失败, 请重新发送!";
                if (isPostingSuccessful) {
                    contentBar = "发送成功!";
                }
                showNotify(contentBar);
                // 更新content
                mContentFragment.stateChanged(Message.MSG_POST_COMPLETED,
                        intent);
                break;

            default:
                break;
            }
        }
    }

    /** 发送结果回调 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login, post and post-detail request codes are dispatched on their result code; any other
        // request code is treated as a social-login callback and passed to the matching SSO
        // handler if one exists.
        switch (requestCode) {
        case Message.MSG_LOGIN:
        case Message.MSG_POST:
        case Message.MSG_GET_POST_DETAIL:
            switch (resultCode) {
            case Message.MSG_LOGIN:
            case Message.MSG_GET_POST_DETAIL:
                mContentFragment.stateChanged(resultCode, data);
                break;
            case Message.MSG_POST:
                // Only a post result also shows the sending notification before the fragment is
                // told.
                showNotify("正在发送...");
                mContentFragment.stateChanged(resultCode, data);
                break;
            default:
                break;
            }
            break;
        default:
            // 根据requestCode获取对应的SsoHandler
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                    requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            break;
        }
    }

    /** 第一次按back后开始计时， 两秒内再按则退出 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Presses more than 2000 ms apart only show the toast and restart the timer, and since
            // exitTime starts at 0 the first press always does; example: a press at t=10000 sets
            // exitTime=10000, a press at 11500 is 1500 ms later and finishes, while one at 13000
            // would toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // The back key is consumed on both paths, so the superclass never handles it.
            bHandle = true;
        } else {
            bHandle = super.onKeyDown(keyCode, event);
        }
        return bHandle;
    }

    /** 无动作PendingIntent */
    public PendingIntent getDefalutIntent(int flags) {
        // Wraps an empty Intent that names no component, with request code 1 and the caller's
        // flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                new Intent(), flags);
        return pendingIntent;
    }
}
