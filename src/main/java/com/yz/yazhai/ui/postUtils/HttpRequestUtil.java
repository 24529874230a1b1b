/*
 * Sends form POST requests through xUtils HttpUtils and hands the parsed JSON to a
 * YzRequestCallBack. postRequest appends the shared system parameters, the current identity pair
 * and the device ip to every request, and the small wrappers below only add their own fields
 * first. Responses are stripped of surrounding quotes and then deserialized into the type argument
 * declared by the callback's class. uploadFile takes a separate path: it downsizes and
 * recompresses the image to a temp file and stamps a watermark on it. It then posts the file on
 * its own and deletes the temp file once either callback fires.
 */
package com.yz.yazhai.ui.postUtils;

import com.yz.yazhai.utils.HttpUrls;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.utils.GetSystemInfo;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.JsonParser;
import com.yz.yazhai.utils.MD5Utils;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestUtil {

	/**
	 * Holds the system parameters, built on first use and then reused by every postRequest. It is
	 * volatile so that the double-checked lock in getAppInfo publishes a fully built list.
	 */
	private static volatile List<NameValuePair> sAppInfo = null;

	/**
	 * 获取用来描述本系统参数的数组信息
	 * 
	 * @return
	 */
	private static List<NameValuePair> getAppInfo() {
		// The outer check skips the lock once the list exists; the inner check stops two racing
		// threads from both building it.
		if (sAppInfo == null) {
			synchronized (HttpRequestUtil.class) {
				if (sAppInfo == null) {
					List<NameValuePair> appInfo = new ArrayList<NameValuePair>();
					// These values are read only once, so any later change to cid, IMSI or version
					// code is not picked up while the list stays cached.
					GetSystemInfo systemInfo = YazhaiApplication.sSystemInfo;
					appInfo.add(new BasicNameValuePair("cid", HttpUtil.getCid()));
					appInfo.add(new BasicNameValuePair("imsi", systemInfo.getImsi()));
					appInfo.add(new BasicNameValuePair("appversion", systemInfo
							.getAppVersionCode() + ""));
					// 发送的身份信息在各个请求中添加
					sAppInfo = appInfo;
				}
			}

		}
		return sAppInfo;
	}

	/**
	 * Built fresh on every call because login state can change. A logged-out request sends both
	 * keys with empty values, and a logged-in one sends the local uuid as platuid and the yzid as
	 * uuid.
	 */
	private static List<NameValuePair> getUserId() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (!YazhaiApplication.sIsLogin) {
			data.add(new BasicNameValuePair("platuid", ""));
			data.add(new BasicNameValuePair("uuid", ""));
		} else {
			data.add(new BasicNameValuePair("platuid", YazhaiApplication
					.sLocalInfo.getUuid()));
			data.add(new BasicNameValuePair("uuid", YazhaiApplication
					.sLocalInfo.getYzid()));
		}
		return data;
	}

	/**
	 * 如果Json字符串是包含两边有引号的String类型，去掉引号和转义符
	 * 
	 * @param json
	 * @return
	 */
	static String getJsonString(String json) {
		// A quoted body such as "{\"id\":1}" becomes {"id":1}. Backslashes are removed only when
		// the text starts with a quote, while a trailing quote is stripped on its own.
		String temp = json;
		if (json.startsWith("\"")) {
			temp = temp.replaceAll("\\\\", "");
			temp = temp.substring(1, temp.length());
		}
		if (temp.endsWith("\"")) {
			temp = temp.substring(0, temp.length() - 1);
		}
		return temp;
	}

	/**
	 * 返回结果中必须有一个参数
	 * 
	 * @param url
	 * @param params
	 */
	public static void postRequest(String url, RequestParams params,
			final YzRequestCallBack back) {
		// Appends to the caller's params in place, after whatever fields the wrapper methods set.
		params.addBodyParameter(getAppInfo());
		params.addBodyParameter(getUserId());
		params.addBodyParameter("ip", YazhaiApplication.sSystemInfo.getIp());
		HttpUtils http = new HttpUtils();
		// The timeout is 30 000 ms.
		http.configTimeout(30000);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						back.onFailure(arg0, arg1);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						// The result type is the first type argument of the callback class's
						// direct generic superclass. Callbacks are therefore expected as
						// subclasses that fix it, for example new YzRequestCallBack<Foo>() {…}.
						Type type = ((ParameterizedType) back.getClass()
								.getGenericSuperclass())
								.getActualTypeArguments()[0];
						back.onSuccess(JsonParser
								.deserializeFromJson(
										HttpRequestUtil.getJsonString(arg0.result),
										type));
					}

				});
	}

	/**
	 * Writes the bitmap as JPEG at compressRate (0–100) to newFilePath, replacing any file already
	 * there, and returns that file.
	 */
	private static File compressFile(Bitmap bitmap, String newFilePath,
			int compressRate) {
		File storageFile = null;
		FileOutputStream fos = null;
		try {
			storageFile = new File(newFilePath);
			fos = new FileOutputStream(storageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, fos);
		} catch (Exception e) {
			// The partial file is deleted and null is returned, which lets callers fall back to
			// the original file.
			e.printStackTrace();
			if (storageFile != null) {
				storageFile.delete();
			}
			storageFile = null;
		} finally {
			if (fos != null) {
				try {
					// Runs whether or not compress succeeded, so the stream is always closed.
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return storageFile;
	}

	/**
	 * 上传图片，对图片进行压缩处理
	 * 
	 * @param filePath
	 * @param back
	 */
	public static void uploadFile(String filePath, final YzRequestCallBack back) {
		// Empty or null paths fail immediately with null error arguments, without any network
		// call.
		if (TextUtils.isEmpty(filePath)) {
			back.onFailure(null, null);
			return;
		}
		// The suffix runs from the last dot in the whole path: "/sd/a.png" gives ".png", and a
		// path with no dot gives "".
		String subffix = filePath.lastIndexOf(".") < 0 ? "" : filePath.substring(filePath.lastIndexOf("."));
		// ImageUtil decodes the image downscaled toward the screen size; null means the file is
		// gone or unreadable.
		Bitmap bitmap = ImageUtil.getSmallBitmap(filePath, ScreenUtils
				.getScreenWidth(YazhaiApplication.getInstance()),
				ScreenUtils.getScreenHeight(YazhaiApplication.getInstance()));
		// 图片已被删除或无法读取
		if (bitmap == null) {
			back.onFailure(null, null);
			return;
		}

		// A per-call temp name at the external storage root: the MD5 of the path plus the current
		// time, followed by the original suffix.
		String newFilePath = Environment.getExternalStorageDirectory()
				+ File.separator
				+ MD5Utils.getMD5Str32byte(filePath
						+ System.currentTimeMillis()) + subffix;
		// ImageUtil picks the JPEG quality from the decoded bitmap's size.
		File newFile = compressFile(bitmap, newFilePath,
				ImageUtil.getCompressRate(ImageUtil.getBitmapSize(bitmap)));
		// When the compressed copy could not be written, the original file is decoded for
		// watermarking instead.
		if (newFile == null) {
			newFile = new File(filePath);
		}
		ImageUtil.releaseBitmap(bitmap);
		Bitmap compressedBitmap = BitmapFactory.decodeFile(newFile
				.getAbsolutePath());
		Bitmap watermark = BitmapFactory.decodeResource(YazhaiApplication
				.getInstance().getResources(), R.drawable.watermark);
		Matrix matrix = new Matrix();
		// Scales the watermark to a quarter of the image width: with an image 1080 px wide, a 270
		// px watermark gives 1.0 and a 200 px one gives 1.35. The height uses the same factor, so
		// the aspect ratio is kept.
		float scale = compressedBitmap.getWidth() * 0.25f
				/ watermark.getWidth();
		matrix.postScale(scale, scale);
		Bitmap newWater = Bitmap.createBitmap(watermark, 0, 0,
				watermark.getWidth(), watermark.getHeight(), matrix, true);
		Bitmap watermarkedBitmap = ImageUtil.addWatermark(compressedBitmap,
				newWater);
		// Releases the intermediate bitmaps as soon as the composite exists, to limit peak memory.
		ImageUtil.releaseBitmap(watermark);
		ImageUtil.releaseBitmap(compressedBitmap);
		ImageUtil.releaseBitmap(newWater);
		// 水印图片只写入新文件, 不覆盖原图
		File watermarkedFile = compressFile(watermarkedBitmap,
				newFilePath, 100);
		ImageUtil.releaseBitmap(watermarkedBitmap);

		// The request goes out directly, not through postRequest, so the shared system parameters,
		// identity pair and ip are not appended here.
		RequestParams params = HttpUtil.getParams();
		// If writing the watermarked image failed, the original file is uploaded unmodified.
		if (watermarkedFile != null) {
			params.addBodyParameter("file", watermarkedFile);
		} else {
			params.addBodyParameter("file", new File(filePath));
		}
		params.addBodyParameter("ssid", YazhaiApplication.sLocalInfo.getSsid());
		params.addBodyParameter("platuid", YazhaiApplication.sLocalInfo.getUuid());
		params.addBodyParameter("type", "11");
		HttpUtils http = new HttpUtils();
		// Uploads get a 60-second timeout, twice that of ordinary requests.
		http.configTimeout(60 * 1000);
		// Kept final so both callbacks can delete the temp file after the response. When it is
		// null, compressFile has already deleted anything written at that path.
		final File tempFile = watermarkedFile;
		http.send(HttpRequest.HttpMethod.POST,
				HttpUrls.URL_POST_IMG, params,
				new RequestCallBack<String>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Resolves the result type from the callback's class the same way
						// postRequest does.
						Type type = ((ParameterizedType) back.getClass()
								.getGenericSuperclass())
								.getActualTypeArguments()[0];
						back.onSuccess(JsonParser.deserializeFromJson(
								HttpRequestUtil.getJsonString(arg0.result),
								type));
						if (tempFile != null) {
							tempFile.delete();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						back.onFailure(arg0, arg1);
						if (tempFile != null) {
							tempFile.delete();
						}
					}
				});
	}

	/**
	 * 重新包装向服务器发送的请求
	 * 
	 * @param limit
	 *            每一页的数据量
	 * @param page
	 *            当前页码
	 * @param uuid
	 *            用户的uuid
	 * @param back
	 *            返回处理类
	 */
	public static void getDataList(String url, String limit, String page,
			String uuid, final YzRequestCallBack<?> back) {
		// Starts from empty params; postRequest then appends the shared system and identity
		// fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("limit", limit);
		params.addBodyParameter("page", page);
		params.addBodyParameter("userId", uuid);
		postRequest(url, params, back);
	}

	/**
	 * 获取帖子的详细信息
	 * 
	 * @param postId
	 *            帖子的Id
	 * @param back
	 */
	public static void getPostDetail(String postId,
			final YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("postId", postId);
		postRequest(HttpUrls.URL_POST_DETAIL, params,
				back);
	}

	/**
	 * 获取某个帖子下面的回复
	 * 
	 * @param limit
	 *            帖子回复的数量
	 * @param page
	 *            帖子页面的页码
	 * @param postId
	 *            帖子的ID
	 * @param back
	 */
	public static void getReplyList(String limit, String page, String postId,
			final YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("limit", limit);
		params.addBodyParameter("page", page);
		params.addBodyParameter("postId", postId);
		postRequest(HttpUrls.URL_POST_REPLYLIST,
				params, back);
	}

	/**
	 * 发帖，相应结果中不会返回除状态码外的其他格式
	 * 
	 * @param uuid
	 *            用户唯一标识
	 * @param title
	 *            帖子标题
	 * @param contents
	 *            帖子内容
	 * @param imgs
	 *            帖子中包含的图片地址，多个地址间采用"_text_separator_"分离
	 * @param back
	 */
	public static void post(String uuid, String title, String contents,
			String imgs, final YzRequestCallBack<?> back) {
		// imgs is sent as a single string, and DataUti splits the imgList it reads back on the
		// same separator.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", contents);
		params.addBodyParameter("imgList", imgs);
		postRequest(HttpUrls.URL_DO_POST, params, back);
	}

	/**
	 * 获取某条帖子的简单信息，通常用于向服务器发起刷新某条帖子信息的请求
	 * 
	 * @param postId
	 * @param back
	 */
	public static void getPostById(String postId,
			final YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("postId", postId);
		postRequest(HttpUrls.URL_GET_POST_BY_ID, params, back);
	}

	/**
	 * page is an int here and is sent as its text form, while userId goes under the notiId key.
	 */
	public static void getSysInfo(String limit, int page, String userId,
			final YzRequestCallBack<?> back) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("limit", limit);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("notiId", userId);
		postRequest(HttpUrls.URL_GET_SYSTEM_MSG,
				params, back);
	}
}
