/*
 * Caches string values by key in two tiers: an LruCache holding strong references, and an
 * access-ordered map of up to 15 soft references that takes in what leaves the LRU tier. Lookups
 * try the LRU tier first, then move a surviving soft entry back into it. Both tiers are static, so
 * each constructor call replaces the caches that all instances share, and the constructor must run
 * before any lookup.
 */
package com.sf.sfshare.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.LruCache;

import com.sf.client.fmk.tools.Log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 好友数据内存缓存
 */
public class FriendMemoryCache {

	//硬引用缓存，不会轻易被回收，用来保存常用的数据，不常用的转入到软引用缓存中
	private static LruCache<String,String> mLruCache;
	//软引用缓存，当内存不足时缓存数据被回收
	private static LinkedHashMap<String,SoftReference<String>> mSoftCache;
	private final static int SOFT_CACHE_SIZE=15; //软引用缓存容量

	public FriendMemoryCache(Context context) {
		//申请硬引用缓存空间，最大空间为当前进程可用容量的1/4
		int memClass =
				((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Because sizeOf defers to the default, each entry counts as 1, so this limit is in
		// entries: a memory class of 64 gives 16777216 entries.
		int cacheSize=1024*1024*memClass/4;
		mLruCache=new LruCache<String,String>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, String value) {
				return super.sizeOf(key, value);
			}
			//从硬引用缓存中移除的对象加入到软引用中
			@Override
			protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
				
				// Runs on eviction and also on remove or replace, so any value that leaves the LRU
				// tier gets a soft copy.
				if(oldValue != null) {
					//被移除的对象加入到软引用队列
					mSoftCache.put(key, new SoftReference<String>(oldValue));
				}
			}
		};

		// Access order plus removeEldestEntry keeps at most 15 entries and drops the least
		// recently used one.
		mSoftCache=new LinkedHashMap<String,SoftReference<String>>(SOFT_CACHE_SIZE,0.75f,true)
		{
			private static final long serialVersionUID=6040103833179403725L;
			@Override
			protected boolean removeEldestEntry(Map.Entry<String,SoftReference<String>> eldest) {
				//当这个回调方法返回ture的时候会移除近期最少使用的元素
				return size() > SOFT_CACHE_SIZE;
			}
		};
	}

	public String getValueFromCache(String url) {
		String value;
		//获取硬引用缓存区数据
		synchronized (mLruCache) {	
			value=mLruCache.get(url);
			if(value!=null){
				//如果硬引用区存在这个对象，将其重新放入以标记为最近使用
				mLruCache.remove(url);
				mLruCache.put(url, value);
				return value	;
			}
				}
		//从软引用队列中获取数据
		
		synchronized (mSoftCache) {
			SoftReference<String> valueReference=mSoftCache.get(url); 
			// A live soft reference moves its value to the LRU tier; a cleared one is simply
			// dropped, and the lookup returns null.
			if(valueReference!=null) {
			//如果软引用队列中存在，就从软引用队列中获取数据
			value=valueReference.get();
			if(value!=null)//将数据加入到硬引用队列中
			{
				mLruCache.put(url, value);
				mSoftCache.remove(url);
				return value;
			}else {//如果软引用被回收，那么将其从软引用对列中删除
					mSoftCache.remove(url);
			}
		}
			return null;
		}
		
		
		
	}
	public void addDataToCache(String url,String data)
	{
		// Null data is ignored; an existing key is replaced, and its old value moves to the soft
		// tier.
		if(data!=null)
		{
			synchronized (mLruCache) { //向硬引用队列中加入数据
				Log.d("addDataToCache----url:"+url+"==data: "+data);
				mLruCache.put(url, data);
			}
		}
	}
	public void clearCache()
	{
		// Empties only the soft tier; the LRU tier keeps its entries.
		mSoftCache.clear();
	}

}
