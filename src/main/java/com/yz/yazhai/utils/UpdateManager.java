/*
 * Asks the server whether a newer app version exists and takes the user from that answer to
 * installing the new package. checkUpdate reports the result to an optional listener, then opens
 * either the download dialog or, when asked for, a no-update dialog; every dialog button is routed
 * through onClick. Confirming starts an xUtils download whose progress and completion are posted
 * to mHandler, which refreshes a progress notification and finally launches the package installer
 * on the saved file.
 */
package com.yz.yazhai.utils;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yz.share.R;
import com.yz.yazhai.entities.UpdateEntity;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 检测app是否更新的管理类
 */
public class UpdateManager implements View.OnClickListener {

	/**
	 * Receives true when the server reports a new version and false otherwise; it is not called
	 * when the request fails or returns no entity.
	 */
	public interface OnUpdateListener {
		public void onResult(boolean hasNewVersion);
	}

	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Both values are copied from the server entity in showDownloadDialog; downloadApk does
	 * nothing while either is still empty.
	 */
	private String mVerName = "";
	private String mApkUrl = "";
	/**
	 * Set when a download starts and read by installApk, so installation looks for the file named
	 * by the latest downloadApk call.
	 */
	private String mSavePath;
	private Dialog mNoNewVersionDialog;
	private Dialog mDownDialog;
	/**
	 * Both are created only in downloadApk, so showNotification must not run before a download has
	 * begun.
	 */
	private NotificationManager mManager;
	private NotificationCompat.Builder mBuilder;

	final Context mContext;

	public UpdateManager(Context mContext) {
		this.mContext = mContext;
	}

	OnUpdateListener listener;

	/**
	 * Download percentage from 0 to 100, written by the download callback and shown by
	 * showNotification via mHandler.
	 */
	int progress;

	/**
	 * showResultDialog only affects the no-update branch; a found update always opens the download
	 * dialog.
	 */
	public void checkUpdate(final boolean showResultDialog) {
		HttpUtil.checkUpdate(new YzRequestCallBack<UpdateEntity>() {
			@Override
			public void onSuccess(UpdateEntity entity) {
				// A missing entity is handled like a network failure, so the user sees the same
				// no-network toast.
				if (entity == null) {
					onFailure(null, null);
					return;
				}
				// Code 1 leads to the download dialog; every other code is treated as already up
				// to date.
				if (entity.getCode() == 1) {
					if (listener != null) {
						listener.onResult(true);
					}
					showDownloadDialog(entity);
				} else {
					if (listener != null) {
						listener.onResult(false);
					}
					if (showResultDialog) {
						showNoNewVersionDialog();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String str) {
				ToastUtil.showShort(mContext, R.string.no_network);
			}
		});
	}

	/**
	 * 将apk的字节B转化成MB
	 */
	private String getAppSize(String appSize) {
		// Example: "1572864" bytes divides to 1.5 and formats as "1.50", while "524288" gives
		// ".50" because the pattern requires no integer digit; text that is not a number makes
		// parseDouble throw NumberFormatException.
		double length = Double.parseDouble(appSize);
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(length / (1024 * 1024));
	}

	/**
	 * 设置更新监听器
	 * 
	 * @param listener
	 */
	public void setOnUpdateListener(OnUpdateListener listener) {
		this.listener = listener;
	}

	final void showDownloadDialog(UpdateEntity entity) {
		mDownDialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_appload, null);
		Button sureButton = (Button) view.findViewById(R.id.btn_appload_dialog_sure);
		Button cancelButton = (Button) view.findViewById(R.id.btn_appload_dialog_cancel);
		TextView verTextView = (TextView) view.findViewById(R.id.txt_appload_dialog_version);
		TextView fileSizeTextView = (TextView) view.findViewById(R.id.txt_appload_dialog_size);
		TextView contentTextView = (TextView) view.findViewById(R.id.txt_appload_dialog_content);
		verTextView.setText("软件版本: " + entity.getVerName());
		// Kept for downloadApk, which runs later from the confirm button.
		mVerName = entity.getVerName();
		mApkUrl = entity.getApkUrl();
		fileSizeTextView.setText("软件大小: " + getAppSize(entity.getFileSize()) + "MB");
		contentTextView.setText(entity.getContent());
		// Both buttons share this object's onClick, which tells them apart by view id.
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// An outside tap cannot close the dialog, so the user has to choose a button.
		mDownDialog.setCanceledOnTouchOutside(false);
		mDownDialog.setContentView(view);
		mDownDialog.show();
	}

	/**
	 * 显示"当前为最新版本"对话框
	 */
	final void showNoNewVersionDialog() {
		mNoNewVersionDialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_new_version, null);
		Button btn = (Button) view.findViewById(R.id.btn_no_new_version_sure);
		btn.setOnClickListener(this);
		mNoNewVersionDialog.setContentView(view);
		mNoNewVersionDialog.show();
	}

	public void showNotification() {
		// The bar maximum of 100 matches the percentage, e.g. progress 25 shows a quarter-filled
		// bar with the text "25%".
		mBuilder.setProgress(100, progress, false);
		mBuilder.setContentText(progress + "%");
		// Id 0 is reused on every update, so one notification is replaced instead of stacked, and
		// the failure path cancels it by the same id.
		mManager.notify(0, mBuilder.build());
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		// Guards against the confirm button being handled before showDownloadDialog stored a URL
		// and a version name.
		if (TextUtils.isEmpty(mApkUrl) || TextUtils.isEmpty(mVerName)) {
			return;
		}
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setContentTitle("正在下载...");
		mBuilder.setTicker("开始下载...");
		mBuilder.setSmallIcon(R.drawable.logo_small);
		// Tapping the notification opens MainActivity.
		Intent intent = new Intent(mContext, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		mBuilder.setContentIntent(contentIntent);
		// 展示notification
		mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Shown once at the current progress before any bytes arrive.
		showNotification();

		// Example: version name "2.1" gives <external storage>/yazhai2.1.apk, so each version is
		// saved under its own file name.
		mSavePath = Environment.getExternalStorageDirectory() + "/yazhai" + mVerName + ".apk";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(mApkUrl, mSavePath, true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Example: 512 of 2048 bytes gives 25; the notification itself is updated only
				// when mHandler handles the message.
				UpdateManager.this.progress = (int) (current * 100 / total);
				mHandler.sendEmptyMessage(DOWNLOAD);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Installation is handed to mHandler once the whole file has arrived.
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mManager.cancel(0);
				ToastUtil.showShort(mContext, R.string.no_network);
			}
		});
		// Runs right after the download is queued, while the download goes on in the background.
		mDownDialog.dismiss();
	}

	/**
	 * 安装apk
	 */
	final void installApk() {
		File apkfile = new File(mSavePath);
		// If the file is missing, nothing is installed and no message is shown.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no_new_version_sure:
			mNoNewVersionDialog.dismiss();
			break;
		case R.id.btn_appload_dialog_sure:
			downloadApk();
			break;
		case R.id.btn_appload_dialog_cancel:
			mDownDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Created by the no-argument constructor while this manager is constructed, so it handles
	 * messages on the looper of the thread that built the manager.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdateManager.DOWNLOAD:
				// 设置进度条
				showNotification();
				break;
			case UpdateManager.DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		}
	};
}
