/*
 * Shows web images in NetworkImageView through one Volley ImageLoader held by a lazily created
 * singleton. init must run before getImg, because getImg hands the loader to the view and the
 * loader exists only after the first init. Later init calls keep the first loader and its cache.
 */
package com.telmerel.msaccount.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/**
 * 以Volley加載網路圖片，並以記憶體快取保存
 */
public class ImageUtils {
    private static ImageUtils instance;

    private ImageLoader imageLoader;

    /**
     * Synchronized, so two threads asking first at the same time still get a single instance.
     */
    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Only the first call builds the queue, on the application context, so later screens share
     * its cache.
     */
    public void init(Context context) {
        if (imageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
            // sizeOf is not overridden, so the cache counts entries and holds at most 20 bitmaps
            // whatever their pixel size.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
    }

    public void getImg(String url, NetworkImageView imageView) {
        imageView.setImageUrl(url, imageLoader);
    }
}
