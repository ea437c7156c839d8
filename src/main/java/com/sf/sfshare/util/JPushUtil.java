/*
 * Wraps JPush SDK calls in static methods and sends alias and tag registration through one static
 * Handler. setAlias and setTag only post messages. The handler then calls setAliasAndTags using
 * the shared static mContext, so the constructor, init, isPushStopped or resumePush must have set
 * that context before a message is handled. Each callback logs the result code, and on 6002 it
 * posts the same message again after 60000 ms (1000 * 60), so a timed-out request keeps retrying
 * until another code comes back. Each call sets either the alias or the tags and passes null for
 * the other.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushUtil {
	
	/**
	 * One context shared by every static method and the handler; the last context passed to the
	 * constructor, init, isPushStopped or resumePush wins.
	 */
	private static Context mContext;
	
	private final static String TAG = "JPushUtil";
	
	public JPushUtil(Context context) {
		mContext = context;
	}
	
	public static void init(Context context){
		mContext = context;
		JPushInterface.init(mContext);
	}
	
	public static boolean isPushStopped (Context context) {
		mContext = context;
        return JPushInterface.isPushStopped(mContext);
    }
	
	public static void onResume(Context context){
		JPushInterface.onResume(context);
	}
	
	public static void onPause(Context context){
		JPushInterface.onPause(context);
	}
	
	public static void stopPush(Context context){
		JPushInterface.stopPush(context);
	}
	
	public static void resumePush(Context context){
		mContext = context;
		JPushInterface.resumePush(mContext);
	}
	
	public static void setDebugMode(boolean debug){
		JPushInterface.setDebugMode(debug);
	}
	
	/**
	 * Message codes that tell the handler whether msg.obj holds an alias String or a tag Set.
	 */
	private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

	// 设置别名
	public static void setAlias(final String alias){
		// 调用JPush API设置Alias
		mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	// 设置tag
	public static void setTag(final Set<String> tags){		
		mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_SET_TAGS, tags));
	}
	
	private final static TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);  
                break;
                
            // On 6002 the alias from the callback is posted again as MSG_SET_ALIAS after 60
            // seconds; all other non-zero codes are only logged.
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);  
                mPushHandler.sendMessageDelayed(mPushHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                break;
            
            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
    };
    
    private final static TagAliasCallback mTagsCallback = new TagAliasCallback() {
        
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);  
                break;
                
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);  
                // The retry posts the tag set returned by the callback, so the same tags are sent
                // again after 60 seconds.
                mPushHandler.sendMessageDelayed(mPushHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                break;
            
            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
    };
    
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that first loads
     * this class, and messages are handled on that thread.
     */
    private final static Handler mPushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Sets only the alias, with null tags, and reports to mAliasCallback so a
                    // timeout retries the alias alone.
                    JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null, mAliasCallback);
                    break;
                    
                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    // Unchecked cast: setTag and the tags retry are the only places that post
                    // MSG_SET_TAGS, and both put a Set<String> in obj.
                    JPushInterface.setAliasAndTags(mContext, null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                    
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
	
}
