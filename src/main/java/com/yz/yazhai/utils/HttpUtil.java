/*
 * Builds and sends the app's POST requests for accounts, profiles, feedback and update checks.
 * Each request starts from getParams with the channel id, imsi and app version. Account-service
 * calls add getAccountParams' uuid and ssid, while app-server calls use getUserParams, which sends
 * the app-side id as uuid and the account id as platuid. Each public method adds its own fields
 * and hands them to post, which sends them through a new YzXUtils with the caller's typed
 * callback. checkCode is for callers to run on a response code.
 */
package com.yz.yazhai.utils;

import android.app.Activity;

import com.lidroid.xutils.http.RequestParams;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.LocalInfoEntity;
import com.yz.yazhai.entities.LoginResultEntity;
import com.yz.yazhai.entities.RegisterResultEntivity;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.UpdateEntity;
import com.yz.yazhai.entities.UploadImgResult;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.ui.activity.LoginActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;

import java.io.File;

/**
 * 账号与个人资料的网络请求, 均为POST, 结果由YzXUtils解析为回调的实体类型
 */
public class HttpUtil {

    /** 服务器返回: 登录已失效 */
    private static final int CODE_SESSION_INVALID = -2;

    /** 性格与爱好, 顺序同DescribeActivity的问题 */
    private static final String[] EXTEND_KEYS = { "hateStar", "hateLove", "hateTouch",
            "hateConstellation", "hateGame", "hateFilm", "hateCity" };

    /**
     * 所有请求共有的参数: 渠道号, imsi, 版本号
     */
    public static RequestParams getParams() {
        // Reads YazhaiApplication.sSystemInfo, which must be set before any request; the version
        // code is sent as text.
        RequestParams params = new RequestParams();
        GetSystemInfo systemInfo = YazhaiApplication.sSystemInfo;
        params.addBodyParameter("cid", getCid());
        params.addBodyParameter("imsi", systemInfo.getImsi());
        params.addBodyParameter("appversion", systemInfo.getAppVersionCode() + "");
        return params;
    }

    public static String getCid() {
        return YazhaiApplication.sSystemInfo.getCid();
    }

    /**
     * 服务器返回登录已失效时提示并打开登录页面
     */
    public static void checkCode(Activity activity, int code) {
        // Only -2 is handled here; every other code is left to the caller.
        if (code == CODE_SESSION_INVALID) {
            ToastUtil.showShort(activity, "登录已失效,请重新登录");
            // The login screen is started plainly, not for a result.
            LoginActivity.actionStart(activity);
        }
    }

    /** 应用服务器的身份参数: uuid为雅宅id, platuid为账号id */
    private static RequestParams getUserParams() {
        RequestParams params = getParams();
        // Both identity builders read YazhaiApplication.sLocalInfo at call time, so ids stored
        // after a login apply to the next request.
        LocalInfoManager info = YazhaiApplication.sLocalInfo;
        params.addBodyParameter("uuid", info.getYzid());
        params.addBodyParameter("platuid", info.getUuid());
        params.addBodyParameter("ssid", info.getSsid());
        return params;
    }

    /** 账号服务的身份参数: uuid为账号id */
    private static RequestParams getAccountParams() {
        RequestParams params = getParams();
        LocalInfoManager info = YazhaiApplication.sLocalInfo;
        params.addBodyParameter("uuid", info.getUuid());
        params.addBodyParameter("ssid", info.getSsid());
        return params;
    }

    private static void post(String url, RequestParams params, YzRequestCallBack<?> back) {
        // A new YzXUtils is made for every request, so requests share no client object here.
        new YzXUtils().sendPost(url, params, back);
    }

    // ---------------- 账号服务 ----------------

    public static void login(String phone, String pwd, YzRequestCallBack<LoginResultEntity> back) {
        RequestParams params = getParams();
        // Login sends only the base parameters and the credentials, with no session id.
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", pwd);
        post(HttpUrls.URL_LOGIN, params, back);
    }

    public static void Register(String pwd, YzRequestCallBack<RegisterResultEntivity> back) {
        RequestParams params = getParams();
        // The phone is read from sLocalInfo, not from an argument, so it must already be stored
        // there.
        params.addBodyParameter("phone", YazhaiApplication.sLocalInfo.getPhone());
        params.addBodyParameter("password", pwd);
        post(HttpUrls.URL_REGISTER, params, back);
    }

    public static void BindPhone(YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getAccountParams();
        // Like Register, the phone comes from sLocalInfo, sent together with the account uuid and
        // ssid.
        params.addBodyParameter("phone", YazhaiApplication.sLocalInfo.getPhone());
        post(HttpUrls.URL_BIND_PHONE, params, back);
    }

    /** 手机号是否已绑定账号: code 1 已绑定, 0 未绑定 */
    public static void existPhone(String phone, YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getParams();
        params.addBodyParameter("phone", phone);
        post(HttpUrls.URL_EXIST_PHONE, params, back);
    }

    /** 发送注册验证码: code 1 已发送 */
    public static void getCode(String phone, YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getParams();
        params.addBodyParameter("phone", phone);
        post(HttpUrls.URL_GET_CODE, params, back);
    }

    /** 校验注册验证码: code 1 正确 */
    public static void checkPhone(String phone, String code, YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        post(HttpUrls.URL_CHECK_PHONE, params, back);
    }

    public static void getFindPwdCode(String phone, YzRequestCallBack<LoginResultEntity> back) {
        RequestParams params = getParams();
        params.addBodyParameter("phone", phone);
        post(HttpUrls.URL_FINDPWD_GET_CODE, params, back);
    }

    public static void FindPwdCheckCode(String code, String uuid, YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getParams();
        // The account uuid is an argument here rather than read from sLocalInfo.
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("code", code);
        post(HttpUrls.URL_FINDPWD_CHECK_CODE, params, back);
    }

    public static void resetPwd(String pwd, YzRequestCallBack<ResultEntity> back) {
        // Resetting sends the stored account uuid and ssid with the new password.
        RequestParams params = getAccountParams();
        params.addBodyParameter("password", pwd);
        post(HttpUrls.URL_RESET_PWD, params, back);
    }

    public static void updatePwd(String oldPwd, String newPwd, YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getAccountParams();
        params.addBodyParameter("oldpwd", oldPwd);
        params.addBodyParameter("newpwd", newPwd);
        post(HttpUrls.URL_UPDATE_PWD, params, back);
    }

    public static void logout(YzRequestCallBack<ResultEntity> back) {
        // Only the base and account identity parameters are sent.
        post(HttpUrls.URL_LOGOUT, getAccountParams(), back);
    }

    public static void getQqId(String openid, String token, YzRequestCallBack<LoginResultEntity> back) {
        RequestParams params = getParams();
        // The third-party openid and token are exchanged for a LoginResultEntity; getWeiboId does
        // the same with uid and token.
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("token", token);
        post(HttpUrls.URL_QQ_CALLBACK, params, back);
    }

    public static void getWeiboId(String uid, String token, YzRequestCallBack<LoginResultEntity> back) {
        RequestParams params = getParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", token);
        post(HttpUrls.URL_WEIBO_CALLBACK, params, back);
    }

    // ---------------- 应用服务器 ----------------

    /** 账号在本应用的资料: code 1 返回雅宅id, -99 尚未注册 */
    public static void localLogin(YzRequestCallBack<LocalInfoEntity> back) {
        // Sends only the identity parameters, which include the app-side id as uuid.
        post(HttpUrls.URL_LOCAL_LOGIN, getUserParams(), back);
    }

    /** 注册本应用的资料: code 1 返回雅宅id, -3 昵称已被注册 */
    public static void LocalRegister(String nickname, YzRequestCallBack<LocalInfoEntity> back) {
        RequestParams params = getUserParams();
        params.addBodyParameter("nickname", nickname);
        post(HttpUrls.URL_LOCAL_REGISTER, params, back);
    }

    public static void query(YzRequestCallBack<UserEntity> back) {
        post(HttpUrls.URL_QUERY, getUserParams(), back);
    }

    /**
     * One field per request; updateSex(1, back) posts sex="1" to URL_UPDATE_BASEINFO.
     */
    private static void updateBaseInfo(String key, String value, YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getUserParams();
        params.addBodyParameter(key, value);
        post(HttpUrls.URL_UPDATE_BASEINFO, params, back);
    }

    public static void updateSex(int sex, YzRequestCallBack<ResultEntity> back) {
        updateBaseInfo("sex", sex + "", back);
    }

    /** 个人空间背景, 即extendInfo.verif */
    public static void updateBg(int bg, YzRequestCallBack<ResultEntity> back) {
        // The value is sent under the key "background".
        updateBaseInfo("background", bg + "", back);
    }

    public static void updateBirth(String birth, YzRequestCallBack<ResultEntity> back) {
        updateBaseInfo("birth", birth, back);
    }

    public static void updateComment(String comment, YzRequestCallBack<ResultEntity> back) {
        updateBaseInfo("comment", comment, back);
    }

    /**
     * @param index 0~6, 顺序同EXTEND_KEYS
     */
    public static void updateExtendInfo(int index, String text, YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getUserParams();
        // The index selects the field name, so 2 sends hateTouch; an index outside 0..6 throws
        // ArrayIndexOutOfBoundsException before anything is sent.
        params.addBodyParameter(EXTEND_KEYS[index], text);
        post(HttpUrls.URL_UPDATE_EXTENDINFO, params, back);
    }

    public static void updateFaceImg(String imgPath, YzRequestCallBack<UploadImgResult> back) {
        RequestParams params = getUserParams();
        // The image is added as a File body parameter; whether the path exists is not checked
        // here.
        params.addBodyParameter("file", new File(imgPath));
        post(HttpUrls.URL_UPDATE_FACEIMG, params, back);
    }

    public static void feedback(String message, String contact, YzRequestCallBack<ResultEntity> back) {
        RequestParams params = getUserParams();
        params.addBodyParameter("message", message);
        params.addBodyParameter("contact", contact);
        post(HttpUrls.URL_FEEDBACK, params, back);
    }

    /** 服务器按参数appversion判断是否有新版本 */
    public static void checkUpdate(YzRequestCallBack<UpdateEntity> back) {
        // Only the base parameters are sent, with no identity, so the check works without a login.
        post(HttpUrls.URL_UPDATE_APP, getParams(), back);
    }
}
