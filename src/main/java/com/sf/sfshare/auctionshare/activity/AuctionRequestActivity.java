/*
 * Lets the user bid share beans on an auctioned item. The flow runs in a fixed order. The confirm
 * button checks the amount against the user's bean total and starts ReceiveInfoActivity for a
 * delivery address. onActivityResult checks that address, stores it in mReciveAddressBean and
 * mDetailAddressBean and posts SEND_REQUEST; the handler then shows a non-cancelable progress
 * dialog and calls sendRequest, which needs both stored beans. A successful reply opens
 * AuctionReqSuccessActivity with the item and bid details and closes this screen; a failure shows
 * the server message in an alert.
 */
package com.sf.sfshare.auctionshare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.ReceiveInfoActivity;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.controls.CountdownControl;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AuctionRequestActivity extends Activity implements View.OnClickListener {
    private ProgressDialog mLoadingDialog;

    private Button left_btn;
    private TextView titleView;

    private TextView tv_goodsName, tv_userBean;
    private EditText et_auctionbean;
    private Context context;
    private Button btn_comfirm;

    private CountdownControl countdownControl;
    private String auctionEndtime;
    private ImageView imageview;

    // 竞拍物品Id
    private String goodsId;
    // 竞拍物品名称
    private String goodsName;
    // 用户拥有的分享豆数量
    private String userTotalBean;

    /**
     * Image URLs from the GOODS_IMGS extra; only the first one is displayed.
     */
    private ArrayList<String> imgsArray;
    /**
     * 收货地址
     */
    private ReceiveAddressBean mReciveAddressBean;
    /**
     * 详细地址
     */
    private DetailAddressBean mDetailAddressBean;

    /**
     * Request code for the address screen started from onClick.
     */
    private static final int REQUESTCODE_ADDRESS = 0x0000;
    private static final int SEND_REQUEST = 201;
    /**
     * Created in onCreate after initview and initData; onActivityResult uses it to start the
     * request through SEND_REQUEST.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_request);
        context = this;
        goodsName = getIntent().getStringExtra("goodsName");
        goodsId = getIntent().getStringExtra("goodsId");
        auctionEndtime = getIntent().getStringExtra("AUCTION_ENDTIME");
        userTotalBean = getIntent().getStringExtra("REQ_USERBEAN");
        imgsArray = (ArrayList<String>) getIntent().getSerializableExtra(
                "GOODS_IMGS");
        initview();
        initData();
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                case SEND_REQUEST:
                    showLoadingDialog("",
                            getString(R.string.loading_hint), false);
                    sendRequest();
                    break;
                default:
                    break;
                }
                // super.dispatchMessage still passes the message on to handleMessage after the
                // switch.
                super.dispatchMessage(msg);
            }
        };
    }

    private void initview() {
        left_btn = (Button) findViewById(R.id.left_btn);
        left_btn.setVisibility(View.VISIBLE);
        left_btn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("竞拍物品");

        countdownControl = (CountdownControl) findViewById(R.id.countdownControl);
        countdownControl.setVisibility(View.VISIBLE);
        countdownControl.initView(auctionEndtime, 0);

        tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
        imageview = (ImageView) findViewById(R.id.imageListControl);
        btn_comfirm = (Button) findViewById(R.id.btn_comfirm);
        btn_comfirm.setOnClickListener(this);
        et_auctionbean = (EditText) findViewById(R.id.et_auctionbean);
        tv_userBean = (TextView) findViewById(R.id.tv_userBean);
        // The placeholder stays as the background; initData loads the first goods image into the
        // view with the same placeholder.
        imageview.setBackgroundResource(R.drawable.icon_nomal);

    }

    private void initData() {
        tv_goodsName.setText(goodsName);
        tv_userBean.setText(userTotalBean);
        // With an empty list only the placeholder is shown.
        if (imgsArray.size() > 0) {
        	ServiceUtil.loadCustomImage(imgsArray.get(0), imageview,
        			R.drawable.icon_nomal);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed address selection is ignored, leaving the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUESTCODE_ADDRESS:
                ReceiveAddressBean reciveAddressBean = (ReceiveAddressBean) data
                        .getSerializableExtra("receiveAddress");

                // Only an address that passes checkReciveAddress is stored; otherwise a toast asks
                // the user to fill it in again and no request is sent.
                if (checkReciveAddress(reciveAddressBean)) {
                    DetailAddressBean detailAddressBean = reciveAddressBean
                            .getDetailAddress();
                    mReciveAddressBean = reciveAddressBean;
                    mDetailAddressBean = detailAddressBean;

                    // The request is started through the handler, which first shows the loading
                    // dialog.
                    handler.sendEmptyMessage(SEND_REQUEST);
                } else {
                    CommUtil.showToast(getApplicationContext(), "地址信息不完善，请重新填写");
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * 发起竞拍请求
     */
    public void sendRequest() {
        // The bid text is read again at send time; onClick validated it before the address screen
        // opened.
        String beanSum = et_auctionbean.getText().toString().trim();
        RequestObject request = new RequestObject(new ParseSubMsg()) {

            @Override
            public void sucess(ResultData result) {
                dismissLoadingDialog();
                SubMesgRes msgbean = (SubMesgRes) result;
                ActionPropsUtil.showProps(getApplicationContext(), msgbean);
                // The same trimmed bid text is passed on as ACTION_BEAN for the success screen to
                // display.
                String auctionbean = et_auctionbean.getText().toString().trim();
                Intent intent = new Intent();
                intent.setClass(context, AuctionReqSuccessActivity.class);
                intent.putExtra("GOODSNAME", goodsName);
                intent.putExtra("GOODSID", goodsId);
                intent.putExtra("AUCTION_ENDTIME", auctionEndtime);
                intent.putExtra("ACTION_BEAN", auctionbean);
                startActivity(intent);
                // finish removes this screen, so going back from the success screen does not
                // return to the bid form.
                finish();
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                Log.e("failCode====" + failCode);
                // A null or empty failInfo falls back to a generic server-error message.
                String s = ((failInfo == null || failInfo.equals("")) ? "服务器异常，稍后再试"
                        : failInfo);
                DialogUitl.showAlertDialog(context, null,
                        s, 0,
                        getString(R.string.ok), null, new BaseActivity.OnDialogClickListener() {
                            @Override
                            public void onPositiveButtonClick() {
                            }

                            @Override
                            public void onNegativeButtonClick() {
                            }
                        }, false);
                dismissLoadingDialog();
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(context));
        params.put("ticket", ServiceUtil.getTicket(context));
        params.put("id", goodsId);

        // Precondition: onActivityResult has stored both address beans, since these lines
        // dereference them.
        params.put("name", mReciveAddressBean.getRealName());
        params.put("tel", mReciveAddressBean.getPhone());
        params.put("auctionBean", "" + beanSum);
        params.put("cityId", mDetailAddressBean.getCityId());
        params.put("cityName", mDetailAddressBean.getCityName());
        params.put("districtId", mDetailAddressBean.getDistrictId());
        params.put("districtName", mDetailAddressBean.getDistrictName());
        params.put("address", mDetailAddressBean.getAddress());
        params.put("provinceId", mDetailAddressBean.getProvinceId());
        params.put("provinceName", mDetailAddressBean.getProvinceName());
        // storeId, storeName and virtualAddr are not checked by checkReciveAddress and are sent as
        // returned.
        params.put("storeId", mDetailAddressBean.getStoreId());
        params.put("storeName", mDetailAddressBean.getStoreName());
        params.put("virtualAddr", mDetailAddressBean.getVirtualAddr());

        // 日志中不输出登录凭证
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("ticket");
        Log.i(logParams.toString());

        DataRequestControl.getInstance().requestData(request, "auction_req",
        		"https://api.example/service/applyAuction",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context,false),
                params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        } else if (v.getId() == R.id.btn_comfirm) {
            String beanSum = et_auctionbean.getText().toString().trim();
            
            // parseBean returns -1 for text that is not an int, including values over
            // Integer.MAX_VALUE, so "abc", "0" and "99999999999" all get the prompt.
            if (beanSum == null || beanSum.equals("") || parseBean(beanSum)<=0) {
                CommUtil.showAnimationToast(context,"请输入竞拍分享豆数量");
            } else {
                // A missing bean total blocks bidding.
                if (userTotalBean == null || userTotalBean.equals("")) {
                    CommUtil.showAnimationToast(context,"您的分享豆数量不足，不可以参与竞拍");
                }else{
                    int userbean = Integer.parseInt(userTotalBean);
                    int paybean = Integer.parseInt(beanSum);
                    // Example: a total of 30 and a bid of 50 is refused; a bid of 30 is allowed
                    // and opens the address screen.
                    if (userbean < paybean) {
                        CommUtil.showAnimationToast(context,"您所拥有的分享豆小于您的出价");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(),ReceiveInfoActivity.class);
                        startActivityForResult(intent, REQUESTCODE_ADDRESS);
                    }
                }

            }
        } 
    }

    /**
     * Maps unparsable input to -1 so the caller's <= 0 check rejects it.
     */
    private int parseBean(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /*******************************************************
     * 功能介绍: 验证收货地址
     * 
     * 参数: @param reciveAddressBean 收货地址信息
     * 参数: @return
     * 返回类型: boolean
     *******************************************************/
    private boolean checkReciveAddress(ReceiveAddressBean reciveAddressBean) {
        // Starts true and is cleared by any failed check.
        boolean result = true;

        if (reciveAddressBean == null) {
            result = false;
        } else {
            String name = reciveAddressBean.getRealName();
            String telphone = reciveAddressBean.getPhone();
            DetailAddressBean detailAddressBean = reciveAddressBean
                    .getDetailAddress();

            // Name and phone must be non-null and not blank after trimming, and the detail address
            // must exist.
            if (name == null || telphone == null || detailAddressBean == null
                    || "".equals(name.trim()) || "".equals(telphone.trim())) {
                result = false;
            } else {
                // 验证省市县地址
                String provinceId = detailAddressBean.getProvinceId();
                String provinceName = detailAddressBean.getProvinceName();
                String cityId = detailAddressBean.getCityId();
                String cityName = detailAddressBean.getCityName();
                String districtId = detailAddressBean.getDistrictId();
                String districtName = detailAddressBean.getDistrictName();
                String address = detailAddressBean.getAddress();

                // All seven province, city, district and street fields must be non-null and not
                // blank; the store and virtual address fields are not required.
                if (provinceId == null || provinceName == null || cityId == null
                        || cityName == null || districtId == null
                        || districtName == null || address == null
                        || "".equals(provinceId.trim())
                        || "".equals(provinceName.trim())
                        || "".equals(cityId.trim())
                        || "".equals(cityName.trim())
                        || "".equals(districtId.trim())
                        || "".equals(districtName.trim())
                        || "".equals(address.trim())) {
                    result = false;
                }
            }

        }

        return result;
    }

    /* 显示加载对话框 */
    public void showLoadingDialog(String title, String msg, boolean cancelAble) {
        // A new dialog is made only when none is showing, so repeated calls do not stack dialogs;
        // sendRequest's caller passes false, so back cannot dismiss it.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setTitle(title);
            mLoadingDialog.setMessage(msg);
            mLoadingDialog.setOnKeyListener(null);
            mLoadingDialog.setCancelable(cancelAble);
            mLoadingDialog.show();
        }
    }

    /* 关闭加载对话框 */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            try {
                // While the activity is finishing, the dialog is left alone and the field keeps
                // its reference.
                if (!isFinishing()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            } catch (Exception e) {
                // Any exception from dismiss is printed and ignored.
                e.printStackTrace();
            }
        }
    }
}
