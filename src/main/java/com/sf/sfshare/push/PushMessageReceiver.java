/*
 * Handles broadcasts from the push service and from connectivity changes, branching on the intent
 * action. A binding reply stores the returned user id in the private "login_info" preferences
 * under "taken". A notification click reads a JSON payload from the custom-content extra and opens
 * the screen that matches its msgType, passing the id along; a GRADE click instead sends a
 * LEVEL_UP broadcast. When the network changes and an active network is available, the push
 * service is started again through ServiceUtil. Message broadcasts are only logged.
 */
package com.sf.sfshare.push;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.activity.DetailRequstActivity;
import com.sf.sfshare.activity.MessageListActivity;
import com.sf.sfshare.bean.MessageBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.util.ServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

//处理百度推送传输过来的信息
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String TAG = PushMessageReceiver.class
            .getSimpleName();
    /**
     * Static holder for the preferences opened on a successful bind. It is reassigned on each bind
     * and stays null until the first one.
     */
    public static SharedPreferences sharedPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">>> Receive intent: \r\n" + intent);
        // Action strings are compared exactly, and an intent that matches none of the four
        // branches is ignored.
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            // 获取消息内容
            String message = intent.getExtras()
                    .getString("message_string");
            // 用户自定义内容读取方式
            Log.v("pushReceiver...ACTION_MESSAGE....json content = " + intent.getStringExtra("extra_extra_custom_content"));
            Log.i(TAG, "onMessage: " + message);
        }
        // 用户注册成功消息
        else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            // 处理绑定等方法的返回数据
            String method = intent.getStringExtra("method");
            // 方法返回错误码。若绑定返回错误（非0），则应用将不能正常接收消息。
            int errorCode = intent.getIntExtra("error_msg",
                    0);

            // The bind reply arrives as raw bytes and is decoded with the platform default charset
            // before it is treated as JSON.
            String content = new String(
                    intent.getByteArrayExtra("content"));
            
            Log.d(TAG, "onMessage: method : " + method);
            Log.d(TAG, "onMessage: result : " + errorCode);
            Log.d(TAG, "onMessage: content : " + content);
            // 用户成功绑定
            if (errorCode == 0 && !TextUtils.isEmpty(content) && content != null) {
                // 获取用户taken
                Gson gson = new Gson();
                try {
                    // The JSON is mapped onto PushBean. A parse error or a null response_params
                    // object ends in the catch below, so nothing is written.
                    PushBean pb = gson.fromJson(content, PushBean.class);
                    sharedPrefs = context
                          .getSharedPreferences("login_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    Log.v("PushMessageReceiver............taken="+pb.getResponse_params().getUser_id());
                    String taken = pb.getResponse_params().getUser_id();
                    editor.putString("taken", taken);
                    // commit writes synchronously, so the stored value is in place before
                    // onReceive returns.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("onReceive.....exception: "+e);
                }
            }
        }
        // 通知点击
        else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
            // 通知类型的内容
            Log.d(TAG, "intent=" + intent.toUri(0));
            String msgType = null;
            String msgTitle = null;
            Log.v("pushReceiver notification json content = " + intent.getStringExtra("extra_extra_custom_content"));
            //获取json文件
            if (intent.getStringExtra("extra_extra_custom_content") != null) {
                try {
                	// getString throws JSONException when id or msgType is absent, which stops the
                	// click handling with no screen started. A title is required only for MSG.
                	JSONObject json = new JSONObject(intent.getStringExtra("extra_extra_custom_content"));
                	String id = json.getString("id");//获取ID
                	msgType = json.getString("msgType");//消息的种类REQ,APP,MSG,GRADE,REQ_CFM,APPROVA_REQ,APPROVA_SHA,PASS_FRIEND
                	if("MSG".equals(msgType)){
                		msgTitle = json.getString("title");
                	}
                	Log.v(TAG + "...onclick---->id ="+id);
                	Log.v("msgType ="+msgType);
                	Intent intent_action = new Intent();
                	// A receiver context is not an activity, so starting an activity from it needs
                	// FLAG_ACTIVITY_NEW_TASK.
                	intent_action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	intent_action.putExtra("id", id);
                	if("MSG".equals(msgType)){
                		// 消息详情页 消息列表页 系统消息
                		Log.v(TAG + "...onclick---->MSG");
                		// A MessageBean that carries only the id and title is passed as the
                		// message extra.
                		MessageBean bean = new MessageBean();
                		bean.setId(id);
                		bean.setTitle(msgTitle);
                		intent_action.putExtra("message", bean);
                		intent_action.putExtra("isPush", true);
                		intent_action.setClass(context,MessageListActivity.class);
                		context.startActivity(intent_action);
                		
                	}else if ("REQ".equals(msgType) || "APPROVA_REQ".equals(msgType)) {
                		Log.v(TAG + "...onclick---->REQUEST");
                		// 需求 详情请求页； 审核消息；需求匹配成功
                		intent_action.putExtra("isPush", true);
                		// shareType 2 selects the request view. goodsId is the id converted with
                		// parseInt, so "42" becomes 42, and the id must be a decimal integer.
                		intent_action.putExtra("shareType", 2);//通过shareType来确定是请求消息或是分享消息
                		intent_action.putExtra("goodsId", Integer.parseInt(id));
                		intent_action.setClass(context,DetailRequstActivity.class);
                		context.startActivity(intent_action);
                	}else if("APP".equals(msgType)|| "REQ_CFM".equals(msgType)|| "APPROVA_SHA".equals(msgType)){
                		// 商品 商品详情页； 审核消息；匹配到需求
                		intent_action.putExtra("isPush", true);
                		// Shared-item types use shareType 1 and pass the id twice, as the int
                		// goodsId and as the string shareId.
                		intent_action.putExtra("shareType", 1);
                		intent_action.putExtra("goodsId", Integer.parseInt(id));
                		intent_action.putExtra("shareId", id);
                		intent_action.setClass(context,DetailMainActivity.class);
                		context.startActivity(intent_action);
                	}else if("PASS_FRIEND".equals(msgType)){
                		// 加好友
                		intent_action.putExtra("isPush", true);
                		// No class is set for this type, so the intent has no explicit target. If
                		// the system finds none, the ActivityNotFoundException is logged and
                		// ignored.
                		try {
                			context.startActivity(intent_action);
                		} catch (ActivityNotFoundException e) {
                			Log.v("PushMessageReceiver.....onclick..no activity for PASS_FRIEND");
                		}
                	}else if("GRADE".equals(msgType)){
                            Log.i("hhhh", "**********");
                            Log.i("hhhh", "**********GRADE");
                            Log.i("hhhh", "**********");
                            // A level-up click opens no screen. It sends a LEVEL_UP broadcast for
                            // any registered receiver of that action.
                            Intent intent1=new Intent();
                            intent1.setAction("LEVEL_UP");
                            context.sendBroadcast(intent1);
                	}
                } catch (JSONException e) {					
                	Log.v("PushMessageReceiver.....onclick..exception");
                    e.printStackTrace();
                }

            }

           intent.getStringExtra("notification_title");
           intent.getStringExtra("notification_content");
        }

        // 网络变化
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                .getAction())) {
            // 说明网络变化了, 看一下当前网络
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, so the push
            // service starts only when a network exists and reports itself available.
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isAvailable()) {
                    // 有网络
                    ServiceUtil.startPushService(context);
                }
            }
        }
    }
}
