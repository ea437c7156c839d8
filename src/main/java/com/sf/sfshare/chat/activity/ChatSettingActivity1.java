/*
 * Shows chat settings for one conversation partner: a rounded avatar, a button that clears the
 * local chat history and, unless the page was opened for a system message, a button that deletes
 * the friend on the server. initData must run before initView, since the view setup reads symbol
 * and the avatar URL taken from the intent. Clearing history happens locally. Friend deletion is a
 * POST whose callbacks post messages to mHandler, which shows a toast and, on success, closes the
 * page.
 */
package com.sf.sfshare.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.parse.RemoveMsgBySubParser;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

/**
 * 聊天设置页面
 */
public class ChatSettingActivity1 extends BaseActivity implements
        View.OnClickListener
{

    private Button delete_message, delete_friend;

    /**
     * otherUserName goes through ServiceUtil.getNameformUser before it is matched against stored
     * history; otherUserId is the id the delete request sends.
     */
    private String myusername, otherUserId/*other user id*/, otherUserName, server_addr;

    private String mImgUrl;// 对方头像地址

    /**
     * Read from the intent extra "symbol"; the value "1" hides the delete-friend button.
     */
    private String symbol;// 来源界面标识

    private static final int MSG_DELETE_SUCCESS = 1;

    private static final int MSG_DELETE_FAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    public void initView()
    {
        setContentView(R.layout.chatsetting);

        delete_message = (Button)findViewById(R.id.delete_message);
        delete_message.setOnClickListener(this);
        delete_friend = (Button)findViewById(R.id.delete_friend);
        delete_friend.setOnClickListener(this);
        if ("1".equals(symbol))// 代表系统消息，无法删除好友
        {
            delete_friend.setVisibility(View.GONE);
        }
        initHeadImg();
    }

    private void initHeadImg()
    {
        ImageView headImageView = (ImageView)findViewById(R.id.headImage_iv);
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        // The callback skips a missing image or view; otherwise it treats the drawable as a
        // BitmapDrawable, rounds it with PictureUtils and sets it as the view's background.
        asyncImageLoader.loadDrawable(mImgUrl, headImageView,
                new AsyncImageLoader.ImageCallBack()
                {

                    @Override
                    public void imageLoaded(String imageUrl,
                            Drawable imageDrawable, ImageView imgView)
                    {
                        if (imageDrawable == null || imgView == null)
                        {
                            return;
                        }
                        Bitmap bitmap = PictureUtils
                                .getRoundedCornerBitmap(((BitmapDrawable)imageDrawable)
                                        .getBitmap());
                        imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                });
    }

    public void initData()
    {
        Intent intent = getIntent();
        otherUserName = intent.getStringExtra("otherusername");
        mImgUrl = intent.getStringExtra("hisurl");
        otherUserId = intent.getStringExtra("userId");
        symbol = intent.getStringExtra("symbol");

        // The current user's name comes from the login_info preferences; a missing entry gives
        // null.
        SharedPreferences save = this.getSharedPreferences("login_info",
                Context.MODE_PRIVATE);
        myusername = save.getString("user_name", null);
        server_addr = save.getString("server_addr", null);// 服务器地址
    }

    public void doDeleteMessage()
    {
        // Deletes only the chat_history rows whose my_username and other_username both match this
        // pair of users.
        SQLUtil.delete(this, "chat_history", "my_username=? and other_username=?",
                        new String[] { myusername,
                                ServiceUtil.getNameformUser(otherUserName)});
        sendBroadcast(new Intent("com.sf.sfshare.chatseting.deletehistory"));// 通知聊天框删除聊天记录
        CommUtil.showToast(ChatSettingActivity1.this, "已成功清除聊天记录");
        ChatListActivity1.chatFriend = ChatListActivity1.DELETE_CHAT;
    } 

    /**
     * The Handler is created with the activity and bound to its thread's looper, so the toasts and
     * finish run there whichever thread delivers the request callback.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_DELETE_SUCCESS:
                    CommUtil.showToast(ChatSettingActivity1.this, getString(R.string.delFriendSuccess));
                    finish();
                    break;
                case MSG_DELETE_FAIL:
                    CommUtil.showToast(ChatSettingActivity1.this, getString(R.string.delFriendFail));
                    break;
                default:
                    break;
            }            
        }
    };
    
    /**
     * Posts the deletion through DataRequestControl; the outcome arrives in RequestDeleteFriend,
     * not here.
     */
    protected void doDeleteFriend(String firendId)
    {
        DataRequestControl.getInstance().requestData(

        new RequestDeleteFriend(new RemoveMsgBySubParser()),

        "deleteFriend", "https://www.appservice.example/service/deleteFriend",

        DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                getparamMap(firendId));
    }

    private HashMap<String, String> getparamMap(String firendId)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ticket", ServiceUtil.getTicket(this));
        map.put("userId", ServiceUtil.getUserId(this));
        map.put("friendUserId", firendId);
        return map;
    }

    class RequestDeleteFriend extends RequestObject
    {
        public RequestDeleteFriend(BaseParse dataparse)
        {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result)
        {
            // A reply delivered to sucess that reports no success sends no message, so no toast
            // appears and the page stays open.
            boolean success = result.getIs_success();
            if (success)
            {
                mHandler.sendEmptyMessage(MSG_DELETE_SUCCESS);// 提示删除成功并关闭页面
                // ChatListActivity1.chatFriend changes only on a confirmed deletion.
                ChatListActivity1.chatFriend = ChatListActivity1.DELETE_FRIEND;
            }
        }

        @Override
        public void Fail(int failCode, String failInfo)
        {
            // Every failure code gets the same delete-failed toast, and the page stays open.
            mHandler.sendEmptyMessage(MSG_DELETE_FAIL);

        }

    }

    @Override
    public void onClick(View v)
    {
        // The delete-friend case can be reached only while its button is shown, that is, when
        // symbol is not "1".
        switch (v.getId())
        {
            case R.id.delete_message:
                doDeleteMessage();
                break;
            case R.id.delete_friend:
                doDeleteFriend(otherUserId);
                break;
        }
    }

}
