/*
 * Sets up the global Universal Image Loader singleton on first use and hands it out.
 * getImageLoader starts setup only while the loader is not yet inited. createConfiguration is
 * synchronized and checks the volatile field, so concurrent first calls initialise the loader only
 * once. The loader gets a weak-reference memory cache, a size-capped LRU disk cache in the app
 * cache directory, download timeouts and the shared display options.
 */
package com.renvivia.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvivia.RenviviaApp;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

@Deprecated
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getCanonicalName();

    /**
     * A non-null value means setup has already finished; volatile makes a finished setup visible
     * to other threads entering createConfiguration.
     */
    private static volatile ImageLoaderConfiguration configuration;

    /**
     * Scales images exactly to the target size, decodes them as ARGB_8888, caches them both in
     * memory and on disk and applies the EXIF orientation; these options also become the loader's
     * defaults.
     */
    @Deprecated
    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheOnDisk(true).cacheInMemory(true)
            .considerExifParams(true)
            .build();

    @Deprecated
    public static ImageLoader getImageLoader() {
        // The check is made without locking; createConfiguration then checks again inside its lock
        // before building anything.
        if (!ImageLoader.getInstance().isInited()) {
            createConfiguration();
        }
        return ImageLoader.getInstance();
    }

    private static synchronized void createConfiguration() {
        if (configuration == null) {
            try {

                final File cacheDir = StorageUtils.getCacheDirectory(RenviviaApp.getAppContext());
                // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and names its
                // files by MD5; the downloader waits 5000 ms to connect and 30000 ms for data.
                configuration = new ImageLoaderConfiguration.Builder(RenviviaApp.getAppContext())
                        .threadPriority(Thread.NORM_PRIORITY)
                        .memoryCache(new WeakMemoryCache())
                        .diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024))
                        .imageDownloader(new BaseImageDownloader(RenviviaApp.getAppContext(),
                                5000,
                                30000))
                        .defaultDisplayImageOptions(defaultOptions)
                        .build();
                // init runs inside the lock, so once it returns, every later getImageLoader call
                // finds the loader inited and skips setup.
                ImageLoader.getInstance().init(configuration);
            } catch (Throwable throwable) {
                Log.e(TAG, throwable.getMessage(), throwable);
                // After a failure, configuration is left null, so a later call to getImageLoader()
                // can retry the whole setup.
                configuration = null;
            }
        }
    }

}
