/*
 * Shows the user's receive addresses and lets them be added, edited, deleted or set as the
 * default. On create, the views and adapter are built first and a waiting view is shown. Any
 * cached list is displayed at once, then a POST request fetches the full list; the response
 * replaces the list and picks either the empty panel or the list panel. Row actions arrive at
 * mHandler as messages: code 1 opens the editor, 2 deletes and 3 sets the default. The delete and
 * default requests reload the list on success, and onDestroy writes the list back to the cache so
 * the next visit can show it before the network answers.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.AddressListAdapter;
import com.sf.sfshare.bean.AddressListData;
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.AddressListParse;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 模块名称: 设置收件地址界面(包括增加按钮)
 * 内容摘要: 本界面可以进行删除和修改指定的收件地址(点击某一行进行修改)
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult reloads the list for either code
     * when the editor reports a change.
     */
    public static final int ADD = 0;
    public static final int UPDATE = 1;

    private Button bt_back;
    private TextView tv_title;
    private Button bt_right;

    /**
     * Only one of these two panels is visible at a time. showOrHideAddressList chooses it from
     * whether receiveAddressBeanList has any entry.
     */
    private LinearLayout ll_no_address;
    private LinearLayout ll_address_list;

    private ListView lv_address_list;
    private AddressListAdapter addressListAdapter;

    private DataCacheHandler mCacheHandler;
    /**
     * The current address list, shared by the cache read, the list response and the cache save. It
     * stays null until the cache or the list request supplies a list.
     */
    private ArrayList<ReceiveAddressBean> receiveAddressBeanList;

    /**
     * Dispatches row actions by msg.what, with the ReceiveAddressBean in msg.obj. mHandler is
     * passed to the adapter in initViews.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Opens the editor in update mode with the bean as the paramData extra. Request
                // code UPDATE routes its result to onActivityResult.
                case 1:
                    int position = msg.arg1;
                    ReceiveAddressBean receiveAddressBean = (ReceiveAddressBean) msg.obj;
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), AddOrUpdateReceiveAddressActivity.class);
                    intent.putExtra(AddOrUpdateReceiveAddressActivity.MODE, "update");
                    intent.putExtra("paramData", receiveAddressBean);
                    startActivityForResult(intent, UPDATE);
                    break;
                case 2:
                    ReceiveAddressBean receiveAddressBean2 = (ReceiveAddressBean) msg.obj;
                    // A null bean is ignored, so no request is sent without an id.
                    if (receiveAddressBean2 != null) {
                        String id = receiveAddressBean2.getId();
                        doDeleteReceiveAddressRequest(id);
                    }
                    break;
                case 3:
                    ReceiveAddressBean receiveAddressBean3 = (ReceiveAddressBean) msg.obj;
                    if (receiveAddressBean3 != null) {
                        String id = receiveAddressBean3.getId();
                        doSetDefaultReceiveAddressRequest(id);
                    }

                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        // initViews must run first because it creates addressListAdapter and mCacheHandler, which
        // readCacheData uses.
        initViews();
        // The waiting view is dismissed by readCacheData when a cached list exists. Otherwise the
        // list request's sucess or Fail callback dismisses it.
        WaitingManagerUtil.showWaitingView(this);
        readCacheData();
        loadAddressListData();
    }

    private void initViews() {
        bt_back = (Button) findViewById(R.id.left_btn);
        tv_title = (TextView) findViewById(R.id.title_tv);
        bt_right = (Button) findViewById(R.id.right3_btn);

        ll_no_address = (LinearLayout) findViewById(R.id.ll_no_address);
        ll_address_list = (LinearLayout) findViewById(R.id.ll_address_list);
        lv_address_list = (ListView) findViewById(R.id.lv_address_list);

        // back button
        bt_back.setOnClickListener(this);
        bt_back.setVisibility(View.VISIBLE);

        // title
        tv_title.setText(R.string.receive_address);

        // 添加按钮
        bt_right.setVisibility(View.VISIBLE);
        bt_right.setBackgroundResource(R.drawable.transpColor);
        bt_right.setTextColor(getResources().getColor(R.color.color_white));
        bt_right.setText("添加");
        bt_right.setOnClickListener(this);

        // listview
        addressListAdapter = new AddressListAdapter(this, mHandler);
        lv_address_list.setAdapter(addressListAdapter);

        mCacheHandler = new DataCacheHandler(this);
    }

    /**
     * Example: a list of 3 entries shows ll_address_list and hides ll_no_address, while a null or
     * empty list shows the empty panel instead.
     */
    private void showOrHideAddressList() {
        if (receiveAddressBeanList != null && receiveAddressBeanList.size() > 0) {
            ll_no_address.setVisibility(View.GONE);
            ll_address_list.setVisibility(View.VISIBLE);
        } else {
            ll_no_address.setVisibility(View.VISIBLE);
            ll_address_list.setVisibility(View.GONE);
        }
    }

    /**
     * The result arrives in GetAddressListRequest, which replaces the list and updates the panels.
     */
    private void loadAddressListData() {
        DataRequestControl.getInstance().requestData(new GetAddressListRequest(new AddressListParse()),
                "loadAddressListRequest", "https://www.service-host.example/service/getUserAddressInfo",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), getAddressListParams());
    }

    private void doDeleteReceiveAddressRequest(String id) {
        DataRequestControl.getInstance().requestData(new DeleteReceiveAddressRequest(new DefaultParse()),
                "addOrUpdateReceiveAddressRequest", "https://www.service-host.example/service/deleteUserAddressInfo",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                getDeleteReceiveAddressRequestParam(id));
    }

    private void doSetDefaultReceiveAddressRequest(String id) {
        DataRequestControl.getInstance().requestData(new SetDefaultReceiveAddressRequest(new DefaultParse()),
                "setDefaultReceiveAddressRequest", "https://www.service-host.example/service/setDefaultUAInfo",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                getSetDefaultReceiveAddressParams(id));
    }

    /**
     * sPage 1 with pageSize 1000 asks for up to 1000 addresses in one page. This screen never
     * requests a second page.
     */
    private HashMap<String, String> getAddressListParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("sPage", "1");
        params.put("pageSize", "1000");// 获取所有数据

        return params;
    }

    /**
     * Sends the same user fields as the list request, plus the id of the address to mark as
     * default.
     */
    private HashMap<String, String> getSetDefaultReceiveAddressParams(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("id", id);

        return params;
    }

    private HashMap<String, String> getDeleteReceiveAddressRequestParam(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("id", id);

        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when the editor returns RESULT_OK with data whose isUpdate
        // extra is true. A cancelled or unchanged edit leaves the shown list as it is.
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean isUpdate = data.getBooleanExtra("isUpdate", false);
            if (isUpdate) {
                switch (requestCode) {
                    case ADD:
                        // 重新请求数据
                        loadAddressListData();
                        break;
                    case UPDATE:
                        // 重新请求数据
                        loadAddressListData();
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            // Opens the editor in add mode. Request code ADD routes its result to
            // onActivityResult.
            case R.id.right3_btn:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), AddOrUpdateReceiveAddressActivity.class);
                intent.putExtra(AddOrUpdateReceiveAddressActivity.MODE, "add");
                startActivityForResult(intent, ADD);
                break;
            default:
                break;
        }
    }

    /**
     * Persists the current list so the next onCreate can show it through readCacheData before the
     * network responds.
     */
    protected void onDestroy() {
        super.onDestroy();
        saveCacheData();
    };

    /**
     * A cached list, if present, is shown at once and ends the waiting view. With no cache the
     * list stays null and the waiting view remains until the request returns.
     */
    private void readCacheData() {
        DataCacheHandler.CacheDataInfo receiveAddressListInfo = mCacheHandler
                .getCacheData(DataCacheHandler.ActivityTagID.receiveAddressList_Id);
        ArrayList<ReceiveAddressBean> tempReceiveAddressBeanList = (ArrayList<ReceiveAddressBean>) receiveAddressListInfo
                .getDataObj();
        if (tempReceiveAddressBeanList != null) {
            receiveAddressBeanList = tempReceiveAddressBeanList;
            addressListAdapter.setData(receiveAddressBeanList);
            WaitingManagerUtil.dismissWaitingView(this);
        }
    }

    private void saveCacheData() {
        // Nothing is cached when no list has been read or received yet.
        if (mCacheHandler != null && receiveAddressBeanList != null) {
            mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.receiveAddressList_Id, receiveAddressBeanList);
        }
    }

    /**
     * 模块名称: 获取收件地址列表请求 内容摘要: 请求用户的收件地址列表信息
     */
    class GetAddressListRequest extends RequestObject {
        public GetAddressListRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            WaitingManagerUtil.dismissWaitingView(AddressListActivity.this);
            AddressListData addressListData = (AddressListData) result;
            ArrayList<ReceiveAddressBean> tempReceiveAddressBeanList = null;
            // A null result, or a result without a list, keeps the previous list (for example the
            // cached one). The panels are still updated from whatever list remains.
            if (addressListData != null) {
                tempReceiveAddressBeanList = addressListData.getReceiveAddressBeanList();
            }
            if (tempReceiveAddressBeanList != null) {
                receiveAddressBeanList = tempReceiveAddressBeanList;
                addressListAdapter.setData(receiveAddressBeanList);
            }
            showOrHideAddressList();

        }

        @Override
        public void Fail(int failCode, String failInfo) {
            WaitingManagerUtil.dismissWaitingView(AddressListActivity.this);
        }
    }

    /**
     * 模块名称: 删除收件地址请求> 内容摘要: 请求删除指定的收件地址
     */
    class DeleteReceiveAddressRequest extends RequestObject {
        public DeleteReceiveAddressRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            // A successful delete refetches the whole list instead of removing the row locally, so
            // the view matches what the server returns.
            CommUtil.showToast(getApplicationContext(), "删除成功");
            loadAddressListData();
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            CommUtil.showToast(getApplicationContext(), "删除失败-->" + failInfo);
        }
    }

    class SetDefaultReceiveAddressRequest extends RequestObject {
        public SetDefaultReceiveAddressRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            // Refetching lets the adapter show the new default exactly as the server now reports
            // it.
            CommUtil.showToast(getApplicationContext(), "设置成功");
            loadAddressListData();
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            CommUtil.showToast(getApplicationContext(), "设置失败");
        }
    }
}
