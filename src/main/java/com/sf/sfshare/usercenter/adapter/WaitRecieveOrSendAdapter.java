/*
 * Binds pending receive or send items to list rows and reports user actions to the supplied
 * Handler as Messages. The type given to the constructor fixes the mode for every row: APPRECEIVE
 * and WISHRECEIVE show the item's existing waybill read-only, and any other type shows an editable
 * waybill field with a scanner icon. In send mode, a TextWatcher on the field copies typed text
 * into the item and enables the confirm button only for non-blank text. Message codes are 1 for
 * the apply types, 2 for the wish types, 3 for a tap on the whole row and 4 for the scanner icon.
 * Call setData to replace the rows and refresh the list.
 */
package com.sf.sfshare.usercenter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.bean.RecieveUserAddressInfoBean;
import com.sf.sfshare.usercenter.bean.WaitRecieveOrSendInfoBean;

import java.util.ArrayList;

public class WaitRecieveOrSendAdapter extends BaseAdapter {

    private LayoutInflater           inflater;

    private Context                  mContext;

    private Handler                  mHandler;

    /**
     * Starts empty so the list shows no rows before setData; after setData it is the caller's own
     * list, so the caller's later changes to it show up on the next refresh.
     */
    private ArrayList<WaitRecieveOrSendInfoBean> mWaitRecieveOrSendInfoBeanList;

    /**
     * Fixed at construction; it picks the row layout mode in getView and the message code in
     * OnClickEvent.
     */
    private String                   mType;

    /**
     * The four type codes are compared with equals against mType or a listener's type, so a type
     * matching none of them falls into send mode in getView and into code 3 in OnClickEvent.
     */
    private final String             SUCCESS_APPLY   = "APPRECEIVE";

    private final String             PUBLISH_WISH    = "WISHRECEIVE";
    
    private final String             SUCCESS_SHARE   = "SENDTOAPP";
    
    private final String             HELP_WISH       = "SENDTOWISH";

    public WaitRecieveOrSendAdapter(Context context, Handler handler, String type) {
        this.mContext = context;
        this.mHandler = handler;
        this.mType = type;
        inflater = LayoutInflater.from(context);
        mWaitRecieveOrSendInfoBeanList = new ArrayList<WaitRecieveOrSendInfoBean>();
    }
    
    /**
     * Keeps the given list itself rather than a copy; passing null makes getCount report zero
     * rows.
     */
    public void setData(ArrayList<WaitRecieveOrSendInfoBean> waitRecieveOrSendInfoBeanList) {
        this.mWaitRecieveOrSendInfoBeanList = waitRecieveOrSendInfoBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWaitRecieveOrSendInfoBeanList == null ? 0 : mWaitRecieveOrSendInfoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWaitRecieveOrSendInfoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        WaitRecieveOrSendInfoBean waitRecieveOrSendInfoBean = mWaitRecieveOrSendInfoBeanList.get(position);
        ViewHolder viewHolder;
        
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_wait_recieve_or_send_item, null);
            
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_recieve_username = (TextView) convertView.findViewById(R.id.tv_recieve_username);
            viewHolder.tv_detail_address = (TextView) convertView.findViewById(R.id.tv_detail_address);
            
            viewHolder.bt_ensure = (Button) convertView.findViewById(R.id.bt_ensure);
            
            viewHolder.ll_recieve_goods_waybill =(LinearLayout) convertView.findViewById(R.id.ll_recieve_goods_waybill);
            viewHolder.ll_send_goods_waybill =(LinearLayout) convertView.findViewById(R.id.ll_send_goods_waybill);
            
            viewHolder.et_waybill =(EditText) convertView.findViewById(R.id.et_waybill);
            viewHolder.iv_scanner =(ImageView) convertView.findViewById(R.id.iv_scanner);
            
            viewHolder.tv_waybill =(TextView) convertView.findViewById(R.id.tv_waybill);
            
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag is cleared before the text is reset because clearing et_waybill fires the
        // watchers already attached to it, and with no tag they cannot write an empty waybill into
        // the item this row last showed.
        viewHolder.bt_ensure.setTag(null);
        viewHolder.tv_waybill.setText("");
        viewHolder.et_waybill.setText("");
        if (waitRecieveOrSendInfoBean != null) {
            // 接收到页面需要填写的数据信息
            UserInfoBean userInfoBean = waitRecieveOrSendInfoBean.getUserInfoBean();
            RecieveUserAddressInfoBean recieveUserAddressInfoBean = waitRecieveOrSendInfoBean.getRecieveUserAddressInfoBean();
            String waybill = waitRecieveOrSendInfoBean.getWaybill();
            
            viewHolder.tv_title.setText(waitRecieveOrSendInfoBean.getTitle());
            viewHolder.tv_recieve_username.setText(userInfoBean.getTrueName());
            viewHolder.tv_detail_address.setText(getDetailAddressInfo(recieveUserAddressInfoBean));
            // In receive mode the confirm button later reads the waybill from the read-only text
            // view; in send mode it reads the editable field, so a click sends whatever the user
            // typed.
            if(SUCCESS_APPLY.equals(mType) || PUBLISH_WISH.equals(mType)){
            	viewHolder.bt_ensure.setOnClickListener(new OnClickEvent(waitRecieveOrSendInfoBean, viewHolder.tv_waybill, mType));
            }else{
            	viewHolder.bt_ensure.setOnClickListener(new OnClickEvent(waitRecieveOrSendInfoBean, viewHolder.et_waybill, mType));
            }
            viewHolder.bt_ensure.setVisibility(View.VISIBLE);
            // 收货类型：显示已有的运单号
            if(SUCCESS_APPLY.equals(mType) || PUBLISH_WISH.equals(mType)){
            	// 运单号布局
            	viewHolder.ll_recieve_goods_waybill.setVisibility(View.VISIBLE);
            	viewHolder.ll_send_goods_waybill.setVisibility(View.GONE);
            	
                viewHolder.bt_ensure.setText("确认收货");
                
                // A waybill that is null or only whitespace, such as "  ", disables the button and
                // greys it; otherwise the trimmed value is shown and the button is enabled.
                if (waybill == null || "".equals(waybill.trim())) {
                    viewHolder.tv_waybill.setText("");
                    viewHolder.bt_ensure.setEnabled(false);
                    viewHolder.bt_ensure.setTextColor(mContext.getResources().getColor(R.color.dark_gray2));
                }
                else {
                	viewHolder.tv_waybill.setText(waybill.trim());
                    viewHolder.bt_ensure.setEnabled(true);
                    viewHolder.bt_ensure.setTextColor(mContext.getResources().getColor(R.color.style_color_holiday0));
                }
            }
            // 发货类型：需要填写或扫描运单号
            else {
                // 运单号输入布局
                viewHolder.ll_recieve_goods_waybill.setVisibility(View.GONE);
                viewHolder.ll_send_goods_waybill.setVisibility(View.VISIBLE);
                
                viewHolder.bt_ensure.setText("确认发货");

                // A new scanner listener and a new text watcher are created on every bind, and
                // each watcher looks up its target item through the button's tag at event time.
                viewHolder.iv_scanner.setOnClickListener(new OnScannerClickEvent(viewHolder.et_waybill));
                viewHolder.et_waybill.addTextChangedListener(new OnTextChangeEvent(viewHolder.bt_ensure));
                // This fill runs before the tag is set, so the watchers it triggers only toggle
                // the button and do not write the trimmed value back into the item.
                viewHolder.et_waybill.setText(waybill == null ? "" : waybill.trim());
                // The button's tag names the item that typed text is kept in.
                viewHolder.bt_ensure.setTag(waitRecieveOrSendInfoBean);
                
                if (waybill == null || "".equals(waybill.trim())) {
                    viewHolder.bt_ensure.setEnabled(false);
                    viewHolder.bt_ensure.setTextColor(mContext.getResources().getColor(R.color.dark_gray2));
                }
                else {
                    viewHolder.bt_ensure.setEnabled(true);
                    viewHolder.bt_ensure.setTextColor(mContext.getResources().getColor(R.color.style_color_holiday0));
                }
            }
        }
        else {
            // A null item leaves the texts as they were and shows no confirm button.
            viewHolder.bt_ensure.setVisibility(View.GONE);
        }
        
        // The one-argument listener keeps an empty type, so a row tap always sends code 3 with
        // this item, which may be null.
        convertView.setOnClickListener(new OnClickEvent(waitRecieveOrSendInfoBean));
        return convertView;
    }

    /**
     * Holds the row's child views on the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView  tv_title;
        private TextView  tv_recieve_username;
        private TextView  tv_detail_address;
        private Button    bt_ensure;
        private LinearLayout ll_recieve_goods_waybill;
        private LinearLayout ll_send_goods_waybill;
        private EditText  et_waybill;
        private ImageView iv_scanner;
        private TextView tv_waybill;
    }

    /**
     * Builds the address line as the prefix, then real name and phone, each followed by a
     * full-width comma, then province, city, district and street joined with no separator. For
     * example, a bean with name A, phone 1 and no detail bean gives the prefix followed by "A，1，".
     * A null bean gives only the prefix, and a null field is appended as the text "null".
     */
    private String getDetailAddressInfo(RecieveUserAddressInfoBean recieveUserAddressInfoBean) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("地址信息：");
        if (recieveUserAddressInfoBean != null) {
            DetailAddressBean detailAddressBean = recieveUserAddressInfoBean.getDetailAddressBean();
            stringBuffer.append(recieveUserAddressInfoBean.getRealName()).append("，").append(recieveUserAddressInfoBean.getPhone()).append("，");
            if (detailAddressBean != null) {
                stringBuffer.append(detailAddressBean.getProvinceName()).append(detailAddressBean.getCityName()).
                             append(detailAddressBean.getDistrictName()).append(detailAddressBean.getDetialAddr());                
            }
        }
        
        return stringBuffer.toString();
    }
    
    /**
     * One instance per button or row; the three-argument form ties an item to the view its waybill
     * is read from, and the one-argument form leaves the type empty for whole-row taps.
     */
    private class OnClickEvent implements View.OnClickListener {

        private WaitRecieveOrSendInfoBean waitRecieveOrSendInfoBean;
        // 类型：APPRECEIVE、WISHRECEIVE、SENDTOAPP、SENDTOWISH，点击整个条目时为空
        private String type = "";
        private View v_waybill;

        public OnClickEvent(WaitRecieveOrSendInfoBean waitRecieveOrSendInfoBean) {
            this.waitRecieveOrSendInfoBean = waitRecieveOrSendInfoBean;
        }

        public OnClickEvent(WaitRecieveOrSendInfoBean waitRecieveOrSendInfoBean, View v_waybill, String type) {
            this.waitRecieveOrSendInfoBean = waitRecieveOrSendInfoBean;
            this.type = type;
            this.v_waybill = v_waybill;
        }

        @Override
        public void onClick(View v) {
            // Takes a pooled Message from the handler so it is sent back to that same handler.
            Message msg = mHandler.obtainMessage();
            // 申请相关：收货或发货
            if(SUCCESS_APPLY.equals(type) || SUCCESS_SHARE.equals(type)){
            	String waybill = "";
            	if(SUCCESS_APPLY.equals(type)){
            		waybill = ((TextView)v_waybill).getText().toString();
            		waitRecieveOrSendInfoBean.setWaybill(waybill);
            	}else{
            		waybill = ((TextView)v_waybill).getText().toString();
            		waitRecieveOrSendInfoBean.setWaybill(waybill);
            	}
            	msg.what = 1;
            }
            // 愿望相关：收货或发货
            else if(PUBLISH_WISH.equals(type) || HELP_WISH.equals(type)){
            	String waybill = "";
            	if(PUBLISH_WISH.equals(type)){
            		waybill = ((TextView)v_waybill).getText().toString();
            		waitRecieveOrSendInfoBean.setWaybill(waybill);
            	}else{
            		waybill = ((TextView)v_waybill).getText().toString();
            		waitRecieveOrSendInfoBean.setWaybill(waybill);
            	}	
                msg.what = 2;
            }
            // 其他（如点击整个条目）
            else {
                msg.what = 3;
            }
            // The item, not the waybill text, goes to the handler, which reads the waybill from
            // the item.
            msg.obj = waitRecieveOrSendInfoBean;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Sends code 4 with the EditText itself as the message object, so the handler gets the field
     * belonging to the tapped row.
     */
    private class OnScannerClickEvent implements View.OnClickListener {

        private EditText et_waybill;

        public OnScannerClickEvent(EditText et_waybill) {
            this.et_waybill = et_waybill;
        }

        @Override
        public void onClick(View v) {
            Message msg = mHandler.obtainMessage();
            msg.what = 4;
            msg.obj = et_waybill;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Watches one row's waybill field and enables that row's confirm button only while the text
     * has non-whitespace content.
     */
    private class OnTextChangeEvent implements TextWatcher {

        private Button bt_ensure;

        public OnTextChangeEvent(Button bt_ensure) {
            this.bt_ensure = bt_ensure;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The target item comes from the button's tag at event time, so after a row is
            // recycled, typing updates the item the row now shows; the stored waybill is the raw
            // text, not trimmed.
            Object item = bt_ensure.getTag();
            if (item instanceof WaitRecieveOrSendInfoBean) {
                ((WaitRecieveOrSendInfoBean) item).setWaybill(charSequence.toString());
            }
            // Only the trimmed text decides the button state; for example "  " disables it, while
            // " 12 " enables it and is stored as " 12 ".
            String str = charSequence.toString().trim();
            if (str.length() > 0) {
                bt_ensure.setEnabled(true);
                bt_ensure.setTextColor(mContext.getResources().getColor(R.color.style_color_holiday0));
            }
            else {
                bt_ensure.setEnabled(false);
                bt_ensure.setTextColor(mContext.getResources().getColor(R.color.dark_gray2));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

}
