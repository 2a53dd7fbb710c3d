/*
 * Sets up process-wide image loading when the app starts and exposes the results through static
 * fields. onCreate installs multidex and stores the application context. The first time the image
 * loader singleton is initialized, it also builds a configuration with a 10 MiB memory cache,
 * three worker threads in FIFO order, and an unlimited disk cache in the app cache directory. In
 * that case displayOptions ends up as the second options set; if the loader was already
 * initialized, it keeps the memory-and-disk caching set.
 */
package com.valmeto.echeckform.common;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class BrieFormApplication extends MultiDexApplication
{
	public static DisplayImageOptions displayOptions;
	public static ImageLoader imageLoader;
	public static Context appContext;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		MultiDex.install(this);
		
		appContext = getApplicationContext();
		
		getResources();
	
		DisplayImageOptions.Builder cb = new DisplayImageOptions.Builder();
		cb.cacheInMemory(true);
		cb.cacheOnDisk(true);
		
		displayOptions = cb.build();
		
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process singleton and can be initialized only once. A loader that is
		// already set up keeps its configuration, and the first displayOptions stay in use.
		if(!imageLoader.isInited())
		{
			File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
			ImageLoaderConfiguration.Builder cb2 = new ImageLoaderConfiguration.Builder(getApplicationContext());
			
			cb2.threadPriority(5);
			
			// 10485760 bytes is 10 MiB (10 × 1024 × 1024) of decoded bitmaps, kept in
			// least-recently-used order.
			cb2.memoryCache(new LruMemoryCache(10485760));
			cb2.memoryCacheSize(10485760);
			cb2.threadPoolSize(3);
			cb2.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
			cb2.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
			// Keeps at most one decoded size of each image in memory.
			cb2.denyCacheImageMultipleSizesInMemory();
			cb2.tasksProcessingOrder(QueueProcessingType.FIFO);
			cb2.diskCache(new UnlimitedDiskCache(cacheDir));
			cb2.diskCacheExtraOptions(4128, 4096, null);
			cb2.memoryCacheExtraOptions(800, 600);
			cb2.diskCacheFileCount(500);
			// 52428800 bytes is 50 MiB.
			cb2.diskCacheSize(52428800);
			
			ImageLoaderConfiguration config = cb2.build();
			
			DisplayImageOptions.Builder cb3 = new DisplayImageOptions.Builder();
			cb3.cacheOnDisk(true);
			// IN_SAMPLE_INT decodes with a whole-number sample size, trading exact sizing for less
			// memory.
			cb3.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			cb3.resetViewBeforeLoading(true);
			
			displayOptions = cb3.build();
			
			imageLoader.init(config);
		}
	}	
}
