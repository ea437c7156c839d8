/*
 * Shows one channel's detail page: its icon, name, goods and story counts, description, its lord
 * manager, and a grid of active users. onCreate reads the channel id from the Intent, looks up and
 * wires the views, then posts one request carrying only that id. On success the parts of the
 * result are stored in fields and then bound to the views. On failure a toast reports that loading
 * failed, and the views keep their layout contents. Nothing refreshes or pages, so the data is
 * fetched once each time the activity is created.
 */
package com.sf.sfshare.channel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.BoardManagerInfo;
import com.sf.sfshare.bean.SimpleUserInfo;
import com.sf.sfshare.channel.adapter.ChannelActiveUserAdapter;
import com.sf.sfshare.channel.bean.ChannelIntroData;
import com.sf.sfshare.channel.bean.ChannelIntroInfoBean;
import com.sf.sfshare.channel.parse.ChannelIntroParse;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 频道详细介绍界面
 */


public class ChannelIntroActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the channel id; a missing extra leaves mChannelId null, and that value
     * is sent as the id parameter unchanged.
     */
    public static final String CHANNEL_ID = "channel_id";
    private String mChannelId = "";
    private Button bt_back;
    private TextView tv_title;
    private GridView gv_user;
    private ImageView iv_channel_icon;
    private ImageView iv_board_usericon;
    private TextView tv_channel_name;
    private TextView tv_goods_num;
    private TextView tv_story_num;
    private TextView tv_channel_intro;
    private TextView tv_board_username;
    /**
     * These are filled only by a successful response and stay null until then, so
     * bindingDataToView must not run earlier.
     */
    private ChannelIntroData mChannelIntroData;
    private ChannelIntroInfoBean mChannelIntroInfoBean;
    private ArrayList<BoardManagerInfo> mBoardManagerInfoList;
    private ArrayList<SimpleUserInfo> mActiveUsers;
    private ChannelActiveUserAdapter channelActiveUserAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_intro);
        initData();
        initViews();
        // Runs after initViews because the success callback writes into the views and the adapter
        // that initViews creates.
        doGetChannelIntroRequest();
    }


    private void initViews() {
        bt_back = (Button) findViewById(R.id.left_btn);
        bt_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("详情介绍");

        iv_channel_icon = (ImageView) findViewById(R.id.iv_channel_icon);
        iv_board_usericon = (ImageView) findViewById(R.id.iv_board_usericon);
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
        tv_story_num = (TextView) findViewById(R.id.tv_story_num);
        tv_channel_intro = (TextView) findViewById(R.id.tv_channel_intro);
        tv_board_username = (TextView) findViewById(R.id.tv_board_username);
        gv_user = (GridView) findViewById(R.id.gv_user);
        channelActiveUserAdapter = new ChannelActiveUserAdapter(ChannelIntroActivity.this);
        gv_user.setAdapter(channelActiveUserAdapter);


    }

    /**
     * Reads mChannelIntroInfoBean and mChannelIntroData without null checks, so it relies on
     * sucess having stored a result that includes the info bean.
     */
    private void bindingDataToView() {

        ServiceUtil.loadUserIconRound(mChannelIntroInfoBean.getInnerImg(), iv_channel_icon);
        tv_channel_name.setText(mChannelIntroInfoBean.getName());
        // Concatenating with an empty string turns each count into text before it is shown.
        tv_goods_num.setText(mChannelIntroData.getGoodsNum() + "");
        tv_story_num.setText(mChannelIntroData.getStoryNum() + "");
        tv_channel_intro.setText(mChannelIntroInfoBean.getDetailInfo());
        if (mBoardManagerInfoList != null && mBoardManagerInfoList.size() > 0) {
            // Each manager whose isTheLord is true overwrites the icon and name, so with several
            // the last in the list wins; with none, those views keep their layout contents.
            for (BoardManagerInfo boardManagerInfo : mBoardManagerInfoList) {
                if (boardManagerInfo != null) {
                    boolean isTheLord = boardManagerInfo.isTheLord();
                    if (isTheLord) {
                        SimpleUserInfo simpleUserInfo = boardManagerInfo.getSimpleUserInfo();
                        String img = simpleUserInfo.getImg();
                        String nickName = simpleUserInfo.getNickName();
                        ServiceUtil.loadUserIconRound(img, iv_board_usericon);
                        tv_board_username.setText(nickName);
                    }
                }


            }
        }


    }

    /**
     * Hides the grid when the active user list is null or empty so it takes no space; otherwise
     * the adapter receives the list.
     */
    private void showActiveUserView() {
        if (mActiveUsers != null && mActiveUsers.size() > 0) {
            gv_user.setVisibility(View.VISIBLE);
            channelActiveUserAdapter.setData(mActiveUsers);
        } else {
            gv_user.setVisibility(View.GONE);
        }
    }


    private void initData() {
        mChannelId = getIntent().getStringExtra(CHANNEL_ID);
    }


    private void doGetChannelIntroRequest() {
        DataRequestControl.getInstance().requestData(new ChannelIntroRequest(new ChannelIntroParse()), "getChannelIntroRequest", "https://www.app-server.example/service/channelDetail", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(getApplicationContext(), false), getChannelIntroRequestParams());


    }

    private HashMap<String, String> getChannelIntroRequestParams() {
        // Only the channel id is sent as a parameter.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", mChannelId);
        return map;
    }

    //获取频道信息请求
    private class ChannelIntroRequest extends RequestObject {


        public ChannelIntroRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            // The result is cast to the data type ChannelIntroParse produces; a null result leaves
            // every field and view unchanged.
            ChannelIntroData channelIntroData = (ChannelIntroData) result;
            if (channelIntroData != null) {
                mChannelIntroData = channelIntroData;
                mChannelIntroInfoBean = mChannelIntroData.getChannelIntroInfoBean();
                mBoardManagerInfoList = mChannelIntroData.getBoardManagerInfoList();
                mActiveUsers = mChannelIntroData.getActiveUsers();

                // The fields are set first because both view methods read them rather than taking
                // arguments.
                bindingDataToView();
                showActiveUserView();

            }
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            // The toast uses the application context, and the views keep what the layout gave
            // them.
            CommUtil.showToast(ChannelIntroActivity.this.getApplicationContext(), "数据加载失败");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
        }
    }
}
