/*
 * Shows the detail page of one activity entry, identified by the INFOID intent extra. onCreate
 * shows a waiting view, binds the widgets, posts a detail request and registers a receiver for
 * "info_comment" broadcasts. The success callback copies the comment count, favourite state,
 * redirect data and image arrays into fields, then updateUI renders them. On failure, a reload
 * item appears that re-runs the same request. Clicks go back, open the comment list, toggle the
 * favourite through a save or delete request, or open the participate page when redirection is
 * enabled. The receiver adds one to the shown comment count and is unregistered in onDestroy.
 */
package com.sf.sfshare.found.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.found.bean.CollectBean;
import com.sf.sfshare.found.bean.InfoDetailData;
import com.sf.sfshare.found.bean.InfoDetailResData;
import com.sf.sfshare.found.bean.InfoImgs;
import com.sf.sfshare.found.bean.RelateToInfo;
import com.sf.sfshare.found.model.ContentImageListControl;
import com.sf.sfshare.found.model.TitleImageListControl;
import com.sf.sfshare.parse.Act_CollectParse;
import com.sf.sfshare.parse.InfoDetailParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动详情页
 * 
 */
public class ActivitiesDeatil extends Activity implements View.OnClickListener {

    private Button left_btn;
    private TextView tv_title;
    private LinearLayout comment_total_lay;
    private TextView allcomment;
    private TextView actdeatil_title, act_date, act_addr, act_host, act_type,content,contentAfter,multiPic,title_multiPic;
    private TitleImageListControl act_title_image;
    private ContentImageListControl act_image;
    private Context context = null;
    private TextView favorites_tv;// 收藏
    private TextView participate;// 参加
    /**
     * Target page for the participate button. It is empty until the detail request succeeds.
     */
    private String part_url = "";
    private String[] Imgs;
    /**
     * Current favourite state. A favourite click sends its opposite, and the field changes only
     * when the server answers with success.
     */
    private boolean isRelation = false;// 是否收藏
    private ArrayList<InfoImgs> infoImgs;
    private String infoid = "";
    private IntentFilter filter;
    private String isRedirect;
    private RelativeLayout pic_rl,act_title_rl;
    private View mReloadItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitiesdetail);
        // If the extra is missing, this stays null and is still sent as the "id" parameter and
        // passed on to the comment list.
        infoid = getIntent().getStringExtra("INFOID");//接受上个页面Intent传递过来的info的ID
        // Shown before the request starts. The detail request's success and failure callbacks both
        // dismiss it.
        WaitingManagerUtil.showWaitingView(this);// 显示等待Progress
        context = this;
        initView();
        initData();

        // 注册广播，接收info详情信息评论发送成功后的广播，页面数据加1
        filter = new IntentFilter();
        filter.addAction("info_comment");
        // Registered for the whole life of the activity and removed in onDestroy, so comments
        // posted while another page is on top still update the count here.
        registerReceiver(myReceiver, filter);

    }

    /**
     * 绑定视图组件，并给组件控件添加监听
     */
    private void initView() {
        left_btn = (Button) findViewById(R.id.left_btn);
        left_btn.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("\u6d3b\u52a8\u8be6\u60c5");
        comment_total_lay = (LinearLayout) findViewById(R.id.comment_total_lay);
        comment_total_lay.setOnClickListener(this);
        // Stays hidden until updateUI, so the comment list cannot be opened before the detail has
        // loaded.
        comment_total_lay.setVisibility(View.GONE);//请求网络数据成功后显示数据
        allcomment = (TextView) findViewById(R.id.right_tv);
        // Starting at "0" gives the receiver's parseInt a valid number even before the request
        // returns.
        allcomment.setText("0");
        actdeatil_title = (TextView) findViewById(R.id.actdeatil_title);
        act_date = (TextView) findViewById(R.id.act_date);
        act_addr = (TextView) findViewById(R.id.act_addr);
        act_host = (TextView) findViewById(R.id.act_host);
        act_type = (TextView) findViewById(R.id.act_type);
        content = (TextView) findViewById(R.id.det_content);
        contentAfter = (TextView)findViewById(R.id.det_contentAfter);
        
        act_title_rl = (RelativeLayout) findViewById(R.id.act_title_rl);
        act_title_image = (TitleImageListControl) findViewById(R.id.act_title_image);
        title_multiPic = (TextView) findViewById(R.id.title_multiPic);
        
        pic_rl = (RelativeLayout) findViewById(R.id.pic_rl);
        multiPic = (TextView) findViewById(R.id.multiPic);
        act_image = (ContentImageListControl) findViewById(R.id.act_image);
        favorites_tv = (TextView) findViewById(R.id.favorites_tv);
        participate = (TextView) findViewById(R.id.participate);
        
        favorites_tv.setOnClickListener(this);
        participate.setOnClickListener(this);

    }

    /**
     * 发送活动详情的请求
      */
    private void initData() {
        // 网络请求数据
        RequestObject request = new RequestObject(
                new InfoDetailParse()) {
            @Override
            public void sucess(ResultData result) {
                WaitingManagerUtil.dismissWaitingView(ActivitiesDeatil.this);// 隐藏等待progress
                InfoDetailResData detaildata = (InfoDetailResData) result;
                RelateToInfo relateToInfo = detaildata.getRelateToInfo();
                // The server count replaces the placeholder "0", and the broadcast receiver then
                // counts up from this value.
                allcomment.setText(relateToInfo.getCommentNum() + "");
                InfoDetailData infodata = detaildata.getDetailInfo();
                part_url = infodata.getRedirectUrl();// 参加
                isRedirect = infodata.getIsRedirect();
                Imgs = infodata.getImgs();// 详情图片
                // Imgs and infoImgs must be set before updateUI below, because updateUI reads
                // these fields rather than its argument for images.
                infoImgs = (ArrayList<InfoImgs>) detaildata.getInfoImgs();

                // Only the exact strings "false" and "true" change state. Any other value leaves
                // isRelation and the label as they were.
                String relattionFlag = detaildata.getRelateToInfo().getIsRelation();//isRelation判断是否收藏
                
                //赋值收藏状态
                if (relattionFlag.equals("false")) {
                    isRelation = false;
                    favorites_tv.setText(getResources().getString(R.string.collect_status_no));
                } else if (relattionFlag.equals("true")) {
                    isRelation = true;
                    favorites_tv.setText(getResources().getString(R.string.collect_status_yes));
                } 

                Log.i("isRelation=======" + isRelation);
                updateUI(infodata);

            }

            @Override
            public void Fail(int failCode, String failInfo) {
                Log.i("failCode====" + failCode);
                WaitingManagerUtil.dismissWaitingView(ActivitiesDeatil.this);// 隐藏等待progress
                // On failure the page keeps its hidden sections and only offers a retry.
                reload();
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(context));
        params.put("id", infoid);
        
        String url = "https://service-host.example/service/detailInfo?";
        // Sent as a POST under the "infodetail" tag with the shared header from ServiceUtil. The
        // params map carries userId and the entry id.
        DataRequestControl.getInstance().requestData(
                request,
                "infodetail",
                url,
                DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(context, false),
                params);

    }

    /**
     * Fills the title and the four activity fields, then decides visibility section by section:
     * empty text hides its TextView, and missing images hide the title banner or the bottom
     * gallery.
     */
    private void updateUI(InfoDetailData detaildata) {

        comment_total_lay.setVisibility(View.VISIBLE);
        actdeatil_title.setText(detaildata.getTitle());// 标题

        act_date.setText(detaildata.getExtraInfoInACT().getActivityTime());// 时间
        act_addr.setText(detaildata.getExtraInfoInACT().getActivityLocation());// 地点
        act_host.setText(detaildata.getExtraInfoInACT().getActivityHost());// 主办方
        act_type.setText(detaildata.getExtraInfoInACT().getActivityType());// 活动类型
        //内容为空时，把TextView隐藏
        content.setText(detaildata.getContent());
        contentAfter.setText(detaildata.getContentAfter());
        // Null or empty text hides the view, so no blank paragraph is left in the layout.
        if (detaildata.getContent()==null||detaildata.getContent().equals("")) {
            content.setVisibility(View.GONE);
        }
        if (detaildata.getContentAfter()==null||detaildata.getContentAfter().equals("")) {
            contentAfter.setVisibility(View.GONE);
        }
        // 活动详情上面的大图标，没有图片时隐藏
        if (Imgs == null||Imgs.length ==0) {
            act_title_rl.setVisibility(View.GONE);
        } else {
            if (Imgs.length > 0) {//图片集合不为空时，动态加载图片；
                // A single title image hides the multi-image label. Two or more keep it and let
                // the control show them all.
                if (Imgs.length==1) {
                    title_multiPic.setVisibility(View.GONE);//【组图】TextView隐藏
                }
                act_title_rl.setVisibility(View.VISIBLE);
                act_title_image.createView(context, Imgs);// 动态加载图片
            }
        }
        // 底部活动图集，没有图片时隐藏
        if (infoImgs == null || infoImgs.size()==0) {
            pic_rl.setVisibility(View.GONE);
        } else {
            if (infoImgs.size() > 0) {
                if (infoImgs.size() > 1) {
                    // The first gallery image is dropped when there is more than one. With 3
                    // images, 2 are shown and the label stays. With 2, 1 is shown and the next
                    // check hides the label. The list is changed in place.
                    infoImgs.remove(0);// 多于一张时去掉第一张
                }
                if (infoImgs.size()==1) {
                    multiPic.setVisibility(View.GONE);// 当图集只有一张的时候，隐藏多图TextView
                }
                pic_rl.setVisibility(View.VISIBLE);
                act_image.createView(context, infoImgs);// 动态加载图片
            }
        }

    }

    /*
     * 请求失败，重载页面组件
     */
    private void reload() {
        // 显示重新加载的图标
        mReloadItem = findViewById(R.id.reloadItemLayout);
        // The reload layout is looked up only when a failure happens.
        mReloadItem.setVisibility(View.VISIBLE);
        mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
        // 给重新加载的图标添加监听
        mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击之后显示等待进度条
                        WaitingManagerUtil.showWaitingView(ActivitiesDeatil.this);
                        // 点击之后隐藏重新加载的图标
                        mReloadItem.setVisibility(View.GONE);
                        // Retrying builds a fresh request through initData. Because the waiting
                        // view was shown again just before, the callbacks can dismiss it as usual.
                        initData();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        } else if (v.getId() == R.id.comment_total_lay) {// 跳转评论列表
            Intent intent = new Intent();
            intent.putExtra("INFOID", infoid);
            intent.setClass(context, InfoCommentAcivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.favorites_tv) {// 收藏
            // Asks for the opposite of the current state: true saves the favourite, false removes
            // it.
            toCollectition(!isRelation);
        } else if (v.getId() == R.id.participate) {// 参加
            // Only an isRedirect of "1" opens the participate page. Any other value, or null,
            // makes the tap do nothing.
            if (isRedirect != null && isRedirect.equals("1")) {
                Intent intent = new Intent();
                intent.setClass(context, ParticipateActivity.class);
                intent.putExtra("PART_URL", part_url.trim());
                startActivity(intent);
            }
        }

    }

    /**
     * 收藏
     */
    private void toCollectition(final boolean relationflag) {

        // 网络请求数据
        RequestObject request = new RequestObject(
                new Act_CollectParse()) {
            @Override
            public void sucess(ResultData result) {
                CollectBean collectBean = (CollectBean) result;
                // A flag of "1" means success. Any other flag leaves the state and label unchanged
                // and shows no toast, but the waiting view is still dismissed.
                if (collectBean.getFlg().trim().equals("1")) {// 1,成功 0，失败
                    if (relationflag == true) {
                        isRelation = true;
                        favorites_tv.setText(getResources().getString(R.string.collect_status_yes));
                        CommUtil.showAnimationToast(getApplicationContext(),
                                getString(R.string.collect_succ));
                    } else {
                        isRelation = false;
                        favorites_tv.setText(getResources().getString(R.string.collect_status_no));
                        CommUtil.showAnimationToast(getApplicationContext(),
                                getString(R.string.collect_cancel));
                    
                    }
                } 
                
                WaitingManagerUtil.dismissWaitingView(ActivitiesDeatil.this);// 隐藏等待progress
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                Log.i("failCode====" + failCode);
                // The failure toast depends on which direction was requested, and isRelation is
                // left as it was.
                if (relationflag == true) {
                    CommUtil.showToastCenter(getApplicationContext(),
                            getString(R.string.re_collect));
                } else {
                    CommUtil.showToastCenter(getApplicationContext(),
                            getString(R.string.cancel_collect_fail));
                }

            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(context));
        // Unlike the detail request, this one also sends the user's ticket, with type INFO and the
        // entry id as key.
        params.put("ticket", ServiceUtil.getTicket(context));

        params.put("type", "INFO");
        params.put("key", infoid);

        String url = getRelationUrl(relationflag);
        DataRequestControl.getInstance().requestData(
                request,
                "tocollect",
                url,
                DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(context, false),
                params);
    }

    /**
     * Maps the requested state to an endpoint: true saves the relation, false deletes it. The
     * parameter shadows the field of the same name.
     */
    private String getRelationUrl(boolean isRelation) {
        return isRelation ? "https://service-host.example/service/saveRelation"
                : "https://service-host.example/service/deleteRelation";

    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String comment = allcomment.getText().toString().trim();
                // For example, "12" becomes 13. Text that is not a number throws
                // NumberFormatException, which is caught and printed, and the label is left
                // unchanged.
                int tem_totalcomment = Integer.parseInt(comment) + 1;
                allcomment.setText(tem_totalcomment + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onDestroy() {

        // Guarded because unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        try {
            unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
