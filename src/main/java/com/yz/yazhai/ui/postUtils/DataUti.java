/*
 * Converts server entities for posts, replies and supports into the cache objects used by the
 * lists. Each public list method walks its source and calls a private per-item converter. A
 * converter returns null when a required nested part is missing, and the list method silently
 * drops that item. A list method returns null, not an empty list, when its source is null or
 * empty, but it can return an empty list when every item is dropped. Ages come from
 * TimeAndDateUtil.getAge on the user's birth value with "-" as the separator.
 */
package com.yz.yazhai.ui.postUtils;

import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.entities.UserBaseInfo;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostEntity;
import com.yz.yazhai.entities.post.PostRelation;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.entities.reply.ReplyContent;
import com.yz.yazhai.entities.reply.ReplyEntity;
import com.yz.yazhai.entities.reply.ReplyList;
import com.yz.yazhai.entities.reply.ReplyRelation;
import com.yz.yazhai.entities.support.SupportCache;
import com.yz.yazhai.entities.support.SupportContent;
import com.yz.yazhai.entities.support.SupportEntity;
import com.yz.yazhai.entities.support.SupportList;
import com.yz.yazhai.utils.HttpUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于将服务器返回的实体类转换为前端缓存类
 */
public class DataUti {

	/**
	 * 将PostList对象中的内容转换为列表
	 * 
	 * @param postList
	 *            数据源
	 * @param dataType
	 *            列表中的数据类型
	 * @return
	 */
	public static List<PostCache> getPostCacheList(List<PostEntity> postList,
			int dataType) {
		// Stays null for a null or empty source, so callers must null-check the result.
		List<PostCache> result = null;
		if (postList != null && postList.size() != 0) {
			result = new ArrayList<PostCache>();
			for (int i = 0, len = postList.size(); i < len; i++) {
				// The same dataType is copied unchanged into every item built from this list.
				PostCache tempCache = getPostCache(postList.get(i), dataType);
				if (tempCache != null) {
					result.add(tempCache);
				}
			}
		}
		return result;
	}

	/**
	 * 将服务器返回的帖子内容转化为缓存数据类型
	 * 
	 * @param postEntity
	 *            服务器返回的帖子内容
	 * @return 成功则返回缓存数据类型，否则返回null
	 */
	private static PostCache getPostCache(PostEntity postEntity, int dataType) {
		PostCache result = null;
		// postEntity itself must be non-null; only its relation and its user info are checked.
		PostRelation postRelation = postEntity.getPostRelation();
		UserBaseInfo userBaseInfo = postEntity.getUserInfo();
		if (postRelation != null && userBaseInfo != null) {
			result = new PostCache();
			result.setPostId(postRelation.getPostId());
			result.setTitle(postRelation.getTitle());
			result.setUuid(postRelation.getUuid());
			result.setSupportNumber(postRelation.getSupportNumber());
			result.setReplyNumber(postRelation.getReplyNumber());
			result.setSendNumber(postRelation.getSendNumber());
			result.setIsSupport(postRelation.getIsSupport());
			// 获取图片地址的第一个图片
			String imageUrls = postRelation.getImgList();
			// Keeps only the first image: "a.jpg_text_separator_b.jpg" gives "a.jpg". A value made
			// only of the separator splits to an empty array, which takes the null branch below.
			String[] urls = imageUrls.split("_text_separator_");
			if (urls == null || urls.length < 1) {
				result.setImgUrl(null);
			} else {
				result.setImgUrl(urls[0]);
			}
			result.setFaceimg(userBaseInfo.getFaceimg());
			result.setNickname(userBaseInfo.getNickname());
			result.setSex(userBaseInfo.getSex());
			result.setAge(TimeAndDateUtil.getAge(userBaseInfo.getBirth(), "-"));
			// Every item built here gets the same fixed values for data source, posting flag and
			// read flag, plus a creation time formatted for display.
			result.setDataSource(Constant.DATA_SOURCE_NET);
			result.setIsPosting(0);
			result.setDataType(dataType);
			result.setBeReaded(0);
			result.setCreateTime(TimeAndDateUtil.getPostMsgTime(postRelation
					.getCreateTime()));
		}
		return result;
	}

	/**
	 * 将ReplyList中的数据转化为ReplyCache列表
	 * 
	 * @param replyList
	 *            待转换的数据
	 * @return
	 */
	public static List<ReplyCache> getReplyCacheList(ReplyList replyList,
			boolean isOriginalPoster, String posterName) {
		List<ReplyCache> result = null;
		if (replyList != null) {
			List<ReplyEntity> replys = replyList.getReplyList();
			if (replys != null && replys.size() != 0) {
				result = new ArrayList<ReplyCache>();
				for (int i = 0, len = replys.size(); i < len; i++) {
					ReplyCache temp = getReplyCache(replys.get(i),
							isOriginalPoster, posterName);
					if (temp != null) {
						result.add(temp);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 将list中缓存的数据取出，组装成缓存对象
	 * 
	 * @param reply
	 *            待转换的数据
	 * @param isOriginalPoster
	 *            当前用户是否为该帖子的楼主
	 * @param posterName
	 *            楼主的姓名
	 * @return 实例好的缓存对象
	 */
	private static ReplyCache getReplyCache(ReplyEntity reply,
			boolean isOriginalPoster, String posterName) {
		// reply must be non-null; a reply missing its content, relation or author info is dropped
		// as null.
		ReplyCache result = null;
		ReplyContent replyContent = reply.getReplyContent();
		ReplyRelation replyRelation = reply.getReplyRelation();
		UserBaseInfo userBaseInfo = reply.getUserInfo();
		if (replyContent != null && replyRelation != null
				&& userBaseInfo != null) {
			// This is only required for REPLY_COMMENT replies. The check below drops a
			// comment-type reply that lacks it, which keeps the nickname lookup in the switch from
			// reading null.
			UserBaseInfo userBaseInfoReliedUser = reply.getRepliedUserInfo();
			// 判断该回复数据是否正确：类型为2的回复必须带有被回复者的信息
			if (replyRelation.getReplyType() != HttpUrls.REPLY_COMMENT
					|| userBaseInfoReliedUser != null) {
				result = new ReplyCache();
				result.setReplyId(replyContent.getReplyId());
				result.setUuid(replyRelation.getUuid());
				result.setPostId(replyContent.getPostId());
				result.setPostAuthorId(replyRelation.getPostUuid());
				result.setFaceImg(userBaseInfo.getFaceimg());
				result.setNickName(userBaseInfo.getNickname());
				result.setSex(userBaseInfo.getSex());
				result.setAge(TimeAndDateUtil.getAge(userBaseInfo.getBirth(),
						"-"));
				result.setReplyTime(TimeAndDateUtil.getPostMsgTime(replyContent
						.getTime()));
				result.setSupport(ListInfoUtil.isSupport(reply.getIsSupport()));
				// 以下判断用于对回复内容的前缀进行修正
				StringBuilder contentSuffix = new StringBuilder();
				// The post's owner sees the poster-name prefix on every reply, whatever its type:
				// posterName "Ann" and content "hi" give "回复 Ann：hi".
				if (isOriginalPoster) {
					// 如果是楼主
					contentSuffix.append("回复 ");
					contentSuffix.append(posterName);
					contentSuffix.append("：");
					contentSuffix.append(replyContent.getContent());
				} else {
					// For everyone else, only REPLY_COMMENT replies get a prefix, and it names the
					// replied user; other types keep the bare content.
					switch (replyRelation.getReplyType()) {
					case HttpUrls.REPLY_COMMENT:
						contentSuffix.append("回复 ");
						contentSuffix
								.append(userBaseInfoReliedUser.getNickname());
						contentSuffix.append("：");
						contentSuffix.append(replyContent.getContent());
						break;
					default:
						contentSuffix.append(replyContent.getContent());
						break;
					}
				}
				result.setReplyContent(contentSuffix.toString());
				// The replied content comes from the entity's own content field, separate from the
				// reply text assembled above.
				result.setRepliedContent(reply.getContent());
				result.setReplyType(replyRelation.getReplyType());
			}
		}
		return result;
	}

	/**
	 * Follows the same null-versus-empty rules as the post and reply lists.
	 */
	public static List<SupportCache> getListSupportCache(SupportList supportList) {
		List<SupportCache> result = null;
		if (supportList != null) {
			List<SupportEntity> data = supportList.getSupportList();
			if (data != null && data.size() != 0) {
				result = new ArrayList<SupportCache>();
				for (int i = 0, len = data.size(); i < len; i++) {
					SupportCache temp = getSupportCache(data.get(i));
					if (temp != null) {
						result.add(temp);
					}
				}
			}
		}
		return result;
	}

	private static SupportCache getSupportCache(SupportEntity supportEntity) {
		SupportCache result = null;
		// An entry lacking user info or support content is dropped.
		UserBaseInfo userBaseInfo = supportEntity.getUserInfo();
		SupportContent supportContent = supportEntity.getSupport();
		if (userBaseInfo != null && supportContent != null) {
			result = new SupportCache();
			// The numeric uid becomes its decimal string by concatenation with an empty string.
			result.setUuid(userBaseInfo.getUid() + "");
			result.setPostId(supportContent.getPostId());
			result.setFaceImg(userBaseInfo.getFaceimg());
			result.setNickName(userBaseInfo.getNickname());
			result.setSex(userBaseInfo.getSex());
			result.setAge(TimeAndDateUtil
					.getAge(userBaseInfo.getBirth(), "-"));
			result.setContents(supportEntity.getContent());
			result.setSupportType(supportContent.getSupportType());
		}
		return result;
	}
}
