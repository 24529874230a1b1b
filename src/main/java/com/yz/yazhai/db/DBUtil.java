/*
 * Static helpers read the @Table and @Column annotations by reflection to get a class's table
 * name, its id field and column name, and the column name of a field. From the same annotations
 * they build and run the "create table if not exists" statement. BaseDao uses the name lookups and
 * DBManager's helper uses createTable.
 */
package com.yz.yazhai.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yz.yazhai.db.annotation.Column;
import com.yz.yazhai.db.annotation.Table;

import java.lang.reflect.Field;

public class DBUtil {

	/**
	 * 获取一个类型对应的表名
	 *
	 * @param cls
	 *            表类型
	 * @return 表名
	 */
	public static String getTableName(Class<?> cls) {
		if (cls == null) {
			return null;
		}
		String tableName = null;
		// A class without @Table yields null, which BaseDao's constructor turns into an
		// IllegalArgumentException.
		if (cls.isAnnotationPresent(Table.class)) {
			Table table = cls.getAnnotation(Table.class);
			tableName = table.name();
		}
		return tableName;
	}

	/**
	 * 根据一个已有的表类型对应的类型结构创建表
	 *
	 * @param db
	 *            数据库唯一实例
	 * @param cls
	 *            表类型
	 */
	public static void createTable(SQLiteDatabase db, Class<?> cls) {
		if (db == null || cls == null) {
			return;
		}
		// The statement uses "if not exists", so calling this again for an existing table leaves
		// that table as it is.
		String sql = getCreateTableSql(cls);
		if (!TextUtils.isEmpty(sql)) {
			db.execSQL(sql);
		}
	}

	/**
	 * 根据表类型获取该表唯一的字段
	 *
	 * @param cls
	 *            表类型
	 * @return 该类型下的主键ID
	 */
	public static Field getIdField(Class<?> cls) {
		if (cls == null) {
			return null;
		}
		Field idField = null;
		// Returns the first field marked id = true in the order getDeclaredFields gives; the Java
		// platform does not promise that order, so a class should mark only one id field.
		if (cls.isAnnotationPresent(Table.class)) {
			Field[] fields = cls.getDeclaredFields();
			for (Field field : fields) {
				if (!field.isAnnotationPresent(Column.class)) {
					continue;
				}
				Column column = field.getAnnotation(Column.class);
				if (column.id()) {
					idField = field;
					break;
				}
			}
		}
		return idField;
	}


	/**
	 * 获取ID字段在表中的名字
	 *
	 * @param cls
	 *            类型
	 * @return ID字段名字,没有ID字段时返回null
	 */
	public static String getIDColumnName(Class<?> cls) {
		if (cls == null) {
			return null;
		}
		String name = null;
		if (cls.isAnnotationPresent(Table.class)) {
			Field[] fields = cls.getDeclaredFields();
			for (Field field : fields) {
				if (!field.isAnnotationPresent(Column.class)) {
					continue;
				}
				Column column = field.getAnnotation(Column.class);
				if (column.id()) {
					name = column.name();
					break;
				}
			}
		}
		return name;
	}

	/**
	 * 根据字段获取字段对应属性名字
	 *
	 * @param field
	 * @return
	 */
	public static String getColumnName(Field field) {
		if (field == null) {
			return null;
		}
		// The field must carry @Column; on any other field getAnnotation gives null and the name()
		// call throws NullPointerException.
		Column column = field.getAnnotation(Column.class);
		return column.name();
	}

	/**
	 *
	 * 根据一个已有的表类型结构生成一个数据库表
	 *
	 * @param cls
	 *            表类型
	 * @return 用于创建表的SQL语句
	 */
	private static String getCreateTableSql(Class<?> cls) {
		final StringBuilder ddl = new StringBuilder();
		final StringBuilder columns = new StringBuilder();
		if (cls.isAnnotationPresent(Table.class)) {
			Field[] fields = cls.getDeclaredFields();
			int len = fields.length;
			// Example: @Table(name = "post") with @Column(name = "id", id = true, autoincrement =
			// true) int id and @Column(name = "title") String title gives "create table if not
			// exists post([id] integer  primary key  autoincrement ,[title] TEXT )".
			for (int i = 0; i < len; i++) {
				if (!fields[i].isAnnotationPresent(Column.class)) {
					continue;
				}
				// 除了第一列,其余的列前都需要追加逗号
				if (columns.length() > 0) {
					columns.append(",");
				}
				columns.append(getColumnStatement(fields[i]));
			}
		}
		ddl.append("create table if not exists " + getTableName(cls) + "(" + columns + ")");
		return ddl.toString();
	}

	/**
	 * 获取对应字段列名,对应Sqlite中一个字段(列)
	 *
	 * @param field
	 *            字段
	 * @return 这个字段对应的Sqlite字符串
	 */
	private static String getColumnStatement(Field field) {
		final StringBuilder columnStatement = new StringBuilder();
		if (field.isAnnotationPresent(Column.class)) {
			Column column = field.getAnnotation(Column.class);
			final String columnName = column.name();
			// Square brackets quote the name for SQLite, so a column may be named with an SQL
			// keyword.
			columnStatement.append("[");
			columnStatement.append(columnName);
			columnStatement.append("]");
			String columnType = null;
			Class<?> type = field.getType();
			if (type == String.class) {
				columnType = " TEXT ";
			} else if (type == int.class || type == Integer.class) {
				columnType = " integer ";
			}
			columnStatement.append(columnType);
			if (column.id()) { // id作为主键
				columnStatement.append(" primary key ");
			}
			// SQLite accepts autoincrement only on an integer primary key, which is why the
			// annotation requires id = true with it.
			if (column.autoincrement()) {
				columnStatement.append(" autoincrement ");
			}
		}
		return columnStatement.toString();
	}
}
