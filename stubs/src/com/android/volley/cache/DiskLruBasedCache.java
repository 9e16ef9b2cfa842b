// Plain stand-in for the VolleyPlus disk cache settings: only ImageCacheParams, read by SimpleImageLoader.
package com.android.volley.cache;

import android.content.Context;

import java.io.File;

public class DiskLruBasedCache {

    /** Disk cache folder (under the app's cache dir) and the share of heap used for the memory cache. */
    public static class ImageCacheParams {
        final File diskCacheDir;
        float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /** A fraction of the maximum heap, e.g. 0.5f for half. */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = percent;
        }
    }
}
