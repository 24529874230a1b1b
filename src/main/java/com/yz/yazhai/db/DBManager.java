/*
 * Keeps one lazily created manager per process, which opens "yazhai.db" for writing through a
 * nested SQLiteOpenHelper. On the first creation of the file the helper creates the three post
 * tables. getDao hands out BaseDao instances that share that one database handle and are cached by
 * class. release closes the handle and clears the instance, so the next getInstance opens a new
 * manager.
 */
package com.yz.yazhai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostNew;
import com.yz.yazhai.entities.post.PostReadedLog;

import java.util.HashMap;

/**
 * 数据库管理器,获取实例时需要注意不是单例,不同进程对应不同数据库实例
 */
public class DBManager {

	public static final String DB_NAME = "yazhai.db";
	public static final int DB_VERSION = 1;
	/**
	 * 当前数据库实例
	 */
	private static DBManager sInstance = null;

	/**
	 * 数据库帮助类实例
	 */
	private final DataBaseHelper mHelper;
	/**
	 * 持有数据库操作权限的实例
	 */
	private final SQLiteDatabase mDatabase;
	/**
	 * 管理器持有的全部Dao实例
	 */
	private final HashMap<String, BaseDao> mCachedDaos;

	/**
	 * 上下文对象
	 */
	private final Context mContext;


	/**
	 * 数据库帮助类,处理数据库创建升级事务
	 *
	 */
	class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file does not exist yet, so a table
		 * added here is created only on a fresh database.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			DBUtil.createTable(db, PostCache.class);
			DBUtil.createTable(db, PostNew.class);
			DBUtil.createTable(db, PostReadedLog.class);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	private DBManager(Context context) {
		mContext = context;
		mHelper = new DataBaseHelper(context, DB_NAME, null, DB_VERSION);
		// Opening here means the file, and the tables made by onCreate, exist by the time the
		// constructor returns.
		mDatabase = mHelper.getWritableDatabase();
		mCachedDaos = new HashMap<String, BaseDao>();
	}

	/**
	 * 获取 DBManager 的单例 ; 每个进程对应一个 DBManager 实例
	 *
	 * @param context
	 * @return
	 */
	public static DBManager getInstance(Context context) {
		// Only the Context given by the first caller is kept; the contexts passed on later calls
		// are ignored until release clears the instance.
		if (sInstance == null) {
			synchronized (DBManager.class) {
				if (sInstance == null) {
					sInstance = new DBManager(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * 释放并关闭与数据库链接,同时释放实例
	 */
	public void release() {
		// Closing the helper closes the shared mDatabase, so DAOs taken from this manager must not
		// be used afterwards.
		mHelper.close();
		sInstance = null;
	}

	/**
	 * 根据Bean类型获取对应的Dao<T>
	 *
	 * @param cls
	 *            Bean类型
	 * @return 获取的Dao,类型为null时返回null
	 */
	@SuppressWarnings("rawtypes")
	public <T> BaseDao<T> getDao(Class<T> cls) {
		if (cls == null) {
			return null;
		}
		// The cache key is the simple class name, not the fully qualified one; a repeat call
		// returns the same DAO object.
		final String name = cls.getSimpleName();
		BaseDao dao = null;
		if (mCachedDaos.containsKey(name)) {
			dao = mCachedDaos.get(name);
		} else {
			dao = new BaseDao<T>(mContext, cls, mDatabase);
			mCachedDaos.put(name, dao);
		}
		return dao;
	}


}
