/*
 * Callbacks for sign-in, given an account and a handler map, and for sign-up with user info.
 */
package com.yz.yazhai.ui.listener;

import com.yz.yazhai.ui.UserInfo;

import java.util.HashMap;

public interface OnLoginListener {
	/*
	 * 登陆监听
	 */
	boolean onSignin(String account, HashMap<String, Object> handlerMap);
	/*
	 * 注册监听
	 */
	boolean onSignUp(UserInfo userinfo);
}
