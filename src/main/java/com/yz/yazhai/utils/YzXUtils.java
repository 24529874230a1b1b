/*
 * Sends POST requests through xUtils and turns the JSON reply into the type argument declared by
 * the caller's YzRequestCallBack subclass, and separately shrinks image files for upload. sendPost
 * passes start, progress and failure through unchanged and only rewrites the success path.
 * compressImg rewrites a file in place until it is no larger than MAX_UPLOAD_FILE_SIZE.
 */
package com.yz.yazhai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/*
 * 网络请求工具类
 */
public class YzXUtils {

    /**
     * 300 KB, which is 307200 bytes.
     */
    private static final long MAX_UPLOAD_FILE_SIZE = 300 * 1024;

    /*
     * 手写一个基于xutils的http请求方法 为了将返回的数据直接转为对应的实体
     * 
     * @param url 其他参数见 YzRequestCallBack
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public HttpHandler<String> sendPost(String url, RequestParams params,
            final YzRequestCallBack callback) {
        // 10000 ms goes to the constructor as the connection timeout and 30000 ms is the socket
        // read timeout.
        HttpUtils http = new HttpUtils(10000);
        http.configSoTimeout(30000);

        // The success handler reads T from the callback's generic superclass, so the callback must
        // directly extend YzRequestCallBack with a concrete argument, such as new
        // YzRequestCallBack<UpdateEntity>() {...}, or the ParameterizedType cast fails.
        return http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        callback.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 在这里对Json进行解析
                        Type type = ((ParameterizedType) callback
                                .getClass().getGenericSuperclass())
                                .getActualTypeArguments()[0];

                        String json = responseInfo.result;
                        // A reply sent as a quoted JSON string is unwrapped: every backslash is
                        // removed and the leading quote dropped, so "{\"code\":1}" becomes
                        // {"code":1}" before the closing-quote check.
                        if (json.startsWith("\"")) {
                            json = json.replaceAll("\\\\", "");
                            json = json.substring(1, json.length());
                        }
                        
                        // Drops the closing quote, which finishes the example as {"code":1}.
                        if(json.endsWith("\"")){
                            json = json.substring(0,json.length()-1);
                        }

                        // JsonParser gets the reflected type, so callback.onSuccess receives an
                        // instance of the callback's T.
                        callback.onSuccess(JsonParser.deserializeFromJson(json,
                                type));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(error, msg);
                    }
                });
    }

    /*
     * 压缩文件路径的图片文件
     * 
     * @param filePath 图片的地址
     */
    public static void compressImg(String filePath) {
        FileOutputStream out;
        File targetfile = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // Each pass decodes the file, rewrites it as JPEG at quality 40, then checks the new
            // length again.
            while (targetfile.length() > MAX_UPLOAD_FILE_SIZE) {

                // 先解码再打开输出流, 否则文件会在读取前被清空
                Bitmap bitmap = BitmapFactory.decodeFile(targetfile
                        .getAbsolutePath(), options);
                // A file that cannot be decoded is left as it is.
                if (bitmap == null) {
                    return;
                }
                // Opening the stream empties the file, so it must come after decoding.
                out = new FileOutputStream(targetfile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                out.close();
                // 仍然过大时, 下一次解码缩小一半
                options.inSampleSize = 2;
            }
        } catch (IOException e) {
            // Errors are only printed, and the method returns normally.
            e.printStackTrace();
        }
    }

}
