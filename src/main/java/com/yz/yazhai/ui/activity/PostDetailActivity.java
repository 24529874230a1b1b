/*
 * Shows one forum post with its replies and lets the user reply, like, share and switch a stream
 * of floating reply bubbles on and off. onCreate reads the post id from the intent and fires three
 * requests: the post detail, the reply list adapter setup and a 100-reply fetch. Replies live in
 * mListRely, which both the ListView adapter and the bubble animation read. A Handler drives the
 * bubble loop: each message adds one bubble, and the end of each animation schedules the next
 * message. Until mPostCache is set, clicks other than back and the bubble toggle are ignored.
 */
package com.yz.yazhai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.entities.DataStatistics;
import com.yz.yazhai.entities.UserBaseInfo;
import com.yz.yazhai.entities.post.Post;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostDetail;
import com.yz.yazhai.entities.post.PostInfo;
import com.yz.yazhai.entities.post.PostRelation;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.entities.reply.ReplyResult;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.adapter.CommonAdapter;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.ui.postUtils.ListInfoUtil;
import com.yz.yazhai.ui.postUtils.ScreenUtils;
import com.yz.yazhai.ui.postUtils.TimeAndDateUtil;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.DensityUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener {
    private View m_llBack;
    private ImageView m_ivSupport;
    private ImageView m_ivTranspond;
    private ImageView m_ivPop;
    private ImageView m_ivGender;
    private TextView m_tvNickName;
    private TextView m_tvAge;
    private TextView m_tvPostTitle;
    TextView m_tvNoDiscuss;
    private LinearLayout m_llPostDetail;
    ImageView m_ivSendReply;
    private EditText m_etReplyContents;
    private ListView mListView;
    /**
     * True while a reply goes to the post itself; false while a list item is selected and the
     * reply goes to that item's reply.
     */
    private boolean mIsRepliedPost = true;
    /**
     * Position of the selected reply in mListRely, or -1 when none is selected.
     */
    private int mSelectedPostion = -1;
    private View mSelectedItem;
    private View m_viewHeader;
    private ImageLoader mUImageLoader;
    private boolean mPop;
    // 弹幕
    private List<View> mViews;
    /**
     * Number of bubble rounds run so far; it also picks which reply the next bubble shows.
     */
    int mCount = 0;
    Handler mHandler;
    private RelativeLayout m_rlDanmu;
    boolean mFlag = false;
    List<ReplyCache> mListRely;
    CommonAdapter<ReplyCache> mCommonAdapter;
    private String mPostId;
    PostCache mPostCache;
    boolean mClickable = true;
    MyClick mMyClick;
    private UMSocialService mController;
    DataStatistics mDataStatistics = null;

    public static void actionStart(Activity activity, String postId,
                                   DataStatistics statistics) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra("post_id", postId);
        intent.putExtra("data_statistics", statistics);
        activity.startActivityForResult(intent, Message.MSG_GET_POST_DETAIL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_post_detail);
        mPop = YazhaiApplication.sLocalInfo.getPop();
        mUImageLoader = YazhaiApplication.sUImageLoader;
        mMyClick = new MyClick();
        // Views are bound before the intent is checked, so the early finish() paths still have a
        // built layout.
        initView();
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtil.showShort(this, "抱歉, 数据异常~");
            finish();
            return;
        }
        mPostId = getIntent().getStringExtra("post_id");
        if (TextUtils.isEmpty(mPostId)) {
            ToastUtil.showShort(this, "抱歉, 数据异常~");
            finish();
            return;
        }
        mDataStatistics = (DataStatistics) intent.getSerializableExtra("data_statistics");
        initPost();
    }

    /**
     * The adapter is attached before any replies arrive, so fetched replies only need to be added
     * to mListRely. The bubble fetch asks for amount "100" on page 1.
     */
    private void initPost() {
        // 获取帖子详情
        getPostDetail();
        // 设置帖子回复列表适配器
        getPostReplyList();
        // 上来就请求100条弹幕
        getReplyList("100", 1);
    }

    final void initPostBaseInfo() {
        m_tvNickName.setText(mPostCache.getNickname());
        m_ivGender.setImageResource(ListInfoUtil.getSexResId(mPostCache
                .getSex()));
        m_tvAge.setText(mPostCache.getAge());
        m_tvPostTitle.setText(mPostCache.getTitle());
        // Replaces the id from the intent with the one the server returned, so later requests use
        // the server's value.
        mPostId = mPostCache.getPostId();
        // Only the value 1 switches to the liked icon; any other value keeps the layout's default
        // icon.
        if (mPostCache.getIsSupport() == 1) {
            m_ivSupport.setImageResource(R.drawable.icon_support);
        }
    }

    private void initView() {
        m_viewHeader = LayoutInflater.from(this).inflate(
                R.layout.post_detail_header, null);
        LinearLayout m_llBaseIcon = (LinearLayout) m_viewHeader.findViewById(R.id.ll_base_icon);
        m_llBaseIcon.setOnClickListener(this);
        m_tvNickName = (TextView) m_viewHeader
                .findViewById(R.id.tv_base_nickname);
        m_ivGender = (ImageView) m_viewHeader.findViewById(R.id.iv_base_gender);
        m_tvAge = (TextView) m_viewHeader.findViewById(R.id.tv_base_age);
        m_tvPostTitle = (TextView) m_viewHeader
                .findViewById(R.id.tv_post_detail_title);
        m_tvNoDiscuss = (TextView) m_viewHeader
                .findViewById(R.id.tv_postdetail_nodiscuss);
        m_llPostDetail = (LinearLayout) m_viewHeader
                .findViewById(R.id.ll_post_detail);
        m_llBack = findViewById(R.id.ll_post_detail_back);
        m_llBack.setOnClickListener(this);
        m_rlDanmu = (RelativeLayout) findViewById(R.id.rl_postdetial_danmu);
        LinearLayout m_llPopupview = (LinearLayout) findViewById(R.id.ll_post_detail_popup);
        m_llPopupview.setOnClickListener(this);
        m_etReplyContents = (EditText) findViewById(R.id.et_postdetail_replycontents);
        m_etReplyContents.clearFocus();
        m_ivSendReply = (ImageView) findViewById(R.id.iv_postdetail_reply);
        m_ivSendReply.setOnClickListener(this);
        m_ivSupport = (ImageView) findViewById(R.id.iv_postdetail_support);
        m_ivSupport.setOnClickListener(this);
        m_ivTranspond = (ImageView) findViewById(R.id.iv_postdetail_transpond);
        m_ivTranspond.setOnClickListener(this);
        m_ivPop = (ImageView) findViewById(R.id.iv_post_detail_popup);
        if (!mPop)
            m_ivPop.setImageResource(R.drawable.pop_close);
        mViews = new ArrayList<View>();
        mHandler = new Handler(this);
        mListRely = new ArrayList<ReplyCache>();
        mListView = (ListView) findViewById(R.id.lv_post_detail_replylist);
        // The header is added before getPostReplyList sets the adapter; older Android versions
        // require addHeaderView to come before setAdapter.
        mListView.addHeaderView(m_viewHeader);
        // Usable width for post images: screen width minus 16 dp, e.g. about 1080 - 48 = 1032 px
        // on a 1080 px screen at density 3.
        mImageWidth = ScreenUtils.getScreenWidth(this)
                - DensityUtil.dipToPx(this, 16);
    }

    /**
     * Fades out the child at index 1 of the bubble container, the oldest bubble added after the
     * container's first child. handleMessage removes that same index on the next round.
     */
    private ObjectAnimator getAlphaAnim() {
        View view = m_rlDanmu.getChildAt(1);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        alphaAnim.setDuration(300);
        return alphaAnim;
    }

    private void setContent() {
        mCount++;
        // After the increment, keyPostion is the zero-based round number.
        int keyPostion = mCount - 1;
        View view;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.view_postdetail_layoutview);
        // Once every reply has been shown, empty placeholder views are added. They push the last
        // real bubbles up and out of the three-bubble window.
        if (mCount > mListRely.size()) {
            view = LayoutInflater.from(this).inflate(R.layout.none_view, null);
            view.setLayoutParams(layoutParams);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.danmu, null);
            view.setLayoutParams(layoutParams);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            // Counts from the end of the list. With 5 replies, round 1 shows index 4, round 2
            // shows index 3, and so on.
            keyPostion = mListRely.size() - 1 - keyPostion;
            ReplyCache reply = mListRely.get(keyPostion);
            tv.setText(reply.getReplyContent());
            if (TextUtils.isEmpty(reply.getFaceImg())) {
                if (reply.getSex() == 0) {
                    iv.setImageResource(R.drawable.head_female);
                } else {
                    iv.setImageResource(R.drawable.head_man);
                }
            } else {
                mUImageLoader.displayImage(reply.getFaceImg(), iv);
            }
        }
        view.setTag(0);
        mViews.add(view);
        List<Animator> animators = new ArrayList<Animator>();
        // At most three bubbles stay in mViews. On the fourth round the oldest is dropped from the
        // list and fades out in the same animator set.
        if (mCount > 3) {
            // 移除最顶端的一个
            mViews.remove(0);
            // 启动最顶端的消失动画
            animators.add(getAlphaAnim());
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        // Falls back to 140 px when measuring gives no height, so the stack still moves.
        if (height == 0) {
            height = 140;
        }
        m_rlDanmu.addView(view);
        AnimatorSet animatorSet = new AnimatorSet();
        int size = mViews.size();
        // Every visible bubble moves up by the new bubble's height plus 30 px from its stored
        // offset. With a height of 60, a fresh bubble goes from 0 to -90 and its tag becomes 90;
        // next round it goes from -90 to -180.
        for (int i = 0; i < size; i++) {
            int offsetY = (int) mViews.get(i).getTag();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mViews.get(i),
                    "translationY", -offsetY, -offsetY - height - 30);
            animator.setDuration(700);
            animators.add(animator);
            mViews.get(i).setTag(offsetY + height + 30);
        }
        // The list holds only ObjectAnimator instances, so the typed array is valid.
        animatorSet.playTogether(animators
                .toArray(new ObjectAnimator[animators.size()]));
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Keeps scheduling rounds until mCount reaches the reply count plus 4. With 5
                // replies, rounds 6 to 9 add placeholders and the chain stops after round 9.
                if (mCount < (mListRely.size() + 4)) {
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Removes the bubble faded out in the previous round, once more than three rounds have
        // run.
        if (mCount > 3) {
            m_rlDanmu.removeViewAt(1);
        }
        // A round starts only while bubbles are switched on and mFlag is true; otherwise the chain
        // stops until a new message is sent.
        if (mPop && mFlag) {
            setContent();
        }
        return false;
    }

    private void getPostReplyList() {
        mCommonAdapter = new ReplyListAdapter(this, this,
                mListRely, R.layout.item_post_replylist);
        mListView.setAdapter(mCommonAdapter);
    }

    int mImageWidth;

    /**
     * Package access lets other classes in this package call this. Content is split on
     * "_text_separator_"; segments starting with "_img_head_" become images with that prefix
     * stripped, and all other segments become text. "Hi_text_separator__img_head_abc" gives a text
     * "Hi" and an image loaded from "abc".
     */
    final void parsePostContents(String postContents) {
        // Clears earlier views, so calling this again replaces the content instead of appending to
        // it.
        m_llPostDetail.removeAllViews();
        if (!TextUtils.isEmpty(postContents)) {
            // All generated views share this one params object; it is created only here, so
            // generateText and generateImg depend on this method setting it first.
            mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int headSize = "_img_head_".length();
            for (String subString : postContents.split("_text_separator_")) {
                if (subString.startsWith("_img_head_")) {
                    generateImg(subString.substring(headSize));
                } else {
                    generateText(subString);
                }
            }
        }
    }

    private LinearLayout.LayoutParams mLayoutParams;

    private TextView generateText(String text) {
        TextView tv = new TextView(this);
        tv.setLayoutParams(mLayoutParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF3A3A3A);
        tv.setLineSpacing(3.0f, 1.4f);
        tv.setTypeface(Typeface.SANS_SERIF);
        tv.setText(text);
        m_llPostDetail.addView(tv);
        return tv;
    }

    private void generateImg(String imgUrl) {
        final ImageView iv = new ImageView(this);
        iv.setLayoutParams(mLayoutParams);
        mUImageLoader.displayImage(imgUrl, iv, new PostImageLoadingListener(this, iv));
        m_llPostDetail.addView(iv);
    }

    private void getPostDetail() {
        HttpRequestUtil.getPostDetail(mPostId, new PostDetailCallBack(this));
    }

    private void getReplyList(String amount, int p) {
        String page = p + "";
        HttpRequestUtil.getReplyList(amount, page, mPostId,
                new ReplyListCallBack(this));
    }

    @Override
    public void onClick(View v) {
        // 帖子详情加载好之前只能返回或开关弹幕
        if (mPostCache == null && v.getId() != R.id.ll_post_detail_back
                && v.getId() != R.id.ll_post_detail_popup) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_post_detail_back:
                setBackResult();
                break;
            case R.id.ll_post_detail_popup:
                // 防止不受控的过快点击, 这里做了时间延迟, 设置了防抖动
                if (mClickable) {
                    if (mPop) {
                        m_ivPop.setImageResource(R.drawable.pop_close);
                        mPop = false;
                        m_rlDanmu.setVisibility(View.GONE);
                    } else {
                        m_ivPop.setImageResource(R.drawable.icon_popup);
                        mPop = true;
                        m_rlDanmu.setVisibility(View.VISIBLE);
                        // Turning bubbles back on sends a message to restart the handler loop,
                        // which stops whenever mPop is false.
                        mHandler.sendEmptyMessage(0);
                    }
                    // Further toggles are ignored while mClickable is false; a runnable is posted
                    // to run 1300 ms later.
                    mClickable = false;
                    // 1300MS
                    new Handler().postDelayed(new EnableClickRunnable(this), 1300);
                }
                break;
            case R.id.iv_postdetail_reply:
                addReply();
                break;
            case R.id.iv_postdetail_support:
                supportPost(m_ivSupport);
                break;
            case R.id.iv_postdetail_transpond:
                doTranspond();
                break;
            case R.id.ll_base_icon:
                ZoneActivity.actionStart(PostDetailActivity.this, mPostCache.getUuid(), mPostCache.getNickname(), mPostCache.getSex());
                break;

        }
    }

    private void doTranspond() {
        if (verifyLogin()) {
            // Sharing needs a login; otherwise verifyLogin has already opened the login screen.
            mPostCache.doTranspond(this, new PostShareResultListener(this));
        }
    }

    private boolean verifyLogin() {
        if (YazhaiApplication.sIsLogin) {
            return true;
        } else {
            LoginActivity.actionStartForResult(this, Message.MSG_LOGIN);
            return false;
        }
    }

    private void supportPost(final ImageView supportImageView) {
        // The icon is made unclickable first, so repeated taps cannot send duplicate like
        // requests. It is made clickable again on each early exit; on the request path the view is
        // handed to the callback.
        supportImageView.setClickable(false);
        if (!verifyLogin()) {
            supportImageView.setClickable(true);
        } else {
            if (mPostCache.getIsSupport() == 1) {
                supportImageView.setClickable(true);
                ToastUtil.showShort(this, "你已经点过赞了^_^");
                return;
            }
            mPostCache.doSupport(new PostSupportCallBack(this, supportImageView));
        }
    }

    /**
     * Same flow as supportPost, but for one reply, using the reply's own liked flag.
     */
    private void supportComment(final ImageView supportImageView, final ReplyCache reply) {
        supportImageView.setClickable(false);
        if (!verifyLogin()) {
            supportImageView.setClickable(true);
        } else {
            if (reply.isSupport()) {
                supportImageView.setClickable(true);
                ToastUtil.showShort(this, "你已经点过赞了^_^");
                return;
            }
            reply.doSupport(new ReplySupportCallBack(this, supportImageView, reply));
        }
    }

    /**
     * Shared listener for views inside reply rows. Each view must carry its position in mListRely
     * as an Integer tag.
     */
    class MyClick implements View.OnClickListener {

        private MyClick() {
        }

        @Override
        public void onClick(View v) {
            int postion = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.iv_base_icon:
                    ReplyCache reply = mListRely.get(postion);
                    ZoneActivity.actionStart(PostDetailActivity.this, reply.getUuid(), reply.getNickName(), reply.getSex());
                    break;
                case R.id.ll_post_replylist:
                    clickReplyItem(v, postion);
                    break;
                case R.id.iv_item_post_replylist_support:
                    supportComment((ImageView) v.findViewById(R.id.iv_item_post_replylist_support), mListRely.get(postion));
                    break;
            }
        }
    }

    /**
     * Selection state machine. The first click selects a row (grey) and sets the hint to reply to
     * its author. Clicking the same row again deselects it and clears the hint. Clicking another
     * row moves the highlight and keeps reply mode.
     */
    private void clickReplyItem(View itemView, int position) {
        String replyHit = "回复 " + mListRely.get(position).getNickName();

        if (mIsRepliedPost) {
            mIsRepliedPost = false;
            itemView.setBackgroundColor(0xFFF2F2F2);
            mSelectedPostion = position;
            mSelectedItem = itemView;
        } else {
            if (position == mSelectedPostion) {
                mIsRepliedPost = true;
                itemView.setBackgroundColor(0xFFFFFFFF);
                mSelectedPostion = -1;
                mSelectedItem = null;
                replyHit = null;
            } else {
                itemView.setBackgroundColor(0xFFF2F2F2);
                mSelectedPostion = position;
                if (mSelectedItem != null) {
                    mSelectedItem.setBackgroundColor(0xFFFFFFFF);
                }
                mSelectedItem = itemView;
            }
        }
        m_etReplyContents.setHint(replyHit);
    }

    /**
     * Called after the server accepts a reply; the reply is inserted locally instead of reloading
     * the list.
     */
    final void addReplySuccess(String replyId, String content) {
        if (mDataStatistics != null) {
            mDataStatistics.setReplyNums(mDataStatistics.getReplyNums() + 1);
        }
        if (!mIsRepliedPost) {
            content = "回复 " + mListRely.get(mSelectedPostion).getNickName() + "：" + content;
            // Clicking the same selected position goes down the deselect branch, returning to
            // post-reply mode and white background.
            clickReplyItem(mSelectedItem, mSelectedPostion);
        }
        m_etReplyContents.setText("");
        m_etReplyContents.setHint("我的神评论");
        UserBaseInfo info = YazhaiApplication.sUser.getBaseInfo();
        ReplyCache reply = new ReplyCache();
        reply.setReplyId(replyId);
        reply.setUuid(info.getUid() + "");
        reply.setPostId(mPostId);
        reply.setPostAuthorId(mPostCache.getUuid());
        reply.setFaceImg(info.getFaceimg());
        reply.setNickName(info.getNickname());
        reply.setSex(info.getSex());
        String birth = info.getBirth();
        reply.setAge(TimeAndDateUtil.getAge(birth, "-"));
        reply.setSupport(false);
        reply.setReplyContent(content);
        // Inserted at index 0 so the new reply shows at the top of the list.
        mListRely.add(0, reply);
        mCommonAdapter.notifyDataSetChanged();
    }

    /**
     * Accepts lengths from the minimum to the maximum inclusive, counted on the trimmed text in
     * Java chars; shows a toast naming the broken limit otherwise.
     */
    private boolean checkContentLen(int length) {
        boolean result = false;
        StringBuilder builder = new StringBuilder();
        if (length < Constant.MINIMUM_WORDS_OF_REPLY) {
            ToastUtil.showShort(this, builder.append("评论字数不能少于").append(Constant.MINIMUM_WORDS_OF_REPLY).append("个").toString());
        } else if (length > Constant.MAXIMUM_WORDS_OF_REPLY) {
            ToastUtil.showShort(this, builder.append("评论字数不能多于").append(Constant.MAXIMUM_WORDS_OF_REPLY).append("个").toString());
        } else {
            result = true;
        }
        return result;
    }

    private void addReply() {
        m_ivSendReply.setClickable(false);
        if (!verifyLogin()) {
            m_ivSendReply.setClickable(true);
        } else {
            // Trimmed before the length check, so spaces alone do not count toward the minimum.
            final String content = m_etReplyContents.getText().toString().trim();
            if (!checkContentLen(content.length())) {
                m_ivSendReply.setClickable(true);
                return;
            }
            YzRequestCallBack<ReplyResult> r = new YzRequestCallBack<ReplyResult>() {
                @Override
                public void onSuccess(ReplyResult result) {
                    m_ivSendReply.setClickable(true);
                    if (result == null) {
                        ToastUtil.showShort(PostDetailActivity.this, "评论失败, 请稍后再试^_^");
                    } else {
                        // Success needs code 1 and a non-empty reply id; every other outcome shows
                        // the failure toast.
                        if (result.getCode() == 1) {
                            String replyId = result.getReplyId();
                            if (!TextUtils.isEmpty(replyId)) {
                                ToastUtil.showShort(PostDetailActivity.this, "评论成功^_^");
                                m_tvNoDiscuss.setText(R.string.special_review);
                                addReplySuccess(replyId, content);
                                return;
                            }
                        }
                        ToastUtil.showShort(PostDetailActivity.this, "评论失败, 请稍后再试^_^");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    m_ivSendReply.setClickable(true);
                    ToastUtil.showShort(PostDetailActivity.this, R.string.no_network);
                }
            };
            // Sends to the post when no row is selected, otherwise to the selected reply.
            if (mIsRepliedPost) {
                mPostCache.addReply(content, r);
            } else {
                mListRely.get(mSelectedPostion).addReply(content, r);
            }
        }
    }

    /**
     * Package access lets other classes in this package call this. Returns true and sets
     * mPostCache only when relation, post info and user info are all present; otherwise mPostCache
     * keeps its old value.
     */
    final boolean parsePost(Post post) {
        boolean flag = false;
        PostDetail detail = post.getPost();
        if (detail != null) {
            PostRelation relation = detail.getPostRelation();
            UserBaseInfo userInfo = detail.getUserInfo();
            PostInfo postInfo = detail.getPostInfo();
            if (relation != null && postInfo != null && userInfo != null) {
                PostCache cache = new PostCache();
                cache.setPostId(postInfo.getPostId());
                cache.setTitle(postInfo.getTitle());
                String uuid = relation.getUuid();
                cache.setUuid(uuid);
                cache.setSupportNumber(relation.getSupportNumber());
                cache.setReplyNumber(relation.getReplyNumber());
                cache.setSendNumber(relation.getSendNumber());
                cache.setIsSupport(relation.getIsSupport());
                cache.setFaceimg(userInfo.getFaceimg());
                cache.setNickname(userInfo.getNickname());
                cache.setSex(userInfo.getSex());
                String birth = userInfo.getBirth();
                cache.setAge(TimeAndDateUtil.getAge(birth, "-"));
                cache.setContent(postInfo.getContent1());
                String imgUrls = relation.getImgList();
                // Only the first segment is kept as the cover image. An empty list string splits
                // to one empty element, so the cover becomes "".
                String[] urlArray = imgUrls.split("_text_separator_");
                if (urlArray != null && urlArray.length >= 1) {
                    cache.setImgUrl(urlArray[0]);
                } else {
                    cache.setImgUrl(null);
                }
                flag = true;
                mPostCache = cache;
            }
        }
        return flag;
    }

    public UMSocialService getController() {
        // mController is set only here, and onActivityResult's default branch reads it, so this
        // must run before any non-login result arrives.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        return mController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Message.MSG_LOGIN:
                // Only a result code equal to MSG_LOGIN counts as a successful login. The replies
                // are then cleared and the post, list and bubbles are reloaded from scratch.
                if (resultCode == Message.MSG_LOGIN) {
                    mDataStatistics.setLogin(true);
                    mListRely.clear();
                    initPost();
                }
                break;
            default:
                UMSsoHandler ssoHandler = mController.getConfig()
                        .getSsoHandler(requestCode);
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
        }
    }

    private void setBackResult() {
        Intent intent = new Intent();
        intent.putExtra("data_statistics", mDataStatistics);
        // The result code equals the request code used by actionStart, and the intent carries the
        // updated statistics.
        setResult(Message.MSG_GET_POST_DETAIL, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so leaving always goes through setBackResult and returns the
        // statistics.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            setBackResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
