/*
 * Sets up process-wide state when the app starts and exposes it through static fields. onCreate
 * records the instance and context, initialises Res and FileUtils, registers the crash handler and
 * asks it to send earlier reports. It then reads the screen size and configures the shared
 * ImageLoader and three display option sets. The static display helpers send image URLs through
 * that loader, so they work only after onCreate has run. reLogin clears the stored login and
 * guardian, stops ChatService, clears chat state and opens LoginActivity in a new task.
 */
package com.welsaro.guardian.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.welsaro.guardian.chat.ChatUtils;
import com.welsaro.guardian.exception.MyCrashHanlder;
import com.welsaro.guardian.service.ChatService;
import com.welsaro.guardian.ui.LoginActivity;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.MySharedPrefs;
import com.welsaro.guardian.util.pickphoto.Res;
import com.welsaro.guardian.vo.GuardianVo;
import com.evnolor.util.RoundBitmapDisplayer;

public class MyApp extends Application {  
	
	/**
	 * 当前的激活的activity
	 */
	public static String currentActivity = "";
	
	
	/**
	 * 当前的门诊ID
	 */
	public static int currentOutpatientId = 0;
	

	/**
	 * Filled from the display metrics in onCreate; both are 0 until then.
	 */
	public static int screenWidth;// 获得最大屏幕宽度
	public static int screenHeight;// 获得最大屏幕高度
	private static DisplayImageOptions mOptionsRound;
	private static DisplayImageOptions mOptionsRound1;
	private static DisplayImageOptions mOptionsNull;

	
	public static ImageLoader mImageLoader = null;
	public static MemoryCacheAware<String, Bitmap> mMemoryCache;
	public static DiscCacheAware mDiscCache;
	/**
	 * instance and mContext both point to this application object from the start of onCreate,
	 * giving static code a context that outlives any activity.
	 */
	public static MyApp instance;
	public static Context mContext;

	/**
	 * Set to null by reLogin.
	 */
	public static GuardianVo curGuardian;

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this;
		instance = this;
		
		
		Res.init(this);
		FileUtils.init();
		
		MyCrashHanlder crashHandler = MyCrashHanlder.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // 发送以前没发送的报告(可选)
        crashHandler.sendPreviousReportsToServer();
        

		/* 初始化图片异步加载库 */
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// image
		ImageLoaderConfiguration image_config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(screenWidth, screenHeight) // default =
																	// device
																	// screen
																	// dimensions
				.threadPoolSize(3) // default 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO) // default
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(848 * 1024 * 1024) // 缓存到sd卡中最大容量
				.discCacheFileCount(500 * 1000) // 缓存到sd卡中文件数量
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // default
				.imageDownloader(new BaseImageDownloader(this)) // default
				.imageDecoder(new BaseImageDecoder(false)) // default
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
				.build();
		// The singleton loader must be initialised with this configuration before any displayImage
		// call. Its memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes, and its disc cache
		// allows 848 * 1024 * 1024 bytes and up to 500 * 1000 = 500,000 files.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(image_config);
		// Exposes the loader's memory and disc caches as static fields for direct use elsewhere.
		mMemoryCache = mImageLoader.getMemoryCache();
		mDiscCache = mImageLoader.getDiscCache();

		// 把图片头像变为圆形的
		mOptionsRound = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
		.cacheInMemory(true).displayer(new RoundBitmapDisplayer(1447120, 0))
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		
		mOptionsRound1 = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
		.cacheInMemory(true).displayer(new RoundBitmapDisplayer(1447120, 0))
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		
		// Uses the same caching, RGB_565 config and power-of-two downsampling as the round
		// options, but sets no displayer.
		mOptionsNull = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}
	

	public static void displayNothing(ImageView avatarView, String avatarUrl) {
		display(avatarView, avatarUrl, mOptionsNull);
	}

	public static void displayRoundImage(ImageView avatarView, String avatarUrl) {
		display(avatarView, avatarUrl, mOptionsRound);
	}

	public static void displayRoundImage1(ImageView avatarView, String avatarUrl) {
		display(avatarView, avatarUrl, mOptionsRound1);
	}
	
	/**
	 * A null URL is replaced by an empty string, so null never reaches displayImage and callers
	 * may pass null.
	 */
	private static void display(ImageView avatarView, String avatarUrl, DisplayImageOptions options) {
		if(avatarUrl == null) {
			avatarUrl = "";
		}
		mImageLoader.displayImage(avatarUrl, avatarView, options, null);
	}
	
	/**
	 * 重新登录
	 */
	public void reLogin() {
		// Overwrites the saved user name, password and guardian in the "application" preferences
		// with empty strings instead of removing the keys.
		MySharedPrefs.write(mContext, "application",
				"user_name", "");
		MySharedPrefs.write(mContext, "application",
				"user_password", "");
		MySharedPrefs.write(mContext, "application",
				"guardian", "");
		
		//停止service
		stopService(new Intent(this, ChatService.class));
		
		MyApp.curGuardian = null;
		
		ChatUtils.getInstance().distory();
		
		// Res is initialised again with this application, as in onCreate.
		Res.init(this);
		
		
		Intent intent = new Intent(mContext, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the application,
		// not on an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
	}

}
