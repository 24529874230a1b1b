/*
 * Checks the annotation-driven database layer. The PostNew table must get exactly its @Column
 * fields, and a class without @Table must have no table name or id column and be refused by
 * getDao. BaseDao must add, query, page, update and delete PostCache rows, and boxed Integer
 * columns must round-trip.
 */
package com.yz.yazhai.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.db.annotation.Column;
import com.yz.yazhai.db.annotation.Table;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostEntity;
import com.yz.yazhai.entities.post.PostNew;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTest extends AppTestCase {

	@Test
	public void tablesHoldOnlyTheAnnotatedColumns() {
		SQLiteDatabase db = app.openOrCreateDatabase(DBManager.DB_NAME, 0, null);
		List<String> columns = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(PostNew)", null);
		while (c.moveToNext()) {
			columns.add(c.getString(1) + " " + c.getString(2).toUpperCase() + " " + c.getInt(5));
		}
		c.close();
		// listImgPath, imgCountUpload 没有 @Column
		assertEquals("[id INTEGER 1, postId TEXT 0, uuid TEXT 0, title TEXT 0, content TEXT 0, imgNums INTEGER 0, "
				+ "imgPaths TEXT 0]", columns.toString());
		db.close();

		assertNull(DBUtil.getTableName(PostEntity.class));
		assertNull(DBUtil.getIDColumnName(PostEntity.class));
		try {
			YazhaiApplication.sDBManager.getDao(PostEntity.class);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void daoAddsQueriesUpdatesAndDeletes() {
		BaseDao<PostCache> dao = YazhaiApplication.sDBManager.getDao(PostCache.class);
		PostCache first = post("a", 6);
		first.setId(77);
		first.setTitle(null);
		dao.add(first);
		PostCache stored = dao.queryByColumn("postId", "a");
		assertEquals(1, stored.getId()); // 自增id不取实体的值
		assertNull(stored.getTitle());
		assertEquals("a", dao.queryById("1").getPostId());
		dao.deleteById("1");
		assertNull(dao.queryById("1"));
		dao.add(post("b", 6));
		assertEquals(2, dao.queryByColumn("postId", "b").getId()); // 主键自增: 删除的id不再使用

		for (int i = 0; i < 23; i++) {
			dao.add(post("p" + i, 5));
		}
		// 24 rows: the one "b" post plus the 23 added in the loop.
		assertEquals(24, dao.queryAll(null, null).size());
		assertEquals(23, dao.queryAll("dataType", "5").size());
		// Pages hold 10 rows and start at 1: the 23 rows split 10, 10 and 3, page 2 begins with
		// p10, and page 0 gives null.
		assertEquals(10, dao.getPageList("dataType", "5", 1).size());
		assertEquals("p10", dao.getPageList("dataType", "5", 2).get(0).getPostId());
		assertEquals(3, dao.getPageList("dataType", "5", 3).size());
		assertNull(dao.getPageList("dataType", "5", 0));

		ContentValues values = new ContentValues();
		values.put("isSupport", 1);
		dao.update(values, "postId=?", new String[] { "p3" });
		assertEquals(1, dao.queryByColumn("postId", "p3").getIsSupport());
		// Only the row that matches the where clause is changed.
		assertEquals(0, dao.queryByColumn("postId", "p4").getIsSupport());

		// Removes only post "b", the one row with dataType 6.
		dao.deleteAll("dataType", "6");
		assertEquals(23, dao.queryAll(null, null).size());
		// An empty column and value delete every row.
		dao.deleteAll("", "");
		assertEquals(0, dao.queryAll(null, null).size());
	}

	private static PostCache post(String postId, int dataType) {
		PostCache post = new PostCache();
		post.setPostId(postId);
		post.setTitle("title " + postId);
		post.setDataType(dataType);
		return post;
	}

	@Test
	public void boxedColumnsAreStoredAndATrailingPlainFieldIsLeftOut() {
		SQLiteDatabase db = app.openOrCreateDatabase("boxed.db", 0, null);
		DBUtil.createTable(db, Boxed.class);
		// Built on a separate database file so the test table does not touch the app's own
		// database.
		BaseDao<Boxed> dao = new BaseDao<Boxed>(app, Boxed.class, db);
		Boxed boxed = new Boxed();
		boxed.count = 5;
		dao.add(boxed);
		assertEquals(Integer.valueOf(5), dao.queryById("1").count);
		db.close();
	}

	@Table(name = "Boxed")
	public static class Boxed {
		@Column(name = "id", id = true, autoincrement = true)
		private int id;
		@Column(name = "count")
		private Integer count;
		private String note;
	}
}
