/*
 * Feeds JsonParser.deserializeFromJson the response shapes the app receives and checks that each
 * field reaches the matching entity getter. The JSON is written with single quotes for readability
 * and converted to double quotes before parsing. Nested responses are built from the shared USER
 * and RELATION fragments, and times arrive as objects with a time field. The second test covers
 * the flat result entities and inputs that must parse to null.
 */
package com.yz.yazhai.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.entities.post.Post;
import com.yz.yazhai.entities.post.PostEntity;
import com.yz.yazhai.entities.post.PostEx;
import com.yz.yazhai.entities.post.PostList;
import com.yz.yazhai.entities.reply.ReplyEntity;
import com.yz.yazhai.entities.reply.ReplyList;
import com.yz.yazhai.entities.reply.ReplyResult;
import com.yz.yazhai.entities.support.SupportEntity;
import com.yz.yazhai.entities.support.SupportList;
import com.yz.yazhai.utils.JsonParser;

import org.junit.Test;

/** JsonParser.deserializeFromJson on the answers the server sends, in their shapes */
public class JsonParsingTest extends AppTestCase {

	/**
	 * User fragment reused wherever a response embeds user info; birth stays a plain string, while
	 * addtime is an object read back through getTime.
	 */
	static final String USER = "{'uid':7,'platuid':'500001','nickname':'阿宅','sex':1,'birth':'2000-1-1','faceimg':'f.jpg','addtime':{'time':5}}";
	static final String RELATION = "{'postId':'9','title':'标题','uuid':'7','supportNumber':2,'replyNumber':3,'sendNumber':4,"
			+ "'isSupport':1,'imgList':'a.jpg','createTime':{'time':1000}}";

	static <T> T parse(String json, Class<T> type) {
		// Replaces every single quote, so test values must not contain one.
		return JsonParser.deserializeFromJson(json.replace('\'', '"'), type);
	}

	@Test
	public void postsRepliesAndSupports() {
		// One list element pairs the relation with the poster's user info; the same shape is
		// reused for PostList and PostEx.
		String entity = "{'postRelation':" + RELATION + ",'userInfo':" + USER + "}";
		PostEntity listed = parse("{'code':1,'postList':[" + entity + "]}", PostList.class).getPostList().get(0);
		assertEquals("9", listed.getPostRelation().getPostId());
		assertEquals("标题", listed.getPostRelation().getTitle());
		assertEquals(2, listed.getPostRelation().getSupportNumber());
		assertEquals(3, listed.getPostRelation().getReplyNumber());
		assertEquals(4, listed.getPostRelation().getSendNumber());
		assertEquals(1, listed.getPostRelation().getIsSupport());
		assertEquals("a.jpg", listed.getPostRelation().getImgList());
		assertEquals(1000, listed.getPostRelation().getCreateTime().getTime());
		assertEquals(7, listed.getUserInfo().getUid());
		assertEquals("阿宅", listed.getUserInfo().getNickname());
		assertEquals(1, listed.getUserInfo().getSex());
		assertEquals("2000-1-1", listed.getUserInfo().getBirth());
		assertEquals(5, listed.getUserInfo().getAddtime().getTime());

		// A single post nests postInfo, postRelation and userInfo inside a post object rather than
		// a list.
		Post post = parse("{'code':1,'post':{'postInfo':{'postId':'9','title':'标题','content1':'正文'},'postRelation':"
				+ RELATION + ",'userInfo':" + USER + "}}", Post.class);
		assertEquals("正文", post.getPost().getPostInfo().getContent1());
		assertEquals("7", post.getPost().getPostRelation().getUuid());
		assertEquals("f.jpg", post.getPost().getUserInfo().getFaceimg());

		// The lookup-by-id response carries the same elements as a list under postInfo.
		PostEx byId = parse("{'code':1,'postInfo':[" + entity + "]}", PostEx.class);
		assertEquals(1, byId.getCode());
		assertEquals("9", byId.getPostInfo().get(0).getPostRelation().getPostId());

		// A reply carries the replied-to content and user, the reply's own content, and a relation
		// that links reply r2 to r1 and to both users.
		ReplyEntity reply = parse("{'code':1,'replyList':[{'isSupport':1,'content':'被回复的','repliedUserInfo':" + USER
				+ ",'replyContent':{'replyId':'r2','postId':'9','content':'好','time':{'time':3}},'replyRelation':{'replyType':2,"
				+ "'uuid':'8','postUuid':'7','replyId':'r2','repliedReplyId':'r1','repliedUuid':'7','replyTime':{'time':3}},'userInfo':"
				+ USER + "}]}", ReplyList.class).getReplyList().get(0);
		assertEquals(1, reply.getIsSupport());
		assertEquals("被回复的", reply.getContent());
		assertEquals("阿宅", reply.getRepliedUserInfo().getNickname());
		assertEquals("好", reply.getReplyContent().getContent());
		assertEquals(3, reply.getReplyContent().getTime().getTime());
		assertEquals(2, reply.getReplyRelation().getReplyType());
		assertEquals("r1", reply.getReplyRelation().getRepliedReplyId());
		assertEquals("7", reply.getReplyRelation().getPostUuid());

		// A support entry pairs the liked content with the support record and the supporter's user
		// info.
		SupportEntity support = parse("{'code':1,'supportList':[{'content':'标题','support':{'postId':'9','supportType':2,"
				+ "'replyId':'r2','supportId':'s1','time':{'time':3}},'userInfo':" + USER + "}]}", SupportList.class).getSupportList().get(0);
		assertEquals("标题", support.getContent());
		assertEquals(2, support.getSupport().getSupportType());
		assertEquals("r2", support.getSupport().getReplyId());
		assertEquals(7, support.getUserInfo().getUid());
	}

	@Test
	public void resultsAndMalformedJson() {
		// ReplyResult keeps both the new reply id and the code.
		assertEquals("r1", parse("{'code':1,'replyId':'r1'}", ReplyResult.class).getReplyId());
		assertEquals(1, parse("{'code':1,'replyId':'r1'}", ReplyResult.class).getCode());
		assertEquals("p1", parse("{'code':1,'postId':'p1'}", PostingEntity.class).getPostId());
		// A user answer splits into baseInfo, in the USER shape, and extendInfo, whose isForbid
		// arrives as a string.
		UserEntity user = parse("{'code':1,'baseInfo':" + USER + ",'extendInfo':{'uuid':'7','verif':2,'isForbid':'0','hateCity':'堵车'}}", UserEntity.class);
		assertEquals(1, user.getCode());
		assertEquals("阿宅", user.getBaseInfo().getNickname());
		assertEquals(2, user.getExtendInfo().getVerif());
		assertEquals("堵车", user.getExtendInfo().getHateCity());
		// A failed login carries code 0 and gives the reason in msg.
		LoginResultEntity login = parse("{'code':0,'msg':'密码错误'}", LoginResultEntity.class);
		assertEquals(0, login.getCode());
		assertEquals("密码错误", login.getMsg());
		assertEquals("s", parse("{'code':1,'uuid':'u','ssid':'s'}", LoginResultEntity.class).getSsid());
		RegisterResultEntivity register = parse("{'code':1,'uuid':'500002','ssid':'s2'}", RegisterResultEntivity.class);
		assertEquals("500002", register.getUuid());
		assertEquals("s2", register.getSsid());
		// Negative codes such as -99 parse as ordinary ints.
		assertEquals(-99, parse("{'code':-99,'msg':'请先注册昵称'}", LocalInfoEntity.class).getCode());
		assertEquals("10001", parse("{'code':1,'uuid':'10001'}", LocalInfoEntity.class).getUuid());
		// Codes other than 0 and 1 are kept as given.
		assertEquals(2, parse("{'code':2,'msg':'已经点过赞了'}", ResultEntity.class).getCode());
		UpdateEntity update = parse("{'code':1,'verName':'1.2','apkUrl':'http://h/a.apk','fileSize':'64','content':'修复'}", UpdateEntity.class);
		assertEquals("1.2", update.getVerName());
		assertEquals("http://h/a.apk", update.getApkUrl());
		assertEquals("64", update.getFileSize());
		assertEquals("修复", update.getContent());
		assertEquals("http://h/images/img1.jpg", parse("{'code':1,'imgUrl':'http://h/images/img1.jpg'}", UploadImgResult.class).getImgUrl());

		// Truncated text, a bare word and an object where a list belongs each fail in Gson, and
		// deserializeFromJson returns null for them instead of throwing.
		assertNull(parse("{'code':", ResultEntity.class));
		assertNull(parse("not found", ResultEntity.class));
		assertNull(parse("{'code':1,'postList':{}}", PostList.class));
	}
}
