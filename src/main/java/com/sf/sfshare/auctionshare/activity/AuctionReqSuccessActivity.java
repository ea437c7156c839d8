/*
 * Confirms a placed bid: it reads the item name, item id, auction end time and bid amount from the
 * intent extras, shows the name and amount, and starts a countdown to the end time. The back
 * button and the system back key both send the sfshare.updateReq.cn broadcast before closing. The
 * other two buttons open the home screen (also broadcasting JUMP_PAGE) or the attention list, then
 * close this screen.
 */
package com.sf.sfshare.auctionshare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.AttentionListActivity;
import com.sf.sfshare.activity.HomeActivity;
import com.sf.sfshare.controls.CountdownControl;

public class AuctionReqSuccessActivity extends Activity implements View.OnClickListener {
    private Button left_btn;
    private Button btn_tomyfavaries;
    private Button btn_tohomepage;
    private TextView titleView;
    private Context context;
    private String goodsname;

    private CountdownControl countdownControl;

    private TextView tv_goodsname,tv_aucbean;
    private String gid;
    private String auctionEndtime;
    private String auctionbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auctionsuccess);
        context = this;
        goodsname = getIntent().getStringExtra("GOODSNAME");
        gid = getIntent().getStringExtra("GOODSID");
        auctionEndtime = getIntent().getStringExtra("AUCTION_ENDTIME");
        auctionbean = getIntent().getStringExtra("ACTION_BEAN");
        initview();
    }

    private void initview() {
        left_btn = (Button) findViewById(R.id.left_btn);
        left_btn.setVisibility(View.VISIBLE);
        left_btn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("竞拍物品");

        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_goodsname.setText("出价竞拍  "+goodsname+" 成功");
        
        countdownControl = (CountdownControl) findViewById(R.id.countdownControl);
        countdownControl.setVisibility(View.VISIBLE);
        countdownControl.initView(auctionEndtime, 0);
        
        btn_tomyfavaries = (Button) findViewById(R.id.btn_tomyfavaries);
        btn_tomyfavaries.setOnClickListener(this);
        btn_tohomepage = (Button) findViewById(R.id.btn_tohomepage);
        btn_tohomepage.setOnClickListener(this);
        
        tv_aucbean = (TextView) findViewById(R.id.tv_aucbean);
        tv_aucbean.setText(""+auctionbean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            // backpress sends the update broadcast before finishing, the same as the system back
            // key.
            backpress();
            finish();
        }else if (v.getId() == R.id.btn_tohomepage) {
            // 进入我的首页
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            // After HomeActivity is started, the JUMP_PAGE broadcast is sent with no extras and
            // this screen finishes.
            Intent i = new Intent();
            i.setAction("JUMP_PAGE");
            sendBroadcast(i);
            finish();
        }else if (v.getId() == R.id.btn_tomyfavaries) {
            // 进入我的收藏
            startActivity(new Intent(getApplicationContext(), AttentionListActivity.class));
            finish();
        } 
    }

    @Override
    public void onBackPressed() {
        backpress();
        finish();
        super.onBackPressed();
    }
    /**
     * Sends the sfshare.updateReq.cn broadcast with no extras; it is called by both back paths,
     * the title button and the system key.
     */
    private void backpress(){
        Intent intent = new Intent();
        intent.setAction("sfshare.updateReq.cn");
        sendBroadcast(intent);
    }
}
