package com.valmeto.echeckform.common;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import e.f.a.b.c_2;
import e.f.a.b.d_2;
import e.f.a.b.e_2;
import e.f.a.b.m.g_2;

import java.io.File;
import java.io.IOException;

public class BrieFormApplication extends MultiDexApplication
{
	public static c_2 displayOptions;
	public static d_2 imageLoader;
	public static Context appContext;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// MultiDex must be installed before any class from a secondary dex is touched.
		MultiDex.install(this);
		
		appContext = getApplicationContext();
		
		getResources();
	
		c_2.b cb = new c_2.b();
		cb.h = true;
		cb.i = true;
		
		displayOptions = cb.a();
		
		// Double-checked creation ensures only one d_2 instance ever exists.
		if(d_2.e_4 == null)
		{
			synchronized (d_2.class)
			{
				if(d_2.e_4 == null)
				{
					d_2.e_4 = new d_2();
				}
			}
		}
		
		imageLoader = d_2.e_4;
		// Configuration runs only once. A loader that already has a configuration is left as is.
		if(imageLoader.a_4 == null)
		{
			File cacheDir = e.d.b.b.a.J(getApplicationContext());
			e_2.b cb2 = new e_2.b(getApplicationContext());
			
			if(cb2.g != null || cb2.h != null)
			{
				e.f.a.c.c_2.c(5, null,
						"threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			cb2.l = 5;
			
			// The memory cache is 10485760 bytes (10 MiB).
			e.f.a.a.b.b.b memoryCache = new e.f.a.a.b.b.b(10485760);
			if(cb2.o != 0)
			{
				e.f.a.c.c_2.c(5, null, "memoryCache() and memoryCacheSize() calls overlap each other");
			}
			cb2.r = memoryCache;
			
			// This warning is logged every time, because the cache is set just above.
			e.f.a.c.c_2.c(5, null, "memoryCache() and memoryCacheSize() calls overlap each other");
			cb2.o = 10485760;
			
			if(cb2.g != null || cb2.h != null)
			{
				e.f.a.c.c_2.c(5, null,
						"threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			cb2.k = 3;
			
			cb2.w = new c_2.b().a();
			
			e.f.a.a.a.d.a nameGenerator = new e.f.a.a.a.d.a();
			if(cb2.s != null)
			{
				e.f.a.c.c_2.c(5, null, "diskCache() and diskCacheFileNameGenerator() calls overlap each other");
			}
			cb2.t = nameGenerator;
			
			cb2.m = true;
			
			g_2 processingType = g_2.FIFO;
			if(cb2.g != null || cb2.h != null)
			{
				e.f.a.c.c_2.c(5, null,
						"threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			cb2.n = processingType;
			
			e.f.a.a.a.c.b diskCache = new e.f.a.a.a.c.b(cacheDir);
			if(cb2.p > 0L || cb2.q > 0)
			{
				e.f.a.c.c_2.c(5, null, "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
			}
			if(cb2.t != null)
			{
				e.f.a.c.c_2.c(5, null, "diskCache() and diskCacheFileNameGenerator() calls overlap each other");
			}
			cb2.s = diskCache;
			
			cb2.d = 4128;
			cb2.e_4 = 4096;
			cb2.f = null;
			cb2.b = 800;
			cb2.c = 600;
			
			e.f.a.c.c_2.c(5, null, "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
			// The disk cache is capped at 500 files and 52428800 bytes (50 MiB).
			cb2.q = 500;
			
			if(cb2.s != null)
			{
				e.f.a.c.c_2.c(5, null, "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
			}
			cb2.p = 52428800;
			
			// Fill in defaults for configuration values that were not set
			if(cb2.g == null)
			{
				// Unset executors get defaults built from the values set above: 3 and 5, in FIFO
				// order.
				cb2.g = e.d.b.b.a.t(cb2.k, cb2.l, cb2.n);
			}
			else
			{
				cb2.i = true;
			}
			
			if(cb2.h == null)
			{
				cb2.h = e.d.b.b.a.t(cb2.k, cb2.l, cb2.n);
			}
			else
			{
				cb2.j = true;
			}
			
			// This is skipped here, because a disk cache was already assigned above.
			if(cb2.s == null)
			{
				if(cb2.t == null)
				{
					cb2.t = new e.f.a.a.a.d.a();
				}
				
				Context context = cb2.a;
				e.f.a.a.a.d.a fileNameGenerator = cb2.t;
				long maxCacheSize = cb2.p;
				int maxFileCount = cb2.q;
				
				File reserveCacheDir = e.d.b.b.a.K(context, false);
				File reserveImagesDir = new File(reserveCacheDir, "uil-images");
				if(reserveImagesDir.exists() || reserveImagesDir.mkdir())
				{
					reserveCacheDir = reserveImagesDir;
				}
				
				e.f.a.a.a.b defaultDiskCache;
				createDiskCache:
				{
					if(maxCacheSize > 0L || maxFileCount > 0)
					{
						File baseCacheDir = e.d.b.b.a.J(context);
						File imagesDir = new File(baseCacheDir, "uil-images");
						File limitedCacheDir = !imagesDir.exists() && !imagesDir.mkdir() ? baseCacheDir : imagesDir;
						
						try
						{
							defaultDiskCache = new e.f.a.a.a.c.c.b(limitedCacheDir, reserveCacheDir, fileNameGenerator, maxCacheSize, maxFileCount);
							break createDiskCache;
						}
						catch (IOException ioe)
						{
							e.f.a.c.c_2.b(ioe);
						}
					}
					
					File baseCacheDir = e.d.b.b.a.J(context);
					defaultDiskCache = new e.f.a.a.a.c.b(baseCacheDir, reserveCacheDir, fileNameGenerator);
				}
				
				cb2.s = defaultDiskCache;
			}
			
			if(cb2.r == null)
			{
				int configuredSize = cb2.o;
				// A size of 0 means one eighth of the heap, so a 256 MB heap gives 32 MB.
				int memoryCacheSize = configuredSize == 0 ? (int) (Runtime.getRuntime().maxMemory() / 8L) : configuredSize;
				cb2.r = new e.f.a.a.b.b.b(memoryCacheSize);
			}
			
			if(cb2.m)
			{
				// Because m is true, the memory cache is wrapped by another cache layer.
				cb2.r = new e.f.a.a.b.b.a(cb2.r, new e.f.a.c.d_2());
			}
			
			if(cb2.u == null)
			{
				Context context = cb2.a;
				cb2.u = new e.f.a.b.p.a(context);
			}
			
			if(cb2.v == null)
			{
				cb2.v = new e.f.a.b.n.a(false);
			}
			
			if(cb2.w == null)
			{
				cb2.w = new c_2.b().a();
			}
			
			e_2 config = new e_2(cb2, null);
			
			// These display options replace the ones built at the start of onCreate.
			c_2.b cb3 = new c_2.b();
			cb3.i = true;
			cb3.j = e.f.a.b.m.d_2.IN_SAMPLE_INT;
			cb3.g = true;
			
			displayOptions = cb3.a();
			
			d_2 loader = imageLoader;
			// The check is repeated under the lock, so a concurrent initializer only triggers the
			// warning.
			synchronized (loader)
			{
				if(loader.a_4 == null)
				{
					e.f.a.c.c_2.a("Initialize ImageLoader with configuration");
					loader.b_3 = new e.f.a.b.g_2(config);
					loader.a_4 = config;
				}
				else
				{
					e.f.a.c.c_2.c(5, null,
							"Try to initialize ImageLoader which had already been initialized before. To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.");
				}
			}
		}
	}	
}
