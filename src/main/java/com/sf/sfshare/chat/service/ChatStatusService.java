/*
 * Keeps a static list of sent chat messages with their send times and reports entries still listed
 * after 20 seconds as failed. Callers register a message through either addCheckMessageId
 * overload. onCreate starts sendStatusThread, which every five seconds broadcasts a status intent
 * for the first stale record, removes it and schedules itself again, until onDestroy removes the
 * callbacks.
 */
package com.sf.sfshare.chat.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sf.client.fmk.tools.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatStatusService extends Service{
	 private static final String TAG = "ChatStatusService";
	 private static final int STATUS_TIME_UNIT = 4;
	 /**
	  * Delay in milliseconds between scans, 5000, so there is one check every five seconds.
	  */
	 private static final int POST_UNIT = 1000*5;
	 private final int CMM_TIME_UNIT = 18;
	 public static int chatIndex = 0;
	 Context context = null;
	 long satrtTime = 0;
	 /**
	  * Static, so it is shared by every caller and outlives the service instance; the static
	  * adders append under the class lock, and only sendStatusThread removes entries.
	  */
	 private static ArrayList<ChatRecord> chatRecordList = new ArrayList<ChatRecord>();

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		@Override
		public void onCreate(){
			Log.d(TAG, "onCreate");
			
			context = this;
			satrtTime = ChatStatusService.getDateNowToLong();
			// Posting without delay runs the first scan at once; after that the runnable keeps
			// itself going with postDelayed.
			sendStatusHandler.post(sendStatusThread);
			monitorHandler.post(monitorThread);
		}
		
		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);
	
		}
	
	    public static synchronized void setChatIndex(){
	       	chatIndex = 0;
	    }
	    public static synchronized void addCheckMessageId(String messageId){
	    	ChatRecord chatRecord = new ChatRecord();
	    	chatRecord.setMessageId(messageId);
	    	chatRecord.setTime(getDateNowToLong());
			chatRecordList.add(chatRecord);
	    }
	    /**
	     * The time string must match "yyyy-MM-dd/HH:mm:ss"; if it does not parse, the record gets
	     * the current time and so waits a full 20 seconds from now.
	     */
	    public static synchronized void addCheckMessageId(String messageId,String time){
	    	ChatRecord chatRecord = new ChatRecord();
	    	chatRecord.setMessageId(messageId);
	    	chatRecord.setTime(getDateStringToLong(time));
			chatRecordList.add(chatRecord);
	    }
	    public static long getDateNowToLong(){
	    	  Date curDate = new Date(System.currentTimeMillis());
	    	  return curDate.getTime();
	    	
	    }
		@SuppressLint("SimpleDateFormat")
		public static long getDateStringToLong(final String inVal){
			Date date = new Date();
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
	        try {
				date = formatter.parse(inVal);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return date.getTime();
		}
		
		
		/**
		 * Gives whole seconds since datePre; integer division truncates, so 19999 ms gives 19 and
		 * the record is still skipped.
		 */
		public long differenceTime(long datePre){    
			 long diffTime = 0;    
			 long nowTime = getDateNowToLong();
			 diffTime = (nowTime-datePre)/(1000);   
			return diffTime;

		}
		Handler monitorHandler = new Handler();	
		Runnable monitorThread = new Runnable() {
			
			@Override
			public void run() {
	

			}
		};
		Handler sendStatusHandler = new Handler();	
		Runnable sendStatusThread = new Runnable() {
			
			@Override
			public void run() {
				// report the first record older than 20 seconds as failed
				for (int i = 0; i<chatRecordList.size(); i++) {
					long timeLong = chatRecordList.get(i).getTime();
					if (differenceTime(timeLong)<20) {
						continue;
					}
					String messageId = chatRecordList.get(i).getMessageId();
			    	Intent intent = new Intent();
			        intent.setAction("sfshare.chat.sendmsg.status");
			        intent.putExtra("messageId", messageId);
			        intent.putExtra("status", "0");
			        // Receivers match on this action and read messageId and status, where "0" is
			        // the failure value.
			        context.sendBroadcast(intent);
			        
			        // Removing by index inside the loop holds only because the loop breaks right
			        // after; with three stale records, the third is reported ten seconds after the
			        // first.
			        chatRecordList.remove(i);
					break;
				}
				// Rescheduled whether or not a record was reported, so the scan runs every five
				// seconds until onDestroy.
				sendStatusHandler.postDelayed(sendStatusThread, POST_UNIT);
			}
		};
		
		
		@Override
		public void onDestroy(){
			Log.d(TAG, "onDestroy");
			monitorHandler.removeCallbacks(monitorThread);
			sendStatusHandler.removeCallbacks(sendStatusThread);
			super.onDestroy();
		}
}
