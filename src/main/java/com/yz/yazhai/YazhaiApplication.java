/*
 * Sets up process-wide state once at app start and exposes it through public static fields.
 * onCreate starts the context helper and the TCAgent agent, stores the instance, creates the
 * local-info, system-info and database singletons, then configures the shared image loader and its
 * default display options. Other code reads these statics directly or through getInstance and
 * getCurrentUser. They stay null until onCreate has run. onTerminate releases the database
 * manager.
 */
package com.yz.yazhai;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;
import com.yz.yazhai.db.DBManager;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.utils.GetSystemInfo;
import com.yz.yazhai.utils.LDContextHelper;
import com.yz.yazhai.utils.LocalInfoManager;

import java.io.File;

public class YazhaiApplication extends Application {
	
	/**
	 * Obtained when the class loads, but it cannot load images until initImageLoader passes it a
	 * configuration.
	 */
	public static ImageLoader sUImageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options;//DisplayImageOptions是用于设置图片显示的类
	public static YazhaiApplication sInstance = null;
	public static UserEntity sUser = null;
	public static LocalInfoManager sLocalInfo;
	public static GetSystemInfo sSystemInfo;
	public static DBManager sDBManager;
	public static boolean sIsLogin = false;
	public static boolean sFlag = true;
	public static boolean sLoginExist = false;

	@Override
	public void onCreate() {
		super.onCreate();
		LDContextHelper.init(this);
		TCAgent.init(this);
		// Turned on before the remaining setup, so a crash in the later singleton or image-loader
		// steps is still reported.
		TCAgent.setReportUncaughtExceptions(true);
		sInstance = this;
		sLocalInfo = LocalInfoManager.getInstance(this);
		sSystemInfo = GetSystemInfo.newInstance(this);
		sDBManager = DBManager.getInstance(this);
		initImageLoader(getApplicationContext());
		
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
		// ImageScaleType.NONE keeps decoded images at their original size.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()//是否缓存在内存中
		.cacheOnDisc()//是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE)
		.build();
	}
	
	
	 private void initImageLoader(Context context) {
	        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
	                "imageloader/Cache");
	        // One eighth of the VM heap limit, in bytes. For example, a 64 MB limit gives 8388608
	        // bytes. The same figure sizes both the memory cache and the disc cache below.
	        int memClass = (int) (Runtime.getRuntime().maxMemory() / 8);

	        // Images cached in memory are capped at 480x800. Three loader threads run two steps
	        // below normal priority. LIFO order makes the most recently requested image load
	        // first, which suits fast scrolling lists. Disc files are named by MD5 of the URL and
	        // kept in cacheDir.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	                .memoryCacheExtraOptions(480, 800)
	                .threadPoolSize(3)
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .memoryCacheSize(memClass) //内存缓存大小
	                .discCacheSize(memClass) //文件缓存大小
	                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 为缓存的文件生成一个名字
	                .tasksProcessingOrder(QueueProcessingType.LIFO) //设置了加载图片task的执行次序
	                .discCacheFileCount(100) // 缓存的文件数量
	                .discCache(new TotalSizeLimitedDiscCache(cacheDir, memClass)) // 自定义缓存路径
	                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
	                .build();
	        // Binds the configuration to the static loader that every screen shares.
	        sUImageLoader.init(config);
	    }

	public static YazhaiApplication getInstance() {
		return sInstance;
	}

	/**
	 * Holds the current user. It is null until setUser is called, so callers of getCurrentUser
	 * must handle null.
	 */
	public static void setUser(UserEntity user) {
		sUser = user;
	}

	public static UserEntity getCurrentUser() {
		return sUser;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only on emulators, so on a real device this release may never
		// run.
		sDBManager.release();
	}

}
