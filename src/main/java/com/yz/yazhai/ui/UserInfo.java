package com.yz.yazhai.ui;

/**
 * 注册监听(OnLoginListener.onSignUp)传递的用户信息
 */
public class UserInfo {

}
