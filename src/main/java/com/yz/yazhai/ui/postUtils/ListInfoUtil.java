package com.yz.yazhai.ui.postUtils;

import com.yz.share.R;

/**
 * 该类用于操作列表信息
 */
public class ListInfoUtil {

	/**
	 * 性别-男（1）
	 */
	public static int GENDER_MAN = 1;

	/**
	 * 性别-女（0）
	 */
	public static int GENDER_GIRL = 0;

	/**
	 * 根据用户的性别获取默认的头像地址
	 * 
	 * @param sex
	 *            用户的性别，参看{@link #GENDER_GIRL}和{@link #GENDER_MAN}
	 * @return 默认头像的资源ID
	 */
	public static int getIconResId(int sex) {
		int result = R.drawable.head_man;
		if (sex == GENDER_GIRL) {
			result = R.drawable.head_female;
		}
		return result;
	}

	/**
	 * 根据性别获取默认的性别图标
	 * 
	 * @param sex
	 * @return
	 */
	public static int getSexResId(int sex) {
		int result = R.drawable.icon_gender_man;
		if (sex == GENDER_GIRL) {
			result = R.drawable.icon_gender_girl;
		}
		return result;
	}

	/**
	 * 判断该帖子是否被该用户赞过
	 * 
	 * @param isSupport
	 *            获取的帖子中包含的是否赞过参数，为1时表示已经赞过。
	 * @return 已经赞过时，返回true，否则返回false
	 */
	public static boolean isSupport(int isSupport) {
		return isSupport == 1;
	}

	/**
	 * 判断当前请求的回复列表的主贴是否是自己。
	 * 
	 * @param isReplyPost
	 *            获取的帖子中包含了当前用户是否对该帖子做过回复参数，当isReplyPost为1时说明已经做过回复。
	 * @return
	 */
	public static boolean isReplyPost(int isReplyPost) {
		return isReplyPost == 1;
	}
}
