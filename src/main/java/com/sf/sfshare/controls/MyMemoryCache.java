/*
 * An eager singleton wraps an LruCache whose budget and entry sizes are both counted in bytes.
 * Once the cached bitmaps exceed an eighth of the maximum heap, the least recently used ones are
 * evicted.
 */
package com.sf.sfshare.controls;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * App-wide in-memory bitmap cache keyed by image url, an eighth of the heap in size.
 */
public class MyMemoryCache {

	public static MyMemoryCache mMemCache = new MyMemoryCache();

	private final LruCache<String, Bitmap> mLruCache;

	private MyMemoryCache() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry for the key is never replaced, and a null key or bitmap is ignored.
		if (key != null && bitmap != null && getBitmapFromMemoryCache(key) == null) {
			mLruCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return key == null ? null : mLruCache.get(key);
	}
}
