// Plain stand-in for the VolleyPlus image loader: a Volley ImageLoader with its own disk-cached queue and an LruCache in memory.
package com.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class SimpleImageLoader extends ImageLoader {
    private boolean fadeInImage = true;

    public SimpleImageLoader(Context context, DiskLruBasedCache.ImageCacheParams params) {
        super(newQueue(params), new MemoryCache(
                Math.max(1, (int) (params.memCacheSizePercent * Runtime.getRuntime().maxMemory()))));
    }

    /**
     * The flag is only stored and nothing in this stub reads it, whereas the VolleyPlus loader
     * uses it to fade images in when they are set.
     */
    public void setFadeInImage(boolean fadeInImage) {
        this.fadeInImage = fadeInImage;
    }

    private static RequestQueue newQueue(DiskLruBasedCache.ImageCacheParams params) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(params.diskCacheDir),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    /** Bitmaps by request key, sized in bytes. */
    private static class MemoryCache extends LruCache<String, Bitmap> implements ImageCache {
        MemoryCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
