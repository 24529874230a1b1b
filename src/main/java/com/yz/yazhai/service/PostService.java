/*
 * Bound service that submits new posts one at a time. A client binds, gets a PostBinder, sets the
 * image tag characters and calls addTask, which queues the PostNew and starts it only if no post
 * is in progress. A task uploads each of its images, writing each returned URL, or an empty string
 * on failure, into the post's path list. Once every upload has reported back, doPost merges the
 * text and images into one string and sends it. Success deletes the local rows and broadcasts the
 * result. Both success and failure call startNextTask, and on failure the broadcast follows three
 * seconds later.
 */
package com.yz.yazhai.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.db.DBManager;
import com.yz.yazhai.entities.PostingEntity;
import com.yz.yazhai.entities.UploadImgResult;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostNew;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.ui.postUtils.LogUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.util.LinkedList;
import java.util.List;

/**
 * Description:发表帖子服务类
 */
public class PostService extends Service {

    /**
     * One binder instance is returned from every onBind, so all bound clients share one queue and
     * one in-progress flag.
     */
    private final PostBinder mBinder = new PostBinder();

    /**
     * Taken from YazhaiApplication in onCreate, so that field must already be set; it is used only
     * in postSuccess.
     */
    private DBManager mDBManager;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Characters that mark image positions in a post's content. doPost reads this list without a
     * null check whenever a post has images, so setImgTags must be called before such a post is
     * submitted.
     */
    private List<String> mListImgTags;

    // 任务队列
    private LinkedList<PostNew> mTaskQueue;

    // 是否有发表任务

    private boolean mIsPosting = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mDBManager = YazhaiApplication.sDBManager;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Android runs onCreate before onBind, so the queue exists before any client can reach the
        // binder.
        mTaskQueue = new LinkedList<>();

        LogUtil.d("服务:onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtil.d("服务:onStartCommand");

        // This override only logs: starting the service adds no work, because tasks arrive only
        // through the binder.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        LogUtil.d("服务:onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        LogUtil.d("服务:onBind");

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        LogUtil.d("服务:onUnbind");

        return super.onUnbind(intent);
    }

    /**
     * Description:发表帖子服务绑定的Binder
     */
    public class PostBinder extends Binder {

        /**
         * Description:设置图片标识
         * @param listImgTags
         */
        public void setImgTags(List<String> listImgTags) {
            // Replaces the reference without copying; doPost uses whatever list is set when it
            // runs, not the one set when the task was added.
            mListImgTags = listImgTags;
        }

        /**
         * Description:新增一个帖子发表任务
         * @param pn
         */
        public void addTask(PostNew pn) {

            // Locks on the binder itself. startNextTask locks the same object, so adding a task
            // and checking mIsPosting cannot interleave with a task finishing; beginTask runs
            // while the lock is held.
            synchronized (this) {

                mTaskQueue.add(pn);

                // Only a call that finds no post in progress starts work; removeFirst then returns
                // pn itself, because the queue was empty. Example: adding A and then B starts A at
                // once and leaves B queued.
                if (!mIsPosting) {

                    // 设置标记
                    mIsPosting = true;

                    beginTask(mTaskQueue.removeFirst());
                }
            }

        }

        /**
         * Description:启动进行下一个任务
         */
        final void startNextTask() {

            synchronized (this) {

                // Cleared first so that, when the queue is empty, the next addTask starts its post
                // immediately.
                mIsPosting = false;

                if (mTaskQueue.size() > 0) {

                    PostNew pn = mTaskQueue.removeFirst();

                    // A null entry is dropped without setting the flag, so any tasks behind it
                    // stay queued until the next addTask.
                    if (pn != null) {

                        // 设置标记
                        mIsPosting = true;

                        beginTask(pn);
                    }
                }
            }

        }

        /**
         * Description:帖子发表任务开始时逻辑
         * @param pn
         */
        private void beginTask(PostNew pn) {

            // imgNums picks the path: zero submits at once; otherwise doPost waits until
            // countImgsUploaded has seen every upload report back.
            int imgNums = pn.getImgNums();

            // 如果帖子没有图片
            if (imgNums == 0) {
                doPost(pn);

            } else {
                // The list must hold at least imgNums entries; each upload later overwrites its
                // own slot.
                List<String> listImgPath = pn.getListImgPath();
                for (int i = 0; i < imgNums; i++) {
                    // Each upload is started without waiting for the previous one, and the index
                    // tells its callback which slot to fill.
                    uploadImage(pn, listImgPath.get(i), i);
                }
            }
        }

        // 上传图片失败
        final void uploadImgFail(PostNew pn, int index) {

            // An empty string marks the slot as failed. doPost skips empty entries, so the post is
            // still sent without that image.
            pn.getListImgPath().set(index, "");

            // 更新上传图片数量
            countImgsUploaded(pn);
        }

        /**
         * Description:上传一张图片
         * @param pn
         * @param path
         * @param index
         */
        private void uploadImage(final PostNew pn, String path, final int index) {
            HttpRequestUtil.uploadFile(path, new YzRequestCallBack<UploadImgResult>() {
                @Override
                public void onSuccess(UploadImgResult result) {
                    if (result == null) {

                        uploadImgFail(pn, index);

                        LogUtil.d("帖子:" + pn.getTitle() + "--上传图片失败: 服务端返回空对象");

                    } else {
                        String imgUrl = result.getImgUrl();
                        // Success needs both code 1 and a non-empty URL; any other response is
                        // handled like a network failure.
                        if (result.getCode() == 1 && !TextUtils.isEmpty(imgUrl)) {

                            LogUtil.d("帖子:" + pn.getTitle() + "--上传图片成功:" + imgUrl);

                            // 设置图片地址
                            pn.getListImgPath().set(index, imgUrl);

                            // 更新上传图片数量
                            countImgsUploaded(pn);

                        } else {

                            uploadImgFail(pn, index);

                            LogUtil.d("帖子:" + pn.getTitle() + "--上传图片失败: 服务端返回码错误或者图片地址为空");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    uploadImgFail(pn, index);

                    LogUtil.d("帖子:" + pn.getTitle() + "--上传图片失败: 网络问题");
                }
            });
        }

        /**
         * Description:设置上传图片数量,当全部图片上传完毕后,执行doPost方法
         * @param pn
         */
        final void countImgsUploaded(PostNew pn) {

            int imgCountUpload = pn.getImgCountUpload();
            // Failures are counted too. Example: with 3 images and one failed upload, the third
            // callback sets the count to 3 and the post is still submitted.
            pn.setImgCountUpload(++imgCountUpload);

            // 如果所有图片上传完毕,则开始提交帖子
            if (imgCountUpload == pn.getImgNums()) {

                doPost(pn);
            }
        }

        /**
         * Description:上传帖子
         * @param pn
         */
        private void doPost(PostNew pn) {


            // content must not be null, because its length is read directly.
            String content = pn.getContent();

            int contentLength = content.length();

            LogUtil.d("开始上传帖子：" + pn.getTitle());

            List<String> listImgPath = pn.getListImgPath();

            StringBuilder imagesUrl = new StringBuilder();

            // Joins the non-empty paths, each followed by the separator: URLs u1 and u2 give
            // u1_text_separator_u2_text_separator_.
            for (String imgPath : listImgPath) {

                if (!TextUtils.isEmpty(imgPath)) {

                    imagesUrl.append(imgPath).append("_text_separator_");
                }
            }

            StringBuilder pureContent = new StringBuilder();

            // 如果有图片
            if (pn.getImgNums() != 0) {

                int locationImgPath = 0;
                int locationTextStart = 0;

                // Each tag character takes the next image slot in order. Example: content ab#c
                // with tag # and URL u gives ab_text_separator__img_head_u_text_separator_c.
                for (int i = 0; i < contentLength; i++) {

                    // Compared as one-character strings, so only single-character tags can ever
                    // match.
                    String tag = content.substring(i, i + 1);
                    // 图片都已放入后, 多出的标记按文字保留
                    if (mListImgTags.contains(tag) && locationImgPath < listImgPath.size()) {

                        // Text since the previous tag is written out before the image; an empty
                        // run, such as between two adjacent tags, adds nothing.
                        String text = content.substring(locationTextStart, i);
                        if (!TextUtils.isEmpty(text)) {
                            pureContent.append(text).append("_text_separator_");
                        }
                        // The tag character itself is skipped and never copied into the content.
                        locationTextStart = i + 1;

                        String imgPath = listImgPath.get(locationImgPath++);
                        // A failed upload still uses up its tag but adds no image, so later images
                        // stay matched to their own tags.
                        if (!TextUtils.isEmpty(imgPath)) {
                            pureContent.append("_img_head_" + imgPath)
                                    .append("_text_separator_");
                        }
                    }
                }

                // 说明还有文字
                if (locationTextStart < contentLength) {
                    // Trailing text gets no separator after it, unlike every earlier segment.
                    pureContent.append(content.substring(locationTextStart));
                }

            } else {
                // Without images the content is sent unchanged, tag characters included, and
                // mListImgTags is not read.
                pureContent.append(content);
            }

            // 开始提交帖子
            doRequest(pn.getPostId(), pn.getUuid(), pn.getTitle(), pureContent.toString(),
                    imagesUrl.toString());
        }

        /**
         * Description:发送发表帖子结果广播
         * @param localPostId
         * @param serverPostId
         * @param isSuccess
         */
        final void sendMessage(String localPostId, String serverPostId, boolean isSuccess) {

            // Sent through LocalBroadcastManager, so only receivers registered in this app's
            // process for this action get it.
            Intent intent = new Intent("com.yz.yazhai.YZ_BROADCAST");
            intent.putExtra("msg_type", Message.MSG_POST_COMPLETED);
            intent.putExtra("local_post_id", localPostId);
            // Null on failure, because postFail passes null.
            intent.putExtra("server_post_id", serverPostId);
            intent.putExtra("is_posting_successful", isSuccess);

            mLocalBroadcastManager.sendBroadcast(intent);
        }

        /**
         * Description:发帖成功,删除数据库中对应帖子
         * @param localPostId
         */
        final void postSuccess(String localPostId, String serverPostId) {
            // Deletes rows matching the local postId, not the server id returned by the request.
            mDBManager.getDao(PostNew.class).deleteAll("postId", localPostId);
            mDBManager.getDao(PostCache.class).deleteAll("postId", localPostId);

            // 发送发表帖子成功的广播
            sendMessage(localPostId, serverPostId, true);
        }

        /**
         * Description: 发帖失败
         * @param localPostId
         */
        final void postFail(final String localPostId) {

            // 继续下一个任务, 等待3秒再回调失败
            startNextTask();

            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one; the failure broadcast arrives 3000 ms after the next task has started.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage(localPostId, null, false);
                }
            }, 3000);
        }

        /**
         * Description:上传帖子数据
         * @param localPostId
         * @param uuid
         * @param title
         * @param pureContent
         * @param imagesUrl
         */
        private void doRequest(final String localPostId, String uuid, final String title, String pureContent, String imagesUrl) {
            // The server request uses the post's uuid; the local postId is kept only to match the
            // result to the local rows and the broadcast.
            HttpRequestUtil.post(uuid, title, pureContent, imagesUrl, new YzRequestCallBack<PostingEntity>() {
                @Override
                public void onSuccess(PostingEntity result) {
                    if (result == null) {

                        postFail(localPostId);

                        LogUtil.d("发帖失败--服务端返回空对象：" + title);

                    } else {
                        String serverPostId = result.getPostId();
                        // Anything other than code 1 with a non-empty server id goes to postFail,
                        // which leaves the local rows in place.
                        if (result.getCode() == 1 && !TextUtils.isEmpty(serverPostId)) {
                            // Cleanup and the success broadcast happen before startNextTask, so
                            // listeners learn about this post before the next one begins.
                            postSuccess(localPostId, serverPostId);

                            LogUtil.d("发帖成功:" + title);

                            // 继续下一个任务
                            startNextTask();
                        } else {

                            postFail(localPostId);

                            LogUtil.d("发帖失败--服务端返回码错误或者帖子id为空：" + title);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    // A network failure is handled the same way as a bad response: the queue moves
                    // on and the failure is broadcast after the delay.
                    postFail(localPostId);

                    LogUtil.d("发帖失败--网络问题:" + title);
                }
            });
        }
    }

}
