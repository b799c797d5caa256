/*
 * Sets up the shared Universal Image Loader instance once, at application start. This must happen
 * before any activity calls ImageLoader.getInstance() to display an image.
 */
package com.gallalor.wie_alt_bin_ich;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


        StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "mtg/Cache");
        // Uses one worker thread below normal priority and serves the newest request first (LIFO).
        // The weakly referenced memory cache keeps only one size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(1)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
