/*
 * Shows the start image, tries to sign in in the background and, after a three-second delay,
 * either opens the main screen or (on first launch) shows a four-page guide. onCreate first
 * records the first-launch state in mFlag, then starts login, then schedules setGuidePage. login
 * signs in with the last used account, or goes straight to localLogin for third-party logins.
 * localLogin completes the sign-in and, for returning users, opens the main screen as soon as it
 * succeeds. The static YazhaiApplication.sFlag is shared by both paths: once the delay path opens
 * the main screen it clears the flag, so a later localLogin success no longer acts.
 */
package com.yz.yazhai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.LocalInfoEntity;
import com.yz.yazhai.entities.LoginResultEntity;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.activity.base.BaseFragmentActivity;
import com.yz.yazhai.ui.fragment.GuideFragment;
import com.yz.yazhai.ui.view.DepthPageTransformer;
import com.yz.yazhai.ui.view.GuideViewPager;
import com.yz.yazhai.utils.Account;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.LocalInfoManager;
import com.yz.yazhai.utils.UserAccountManager;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * 开始界面
 */
public class SplashActivity extends BaseFragmentActivity {

    private ImageView m_ivStart;
    private GuideViewPager m_vpGuide;
    /**
     * Page indicator with one radio button per guide page, kept in step by the pager listener.
     */
    RadioGroup m_rgPoint;
    /**
     * True when the guide was already seen on an earlier launch; setFlag sets it before anything
     * reads it.
     */
    boolean mFlag = false;

    /**
     * Activity启动入口
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context,SplashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_pager);

        // Must run before login, because localLogin's success handler reads mFlag to decide
        // whether to open the main screen.
        setFlag();

        login();

        m_rgPoint = (RadioGroup) findViewById(R.id.rg_splash_activity);
        m_vpGuide = (GuideViewPager) findViewById(R.id.vp_splash_activity_guide);

        m_ivStart = (ImageView) findViewById(R.id.iv_splash_activity_start);

        // Created on the main thread, so the runnable runs on the UI thread after 3000 ms whatever
        // the sign-in outcome; failed logins just leave this timer to move on.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 自动登录已进入主界面时不再重复进入
                if (!isFinishing()) {
                    setGuidePage();
                }
            }
        }, 3000);
    }

    private void setFlag(){
        // The first call stores isUsed=true, so mFlag is false only on the very first launch;
        // commit writes synchronously.
        SharedPreferences sp = getSharedPreferences("guide",Context.MODE_PRIVATE);
        mFlag = sp.getBoolean("isUsed",false);
        if( ! mFlag ){
            sp.edit().putBoolean("isUsed",true).commit();
        }
    }

    final void setGuidePage(){

        // Returning user: go to the main screen now, even if sign-in has not finished yet.
        if( mFlag ){
            MainActivity.actionStart(SplashActivity.this);
            YazhaiApplication.sFlag = false;
            finish();
        } else {
            m_vpGuide.setPageTransformer(true, new DepthPageTransformer());
            // Four pages; each page is a new GuideFragment told its index 0–3 through the
            // "position" argument.
            m_vpGuide.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
                @Override
                public int getCount() {
                    return 4;
                }
    
                @Override
                public Fragment getItem(int position) {
                    Fragment fragment = new GuideFragment();
    
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    fragment.setArguments(bundle);
    
                    return fragment;
                }
            });
    
            m_vpGuide.setOnPageChangeListener(new GuideViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
    
                    // Maps the page index to its indicator button; an index outside 0–3 leaves the
                    // selection unchanged.
                    switch (arg0){
                        case 0:
                            m_rgPoint.check(R.id.rb_splash_activity_1);
                            break;
                        case 1:
                            m_rgPoint.check(R.id.rb_splash_activity_2);
                            break;
                        case 2:
                            m_rgPoint.check(R.id.rb_splash_activity_3);
                            break;
                        case 3:
                            m_rgPoint.check(R.id.rb_splash_activity_4);
                            break;
                        default:break;
                    }
                }
    
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
    
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
    
            // Swap the start image for the guide pager.
            m_vpGuide.setVisibility(View.VISIBLE);
            m_ivStart.setVisibility(View.GONE);
        }
    }

    private void login(){
        // Third-party logins skip the phone/password request and go straight to localLogin.
        if ( YazhaiApplication.sLocalInfo.getIsThirdLogin() ){
            localLogin();
        } else {
            UserAccountManager manager = UserAccountManager.alloc();

            final Account account = manager.getLastUsedAccount();

            if (account != null) {
                final String phone = account.getUUID();
                final String passwd = account.getPassword();

                // Both credentials must be present; otherwise no request is sent and only the
                // delayed switch to guide or main screen happens.
                if (phone != null && passwd != null) {
                    HttpUtil.login(phone, passwd, new YzRequestCallBack<LoginResultEntity>() {
                        @Override
                        public void onFailure(HttpException error, String msg) { }

                        @Override
                        public void onSuccess(LoginResultEntity result) {

                            // Only a result with code 1 continues: uuid and ssid are stored and
                            // the account is recorded as logged in, so localLogin runs only after
                            // this first request succeeds.
                            if (result != null && result.getCode() == 1) {

                                LocalInfoManager localInfoManager = YazhaiApplication.sLocalInfo;

                                localInfoManager.setUuid(result.getUuid());
                                localInfoManager.setSsid(result.getSsid());

                                UserAccountManager.alloc().notifyAccountLogin(Account.getInstance(phone, passwd));

                                localLogin();
                            }
                        }
                    });
                }
            }
        }
    }


    final void localLogin(){
        HttpUtil.localLogin(new YzRequestCallBack<LocalInfoEntity>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(LocalInfoEntity result) {

                // Acts only while sFlag is still set; Yzid comes from the result's uuid and
                // sIsLogin marks the app as signed in, while first-launch users stay on the guide.
                if (result != null && result.getCode() == 1 && YazhaiApplication.sFlag) {

                    YazhaiApplication.sLocalInfo.setYzid(result.getUuid());
                    YazhaiApplication.sIsLogin = true;

                    if( mFlag ) {
                        MainActivity.actionStart(SplashActivity.this);
                        finish();
                    }
                }
            }
        });
    }

}
