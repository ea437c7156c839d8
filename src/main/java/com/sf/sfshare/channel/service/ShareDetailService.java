/*
 * Keeps an in-memory, most-recent-first cache of at most five ShareDetailCacheData entries in a
 * static list shared across the process. Starting the service empties it. addShareDetailCahceData
 * puts an entry at the front and trims the tail, and getShareDetailCahceData looks an entry up by
 * share id.
 */
package com.sf.sfshare.channel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.channel.bean.ShareDetailCacheData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 分享详情缓存服务类
 *
 */
public class ShareDetailService extends Service
{
    
    private static final String TAG = "ShareDetailService";
    
    /**
     * Cap on cached entries: index 0 is the newest, and anything at index listLen or beyond is
     * dropped.
     */
    private static final int listLen = 5;

    private static List<ShareDetailCacheData> shareDetailList = Collections
            .synchronizedList(new ArrayList<ShareDetailCacheData>());
    

    Context context = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
       
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
       //清空缓存数据
        shareDetailList.clear();
    }

    /**
     * An entry whose id is already cached replaces the old one and moves to the front instead of
     * being added twice.
     */
    public static void addShareDetailCahceData(ShareDetailCacheData mData)
    {
        boolean sign = false;
        if (shareDetailList != null)
        {
            String shareID = mData.getShareDetailId();
            for (ShareDetailCacheData nowShareDetailData:shareDetailList)
            {
                if(shareID.equals(nowShareDetailData.getShareDetailId()))
                {
                    shareDetailList.remove(nowShareDetailData);
                    shareDetailList.add(0, mData);
                    sign = true;
                    // Leaving the loop right after changing the list stops the for-each iterator
                    // from advancing over the modified list.
                    break;
                }
            }
            if(!sign)shareDetailList.add(0, mData);
        }
        // Example: with five entries cached, a new id is inserted at index 0, giving six, so the
        // element now at index 5, the oldest, is collected and removed.
        if(shareDetailList.size()>listLen)
        {
            List<ShareDetailCacheData> removeData = new ArrayList<ShareDetailCacheData>();
            for (int i = listLen;i < shareDetailList.size();i++)
            {
                removeData.add(shareDetailList.get(i));
            }
            shareDetailList.removeAll(removeData);
        }
    }

    /**
     * Linear scan by id; returns null when no entry matches.
     */
    public static ShareDetailCacheData getShareDetailCahceData(final String shreId)
    {
        ShareDetailCacheData mData = null;
        if (shareDetailList != null)
        {
           for(ShareDetailCacheData mShareDetailCacheData:shareDetailList)
           {
               if(shreId.equals(mShareDetailCacheData.getShareDetailId()))
               {
                   mData = mShareDetailCacheData;
                   break;
               }
           }
        }
        return mData;
    }

    public static void selectData()
    {
    }

    @Override
    public void onDestroy()
    {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
    }

}
