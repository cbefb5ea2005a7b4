/*
 * Process-wide application object. On creation it stores itself as the static instance, then
 * starts crash handling, the AVOS SDK, the local database, file services and the image loader. It
 * registers MiPush only in the main process and, under the debug flag, swaps the shared WeChat id
 * and key for their debug values. Other code reaches it through getInstance to start the message
 * receiver service or to read manifest meta-data switches.
 */
package com.taltador;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.taltador.avos.AvosService;
import com.taltador.commons.Constants;
import com.taltador.db.ormlite.DBService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brivorix.debug.DebugInfo;
import com.brivorix.messagecenter.MessageReceiverService;
import com.brivorix.services.FileServices;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;

public class SoftInfoApplication extends Application {
	/**
	 * Set at the start of init, so getInstance returns null before onCreate has run.
	 */
	private static SoftInfoApplication instance;

	public static final String TAG = "com.taltador";// 打日志的TAG

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		// Android runs onCreate once per app process; this check limits push registration to the
		// process named after the package.
		if (shouldInit()) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
		// Overwrites the shared static WeChat fields, so any code reading them afterwards gets the
		// debug pair.
		if(DebugInfo.AVOS_DEBUG){
			Constants.WX_APPID=Constants.WX_APPID_DEBUG;
			Constants.WX_APPKEY=Constants.WX_APPKEY_DEBUG;
		}
	}

	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		// Matches on both pid and name, so a secondary process (named with a colon suffix after
		// the package) yields false.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public void init() {
		// Assigned before the services below start, so getInstance already returns this object
		// while they initialise.
		instance = this;
		// init crash handler
		CrashHandler.getInstance().init(this);
		// init avos
		AvosService.registerAvosApp(getApplicationContext());
		// init db
		DBService.init(getApplicationContext());
		// init file services
		FileServices.init(this);
		// 初始化图片加载器
		initImageLoader(getApplicationContext());
	}

	public void startMessageService() {
		getApplicationContext().startService(new Intent(getApplicationContext(), MessageReceiverService.class));
	}

	/**
	 * 初始化图片加载器
	 * 
	 * @param context
	 */
	public void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");

		// 显示图片的配置
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(5)
				// 内存缓存的最强使用模式
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(4028 * 1024)
				// 缓存到内存的最大数据
				// 磁盘缓存的设置
				.discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(100).discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(context)).build();

		// Must run before any ImageLoader display call, since the singleton has no configuration
		// until init.
		ImageLoader.getInstance().init(config);
	}

	public static SoftInfoApplication getInstance() {
		return instance;
	}

	/*
	 * 获取log开关状态
	 */
	public boolean getLoggingSwitch() {
		boolean targetBool = false;
		try {
			PackageManager manager = this.getPackageManager();
			manager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			targetBool = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return targetBool;
	}

	/*
	 * 获取alpha开关状态
	 */
	public boolean getAlphaSwitch() {
		boolean targetBool = false;
		try {
			PackageManager manager = this.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// Reads a boolean named ALPHA from the app's manifest meta-data; Bundle.getBoolean
			// gives false when the key is absent.
			targetBool = info.metaData.getBoolean("ALPHA");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return targetBool;
	}
}
