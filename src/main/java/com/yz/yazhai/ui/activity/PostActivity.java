/*
 * Composes a new post with a title, a text body and up to four images, then hands it to
 * PostService to send and returns to the caller. mListImgPath holds the chosen image paths
 * followed by one placeholder entry for the grid's add-image cell. Each image is also marked in
 * the body by a one-character tag from mListImgTags whose index equals the image's index in that
 * list. addImage, deleteImage and the body's TextWatcher keep paths and tags in step, renumbering
 * tags after each change. On send, the post is validated, cached in the database, queued on the
 * bound service's binder, and its local id is returned with result code 48.
 */
package com.yz.yazhai.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.db.DBManager;
import com.yz.yazhai.entities.UserBaseInfo;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostNew;
import com.yz.yazhai.service.PostService;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.LogUtil;
import com.yz.yazhai.ui.postUtils.TimeAndDateUtil;
import com.yz.yazhai.ui.postUtils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 发帖页面 */
public class PostActivity extends BaseActivity implements View.OnClickListener {

    // 最小标题内容字数
    private static final int MINIMUM_WORDS = 4;
    // 标题最大字数
    private static final int MAXIMUM_WORDS_TITLE = 30;
    // 内容最大字数
    private static final int MAXIMUM_WORDS_CONTENT = 5000;
    // 贴子最大图片数
    private static final int MAXIMUM_IMGS = 4;

    // 跳转 回去按钮
    private LinearLayout m_llBack;
    // 跳转 发送按钮
    private LinearLayout m_llSend;
    // 标题输入框
    private EditText m_etTitle;
    // 内容输入框
    EditText m_etContent;
    // 图片集合 gridView
    private GridView mGridView;

    // 图片集合
    private List<String> mListImgPath;
    // 图片TAG的集合
    List<String> mListImgTags;

    // 调用相册intent （添加图片）
    private static final int REQUEST_CODE = 0;
    // 调用图片浏览器 intent （删除图片） 112
    private static final int REQUEST_CODE_IMAGES_SCANNER = 112;

    // 当前需要删除的图片下标，
    private int mIndexDel;
    // 是否手动删图片,默认为false
    boolean mDeleteImgManually = false;
    // 贴子内容 用于删除图片
    String mPostContent;

    // 发贴service Intent
    private Intent mIntentService;
    // PostBinder
    PostService.PostBinder mPostBinder;

    // 图片Adapter
    private ImageAdapter mImageAdater;

    /**
     * initView must run before initData, because the adapter and text watcher that initData
     * attaches need the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        initView();
        initData();
    }

    /** 初始化view */
    private void initView() {
        m_llBack = (LinearLayout) findViewById(R.id.ll_activity_post_back);
        m_llBack.setOnClickListener(this);
        m_llSend = (LinearLayout) findViewById(R.id.ll_activity_post_send);
        m_llSend.setOnClickListener(this);
        m_etTitle = (EditText) findViewById(R.id.et_activity_post_title);
        m_etContent = (EditText) findViewById(R.id.et_activity_post_content);
        mGridView = (GridView) findViewById(R.id.gv_activity_post_images);
    }

    /**
     * The application's shared database manager, taken in initData. doCache writes both the
     * PostCache and the PostNew record through it.
     */
    private DBManager mDBManager;

    /** 获取数据 */
    private void initData() {
        mDBManager = YazhaiApplication.sDBManager;
        mListImgPath = new ArrayList<String>();
        // 末尾的占位项（添加图片按钮）
        mListImgPath.add("2130837504");

        // Tag characters indexed by image position. The service receives this same list when it
        // connects.
        mListImgTags = Constant.LIST_IMG_TAGS;

        initAdapter();
        initTextChangeListener();
        mIntentService = new Intent(this, PostService.class);
        // Binding is asynchronous, so mPostBinder is only assigned once onServiceConnected runs.
        // post() relies on it being set.
        bindService(mIntentService, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** 绑定service */
    private final ServiceConnection mConnection = new ServiceConnection() {

        /** 连接service */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is given the same tag list that the editor uses for the body.
            mPostBinder = (PostService.PostBinder) service;
            mPostBinder.setImgTags(mListImgTags);
        }

        /** 断开 */
        @Override
        public void onServiceDisconnected(ComponentName name) {}
    };

    /** 初始化适配器 */
    private void initAdapter() {
        mImageAdater = new ImageAdapter(this);
        mGridView.setAdapter(mImageAdater);
    }

    /** 初始化内容输入框的监听 */
    private void initTextChangeListener() {
        m_etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before > count means characters were removed. After a deletion started from the
                // image viewer, mDeleteImgManually is set, and the next removal is consumed here
                // once. Otherwise only the first removed character, at start in the text captured
                // before the edit, is checked. If it is an image tag, the image with that tag's
                // index is deleted.
                if (before > count) {
                    if (mDeleteImgManually) {
                        mDeleteImgManually = false;
                    } else {
                        String tag = mPostContent.substring(start, start + 1);
                        if (mListImgTags.contains(tag)) {
                            deleteImage(mListImgTags.indexOf(tag));
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshots the text before every edit so onTextChanged can read characters that
                // have just been removed.
                mPostContent = m_etContent.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /** 响应点击事件 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_activity_post_back:
                finish();
                break;
            case R.id.ll_activity_post_send:
                post();
                break;
        }
    }

    /** 检查标题 & 内容 */
    private boolean checkTitleAndContent(String title, String content) {
        // Checks stop at the first failure, so only one toast appears. For example, a 3-character
        // title fails the minimum and the content is not examined.
        boolean tag = true;

        int lengthTitle = title.length();
        if (lengthTitle < MINIMUM_WORDS) {
            ToastUtil.showShortCenter(PostActivity.this, "标题字数不能少于" + MINIMUM_WORDS + "个");
            tag = false;
        }
        if (tag && lengthTitle > MAXIMUM_WORDS_TITLE) {
            ToastUtil.showShortCenter(PostActivity.this, "标题字数不能多于" + MAXIMUM_WORDS_TITLE + "个");
            tag = false;
        }
        int lengthContent = content.length();
        if (tag && lengthContent < MINIMUM_WORDS) {
            ToastUtil.showShortCenter(PostActivity.this, "帖子字数不能少于" + MINIMUM_WORDS + "个");
            tag = false;
        }
        if (tag && lengthContent > MAXIMUM_WORDS_CONTENT) {
            ToastUtil.showShortCenter(PostActivity.this, "帖子字数不能多于" + MAXIMUM_WORDS_CONTENT + "个");
            tag = false;
        }
        return tag;
    }

    /** 发表帖子 */
    private void post() {
        // Both fields are trimmed before the length checks, so surrounding spaces do not count.
        String title = m_etTitle.getText().toString().trim();
        String content = m_etContent.getText().toString().trim();
        if (checkTitleAndContent(title, content)) {
            PostNew pn = new PostNew();
            // The current millisecond time with a leading "-" gives a local id, which the caller
            // later receives as local_post_id.
            pn.setPostId("-" + System.currentTimeMillis());
            pn.setUuid(YazhaiApplication.sLocalInfo.getYzid());
            pn.setTitle(title);
            pn.setContent(content);

            // The last entry is the add-image placeholder, so size minus one is the image count.
            // Removing it leaves only real paths: for example, [a, b, placeholder] becomes [a, b]
            // with imgNums 2.
            int imgNums = mListImgPath.size() - 1;
            mListImgPath.remove(imgNums);
            pn.setImgNums(imgNums);

            pn.setListImgPath(mListImgPath);

            // Caching runs before the task is queued. doCache also fills in the PostNew's joined
            // image paths before saving it.
            doCache(pn);

            mPostBinder.addTask(pn);
            Intent intent = new Intent();
            intent.putExtra("local_post_id", pn.getPostId());
            // Result code 48 together with the local id goes back to whoever started this screen
            // through actionStartForResult.
            setResult(Message.MSG_POST, intent);
            finish();
        }
    }

    private void doCache(PostNew pn) {
        // Nothing is cached when the user is not logged in or has no base info, but the post is
        // still queued in post().
        if (!YazhaiApplication.sIsLogin) {
            return;
        }
        UserBaseInfo user = YazhaiApplication.sUser.getBaseInfo();
        if (user == null) {
            return;
        }
        PostCache pc = new PostCache();
        pc.setPostId(pn.getPostId());
        pc.setTitle(pn.getTitle());
        pc.setUuid(user.getUid() + "");
        pc.setSupportNumber(0);
        pc.setReplyNumber(0);
        pc.setSendNumber(0);
        pc.setIsSupport(0);
        if (pn.getImgNums() != 0) {
            // The first image path is stored as the cache entry's image url.
            pc.setImgUrl(pn.getListImgPath().get(0));
        }
        pc.setFaceimg(user.getFaceimg());
        pc.setNickname(user.getNickname());
        pc.setSex(user.getSex());
        pc.setAge(TimeAndDateUtil.getAge(user.getBirth(), "-"));
        pc.setDataSource(Constant.DATA_SOURCE_LOCAL);
        pc.setIsPosting(1);
        pc.setDataType(Constant.DATA_TYPE_POST_LOCAL);

        if (pn.getImgNums() > 0) {
            // Paths are joined with "_text_separator_" and no trailing separator. For example, [a,
            // b] gives "a_text_separator_b".
            StringBuilder sb = new StringBuilder();
            List<String> list = pn.getListImgPath();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                sb.append(list.get(i));
                if (i != size - 1) {
                    sb.append("_text_separator_");
                }
            }
            pn.setImgPaths(sb.toString());
        }
        mDBManager.getDao(PostCache.class).add(pc);
        mDBManager.getDao(PostNew.class).add(pn);
    }

    /** 添加图片 */
    private void getImage() {
        // The picked image comes back in onActivityResult under REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @param sb 帖子内容的StringBuilder
     * @param selectionStart 光标位置
     * @return 需要插入的下标
     */
    private int getPositionOfInsertImg(StringBuilder sb, int selectionStart) {
        // Counts the tags before the cursor to get the index the new image takes. A cursor at 0
        // gives 0, and a cursor at the end gives the grid's child count minus the add cell, which
        // appends the image. For example, with body "ab<t0>cd" and the cursor at 5, one tag lies
        // before it, so the image goes at index 1.
        int position = 0;
        if (selectionStart != 0) {
            if (sb.length() != selectionStart) {
                for (int i = selectionStart; i > 0; i--) {
                    String tag = sb.substring(i - 1, i);
                    if (mListImgTags.contains(tag)) {
                        position++;
                    }
                }
            } else {
                position = mGridView.getChildCount() - 1;
            }
        }
        return position;
    }

    /** 添加图片 */
    private void addImage(String path) {
        StringBuilder sbContent = new StringBuilder(m_etContent.getText().toString());
        int selectionStart = m_etContent.getSelectionStart();

        int indexInser = getPositionOfInsertImg(sbContent, selectionStart);
        mListImgPath.add(indexInser, path);
        mImageAdater.notifyDataSetChanged();

        // The tag for the new index goes in at the cursor, and every later tag is renumbered
        // starting at indexInser + 1 because those images shifted by one. For example, inserting
        // at 1 among t0 and t1 turns the old t1 into t2.
        sbContent.insert(selectionStart, mListImgTags.get(indexInser));
        reorderImgTag(sbContent, indexInser + 1, selectionStart + 1);
    }

    /** 重新排序图片TAG标识 */
    private void reorderImgTag(StringBuilder sbContent, int indexInser, int start) {
        // Walks from start to the end and replaces each tag it meets with the next tag in order,
        // starting at indexInser, so tags stay consecutive. Swapping one character for one
        // character keeps the precomputed length valid.
        int i = indexInser;
        int length = sbContent.length();
        for (int j = start; j < length; j++) {
            String tag = sbContent.substring(j, j + 1);
            if (mListImgTags.contains(tag)) {
                sbContent.replace(j, j + 1, mListImgTags.get(i));
                i++;
            }
        }
        // setText fires the content TextWatcher again. The cursor is then moved to the end of the
        // text.
        m_etContent.setText(sbContent);
        m_etContent.setSelection(length);
    }

    /**
     * 删除指定角标的图片
     *
     * @param index 图片下标
     */
    final void deleteImage(int index) {
        // A path and its tag share an index, so that tag is stripped from the body and all
        // remaining tags are renumbered from t0. For example, deleting image 0 of t0 and t1 leaves
        // t1, which becomes t0.
        mListImgPath.remove(index);
        mImageAdater.notifyDataSetChanged();

        String content = m_etContent.getText().toString().replace(mListImgTags.get(index), "");
        StringBuilder sbContent = new StringBuilder(content);
        reorderImgTag(sbContent, 0, 0);
    }

    /** Activity回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 128 from the image viewer deletes the image at mIndexDel. The flag makes the
        // watcher skip the text change this deletion causes.
        if (requestCode == REQUEST_CODE_IMAGES_SCANNER && resultCode == Message.MSG_DELETE_IMAGE) {
            if (resultCode == Message.MSG_DELETE_IMAGE) {
                mDeleteImgManually = true;
                deleteImage(mIndexDel);
            }
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            try {
                // Resolves the picked content Uri to a file path through the media DATA column.
                // Any exception is printed and told, and the image is not added.
                Uri originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                cursor.getColumnIndexOrThrow(proj[0]);
                cursor.moveToFirst();
                String imgPath = cursor.getString(0);
                addImage(imgPath);
                super.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShort(getApplicationContext(), "图片读取失败, 请重新选择");
            }
        }
    }

    private long exitTime = 0;

    /** 按键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first back press shows a toast and records the time, and a second press within
            // 2000 ms finishes. For example, presses at 0 and 1500 ms exit, while at 0 and 2500 ms
            // the second press only shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort(getApplicationContext(), "再按一次退出发帖");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("退出发帖页面");
        // Pairs with the bindService call in initData.
        unbindService(mConnection);
        super.onDestroy();
    }

    /** 图片适配器 */
    private class ImageAdapter extends BaseAdapter implements android.view.View.OnClickListener {

        private final LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count includes the placeholder, so the last cell is always the add-image button.
            return mListImgPath.size();
        }

        @Override
        public Object getItem(int position) {
            return mListImgPath.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_post_image, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_item_post_image);
            String uri = mListImgPath.get(position);
            File file = new File(uri);
            // An image is loaded only when the path names an existing file. Other entries keep the
            // layout's default image.
            if (file.exists()) {
                BitmapUtils utils = new BitmapUtils(PostActivity.this);
                utils.display(iv, uri);
            }
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_item_post_image);
            // The position is stored as the view's tag so the shared click handler knows which
            // cell was tapped.
            ll.setTag(position);
            ll.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_item_post_image:
                    int position = (Integer) v.getTag();
                    // The last grid child is the add cell. Lower positions are images: tapping one
                    // saves its index in mIndexDel and opens it in ImagesScannerActivity. maxIndex
                    // equals the image count, so three images give 3 and still allow one more.
                    int maxIndex = mGridView.getChildCount() - 1;
                    if (position < maxIndex) {
                        mIndexDel = position;
                        ImagesScannerActivity.actionStart(PostActivity.this, mListImgPath.get(position),
                                REQUEST_CODE_IMAGES_SCANNER);
                    } else {
                        // Tags live only in the body, so adding an image is refused while the
                        // title has focus.
                        if (m_etTitle.isFocused()) {
                            ToastUtil.showShortCenter(PostActivity.this, "标题中不能插入图片, 请在正文中插入!");
                        } else {
                            if (maxIndex < MAXIMUM_IMGS) {
                                getImage();
                            } else {
                                ToastUtil.showShortCenter(PostActivity.this, "最多只能添加" + MAXIMUM_IMGS + "张图片");
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A successful send returns to this requestCode with result code 48 and local_post_id.
     */
    public static void actionStartForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PostActivity.class), requestCode);
    }
}
