/*
 * Builds server JSON by hand and checks the cached rows that DataUti makes from it. The tests
 * expect posts and supports without their user or support object to be dropped. They also expect
 * an age worked out from the birth date, the first image of a separated list, and reply texts
 * prefixed with the name of the user being replied to. Empty or null input gives null, not an
 * empty list. The last test expects getJsonString to unwrap an object sent as a quoted string and
 * to leave a plain object as it is.
 */
package com.yz.yazhai.ui.postUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostList;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.entities.reply.ReplyList;
import com.yz.yazhai.entities.support.SupportCache;
import com.yz.yazhai.entities.support.SupportList;
import com.yz.yazhai.utils.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** DataUti: the server's entities turned into the cached rows the lists show; HttpRequestUtil.getJsonString */
public class DataUtiTest extends AppTestCase {

	/**
	 * The birth year is worked out from the current year, so the expected age stays "20" whatever
	 * year the test runs.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
	private static final String USER = "{'uid':7,'nickname':'甲','sex':1,'birth':'" + (YEAR - 20) + "-1-1'}";
	/**
	 * OTHER has no birth date, so posts by this user get an empty age.
	 */
	private static final String OTHER = "{'uid':8,'nickname':'乙','sex':0}";

	private static <T> T parse(String json, Class<T> type) {
		// Single quotes keep the JSON literals readable; because of the swap, no value may contain
		// an apostrophe.
		return JsonParser.deserializeFromJson(json.replace('\'', '"'), type);
	}

	private static String reply(String content, int type, String replied) {
		// isSupport is 1 only for reply type 2, and repliedUserInfo is added only when replied is
		// not null.
		return "{'isSupport':" + (type == 2 ? 1 : 0) + ",'content':'原帖','replyContent':{'replyId':'r','postId':'9','content':'"
				+ content + "'},'replyRelation':{'replyType':" + type + ",'uuid':'7','postUuid':'8'},'userInfo':" + USER
				+ (replied == null ? "" : ",'repliedUserInfo':" + replied) + "}";
	}

	private static List<String> contents(List<ReplyCache> replies) {
		List<String> result = new ArrayList<String>();
		for (ReplyCache reply : replies) {
			result.add(reply.getReplyContent());
		}
		return result;
	}

	@Test
	public void postCacheList() {
		String relation = "{'postId':'9','title':'标题','uuid':'7','supportNumber':2,'replyNumber':3,'sendNumber':4,'isSupport':1,'imgList':'";
		// Three posts share one relation: the first has two images and USER, the second has no
		// images and OTHER, and the third has no userInfo.
		PostList list = parse("{'code':1,'postList':[{'postRelation':" + relation + "a.jpg_text_separator_b.jpg'},'userInfo':" + USER
				+ "},{'postRelation':" + relation + "'},'userInfo':" + OTHER + "},{'postRelation':" + relation + "'}}]}", PostList.class);
		List<PostCache> posts = DataUti.getPostCacheList(list.getPostList(), 3);
		// The third post, which has no userInfo, must be dropped, leaving 2.
		assertEquals(2, posts.size());
		PostCache first = posts.get(0);
		assertEquals("9", first.getPostId());
		assertEquals("标题", first.getTitle());
		// From "a.jpg_text_separator_b.jpg" only the part before the separator is kept.
		assertEquals("a.jpg", first.getImgUrl());
		assertEquals("20", first.getAge());
		assertEquals("甲", first.getNickname());
		assertEquals(4, first.getSendNumber());
		assertEquals(1, first.getIsSupport());
		assertEquals(1, first.getDataSource());
		assertEquals(3, first.getDataType());
		assertEquals("", posts.get(1).getImgUrl());
		assertEquals("", posts.get(1).getAge());
		// An empty input list gives null, not an empty list.
		assertNull(DataUti.getPostCacheList(new ArrayList<>(), 3));
	}

	@Test
	public void replyCacheListPrefixes() {
		// Replies: 好 is type 1 with no replied user, 对 is type 2 replied to OTHER, and 丢 is type 2
		// with no replied user.
		ReplyList list = parse("{'code':1,'replyList':[" + reply("好", 1, null) + "," + reply("对", 2, OTHER) + ","
				+ reply("丢", 2, null) + "]}", ReplyList.class);
		List<ReplyCache> asReader = DataUti.getReplyCacheList(list, false, null);
		// Read as someone else's: 丢 is dropped, 好 stays plain, and 对 gets "回复 乙：" from its replied
		// user.
		assertEquals("[好, 回复 乙：对]", contents(asReader).toString());
		assertEquals("原帖", asReader.get(0).getRepliedContent());
		assertTrue(asReader.get(1).isSupport());
		assertEquals("20", asReader.get(0).getAge());
		// With true and a name, every kept reply is prefixed with that name instead, and 丢 is
		// still dropped.
		assertEquals("[回复 你：好, 回复 你：对]", contents(DataUti.getReplyCacheList(list, true, "你")).toString());
		assertNull(DataUti.getReplyCacheList(null, false, null));
	}

	@Test
	public void supportCacheList() {
		// The second support has no support object, so only the first becomes a row.
		SupportList list = parse("{'code':1,'supportList':[{'content':'标题','support':{'postId':'9','supportType':2},'userInfo':" + USER
				+ "},{'content':'无','userInfo':" + OTHER + "}]}", SupportList.class);
		List<SupportCache> supports = DataUti.getListSupportCache(list);
		assertEquals(1, supports.size());
		// The numeric uid 7 of USER comes back as the string "7".
		assertEquals("7", supports.get(0).getUuid());
		assertEquals("9", supports.get(0).getPostId());
		assertEquals("甲", supports.get(0).getNickName());
		assertEquals("标题", supports.get(0).getContents());
	}

	@Test
	public void jsonStringUnwrapped() {
		// The quoted form with escaped quotes is unwrapped to the bare object text.
		assertEquals("{\"code\":1,\"msg\":\"ok\"}", HttpRequestUtil.getJsonString("\"{\\\"code\\\":1,\\\"msg\\\":\\\"ok\\\"}\""));
		assertEquals("{\"code\":1}", HttpRequestUtil.getJsonString("{\"code\":1}"));
	}
}
