/*
 * Maps the @Column-annotated String and int/Integer fields of a @Table class onto rows of one
 * SQLite table by reflection, using one database handle supplied by the caller. The constructor
 * asks DBUtil for the table name and the id column, and stops early if either is missing. add and
 * the update and delete methods write through that handle and catch and print their exceptions.
 * The query methods build SQL around the table name, then turn each cursor row into a new object
 * through getDataItem, which fills fields by their column names.
 */
package com.yz.yazhai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yz.yazhai.db.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseDao<T> {

	/**
	 * 通过构造函数，传递持有该Dao表操作权限的数据库实例引用
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Dao对应的表名称
	 */
	private String mTableName;

	/**
	 * Dao的对应的Java类型
	 */
	private Class<T> mCls;

	/**
	 * 对应Java类型的所有字段
	 */
	private Field[] mColumnFields;

	/**
	 * 表Id的名称
	 */
	private String mIdName;


	public BaseDao(Context context, Class<T> cls, SQLiteDatabase database) {
		mCls = cls;
		mDatabase = database;
		String tableName = DBUtil.getTableName(cls);
		if (TextUtils.isEmpty(tableName)) {
			throw new IllegalArgumentException("Didn't get the table name!");
		}
		mTableName = tableName;

		// getDeclaredFields returns only the fields declared on cls itself, so columns declared in
		// a superclass are neither written nor read.
		mColumnFields = cls.getDeclaredFields();
		String idName = DBUtil.getIDColumnName(cls);
		if (TextUtils.isEmpty(idName)) {
			throw new IllegalArgumentException("");
		}
		mIdName = idName;
	}

	/**
	 * Builds ContentValues from the annotated fields and does one insert; fields of any type other
	 * than String, int or Integer are left out. A failed insert is only printed, and the caller
	 * gets no result.
	 */
	public void add(T entry) {
		if (entry == null) {
			return;
		}
		ContentValues values = new ContentValues();
		try {
			for (Field field : mColumnFields) {
				if (!field.isAnnotationPresent(Column.class)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				final String columName = DBUtil.getColumnName(field);
				if (type == String.class) {
					Object value = field.get(entry);
					// A null String is left out of the values, so the row gets the column default,
					// which is NULL unless the table says otherwise.
					if (value == null) {
						continue;
					}
					values.put(columName, value.toString());
				} else if (type == int.class || type == Integer.class) {
					Column column = field.getAnnotation(Column.class);
					// 自增长字段不插入数值
					if (column.autoincrement()) {
						continue;
					}
					values.put(columName, (Integer) field.get(entry));
				}
			}
			mDatabase.insert(mTableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts the entries one by one through add and not in one transaction; add catches its own
	 * errors, so one failed entry does not stop the rest.
	 */
	public void addAll(List<T> entries) {
		if (entries == null) {
			return;
		}
		int size = entries.size();
		if (size == 0) {
			return;
		}
		for (int i = 0; i < size; i++) {
			add(entries.get(i));
		}
	}

	public void update(ContentValues values, String whereClause, String[] whereArgs) {
		// Needs a non-empty whereClause and a non-null whereArgs, so this method cannot update
		// every row at once; otherwise it returns without doing anything.
		if (values == null || TextUtils.isEmpty(whereClause) || whereArgs == null) {
			return;
		}
		try {
			mDatabase.update(mTableName, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void deleteById(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		try {
			// The id is bound as a string parameter against the id column found by the
			// constructor, for example mIdName "id" gives "id=?".
			mDatabase.delete(mTableName, mIdName + "=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 按字段值删除记录,如果参数为空则删除全部表记录
	 *
	 * @param column
	 * @param where
	 */
	public void deleteAll(String column, String where) {
		try {
			// Example: deleteAll("type", "") has an empty value, so it clears the whole table and
			// not just the rows where type is empty.
			if (TextUtils.isEmpty(column) || TextUtils.isEmpty(where)) {
				mDatabase.delete(mTableName, null, null);
			} else {
				mDatabase.delete(mTableName, column + "=?", new String[] { where });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 按条件删除记录,条件为空则删除所有项
	 *
	 * @param whereClause
	 * @param whereArgs
	 */
	public void deleteAll(String whereClause, String[] whereArgs) {
		try {
			// Only whereClause decides the branch, so whereArgs is ignored when the clause is
			// empty and every row is deleted.
			if (TextUtils.isEmpty(whereClause) || TextUtils.isEmpty(whereClause)) {
				mDatabase.delete(mTableName, null, null);
			} else {
				mDatabase.delete(mTableName, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first parameter is put into the SQL as a column name before "=?", and only value is
	 * bound; queryByColumn("title", "abc") runs "select * from <table> where title=?" and returns
	 * the first matching row, or null.
	 */
	public T queryByColumn(String whereClause, String value) {
		T dateItem = null;
		if (TextUtils.isEmpty(whereClause) || TextUtils.isEmpty(value)) {
			return dateItem;
		}
		String sql = "select * from " + mTableName + " where " + whereClause + "=?";
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { value });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dateItem = getDataItem(cursor);
			}
			cursor.close();
		}
		return dateItem;
	}

	/**
	 * Returns null for an empty id or when no row matches; only the first row is mapped.
	 */
	public T queryById(String id) {
		T dataItem = null;
		if (TextUtils.isEmpty(id)) {
			return dataItem;
		}
		String sql = "select * from " + mTableName + " where " + mIdName + "=?";
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataItem = getDataItem(cursor);
			}
			cursor.close();
		}
		return dataItem;
	}

	/**
	 * Needs a no-argument constructor that newInstance can reach, and reads the cursor's current
	 * row. A missing column gives getColumnIndex -1, the cursor read then throws, and the method
	 * returns null; so does any failure while creating the object or setting a field.
	 */
	private T getDataItem(Cursor cursor) {
		T entry = null;
		try {
			entry = mCls.newInstance();
			for (Field field : mColumnFields) {
				if (!field.isAnnotationPresent(Column.class)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == Integer.class || type == int.class) {
					field.set(entry, cursor.getInt(cursor.getColumnIndex(DBUtil.getColumnName(field))));
				} else if (type == String.class) {
					field.set(entry, cursor.getString(cursor.getColumnIndex(DBUtil.getColumnName(field))));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			entry = null;
		}
		return entry;
	}


	/**
	 * 查询记录,参数为空时返回表中全部内容
	 *
	 * @param column
	 * @param where
	 * @return 查询到的全部内容
	 */
	public List<T> queryAll(String column, String where) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(column) || TextUtils.isEmpty(where)) {
			String sql = "select * from " + mTableName;
			cursor = mDatabase.rawQuery(sql, null);
		} else {
			String sql = "select * from " + mTableName + " where " + column + "=?";
			cursor = mDatabase.rawQuery(sql, new String[] { where });
		}
		// The list is null only if rawQuery returned no cursor; rows whose mapping fails are
		// dropped, so the list can be shorter than the row count.
		List<T> list = null;
		if (cursor != null) {
			list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T dataModle = getDataItem(cursor);
				if (dataModle != null) {
					list.add(dataModle);
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 分页获取数据,每页加载10项数据
	 *
	 * @param column
	 *            字段
	 * @param where
	 *            值 where column=value
	 * @param page
	 *            分页页码
	 * @return
	 */
	public List<T> getPageList(String column, String where, int page) {
		// page counts from 1 and each page holds 10 rows: page 3 gives offset (3-1)*10 = 20, so
		// rows 21 to 30 in query order. Only column and page are checked before the query runs.
		if (TextUtils.isEmpty(column) || page < 1) {
			return null;
		}
		int pageSzie = 10; // 每页的数量
		int limit = (page - 1) * pageSzie;
		String sql = "select * from " + mTableName + " where " + column + "=? limit ?,?";
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { where, String.valueOf(limit), String.valueOf(pageSzie) });
		List<T> list = null;
		if (cursor != null) {
			list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T dataItem = getDataItem(cursor);
				if (dataItem != null) {
					list.add(dataItem);
				}
			}
			cursor.close();
		}
		return list;
	}

}
