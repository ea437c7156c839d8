/*
 * Lets the user pick a province, city and district from the local TM_ADDRESS table through chained
 * list dialogs, optionally type a street line, and returns the result as a DetailAddressBean under
 * FLAG_ADDR. In onCreate, intent extras and the database are read first, then views are wired,
 * then the cached receive-address list is loaded and posted to mHandler. mHandler shows that list
 * as a history section the user can tap to refill every field. All picks, history taps and submit
 * read and write the one shared mDetailAddress. Helpers for a detail_addr_data table store
 * serialized beans under a key built from their ids and street text.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ChooseHistAddrAdapter;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.util.ChangeViewTextWatcher;
import com.sf.sfshare.util.ETextFocusChangeListener;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择地址页面
 */
public class ChooseAddrActivity extends BaseActivity {

    /**
     * Only made visible once an address has been picked or filled from history; its click
     * validates mDetailAddress and returns it to the caller.
     */
    private Button mSubmitBtn;
    private ImageButton delDetailAddrBtn;
    private String mTitle;
    /**
     * Filled by readReciveAddressCacheData on the UI thread, or by readCacheAddrData on a worker
     * thread; the adapter and the delete callback both index into this same list.
     */
    private ArrayList<DetailAddressBean> mHistAddrDataList;
    /**
     * The address being built and the one finally returned; province, city and district picks and
     * history taps all change this object or replace it.
     */
    private DetailAddressBean mDetailAddress;
    /**
     * Set in onDestroy so the background cache read stops its loop and does not post a result to a
     * closed screen.
     */
    private boolean mIsFinish;
    
    /**
     * Upper bound on rows that readCacheAddrData turns into history entries.
     */
    private final int COUNT_CACHE_ADDR = 10;    //缓存个数
    
    private final int LOAD_CACHE_ADDR_OK = 1;    //读取缓存地址成功
    
    private ArrayList<ReceiveAddressBean> receiveAddressBeanList;
    
    /**
     * Created during field initialization on the UI thread, so handleMessage runs there and may
     * touch views; history loaders on any thread post LOAD_CACHE_ADDR_OK here to show the list.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case LOAD_CACHE_ADDR_OK:
                    showHistAddrData();
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * Order matters: mDetailAddress is replaced by the default address after the cache message is
     * posted, and that message is handled only after onCreate returns, so showHistAddrData fills
     * the views with the default address.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.choose_addr_layout);
        initData();
        initViews();
        
        mCacheHandler = new DataCacheHandler(this);
        
        readReciveAddressCacheData();
        mDetailAddress = getDefaultReceiveAddress();
    }

    /**
     * Reads the title and the address level from the intent and opens the writable database used
     * by every query in this screen.
     */
    private void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("flagTitle");
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.recipAddrTitle);
        }
        // ADDR_LEVEL_ALL is passed as the fallback value for the level extra. These levels run 2
        // to 5 and are a different scale from the table's ADDR_LEVEL column (1 province, 2 city, 3
        // district).
        mChooseAddrLevel = ServiceUtil.safeParseInt(
                intent.getStringExtra(FLAG_CHOOSEADDR_LEVEL),
                ChooseAddrActivity.ADDR_LEVEL_ALL);
        
        mIsFinish = false;
        // Starts empty so submit and the pickers have an object to write into before any choice is
        // made.
        mDetailAddress = new DetailAddressBean();
        mSqLiteDatabase = MySQLiteHelper.getInstance(this).getWritableDatabase();
        
    }

    private void initViews() {
        initTitleStr();
        initChooseAddrViews();
        initSubmitViews();
        
        // The hint defaults to shown; the hint layout is hidden only when the caller passes false
        // explicitly.
        if(getIntent().getBooleanExtra(FLAG_CHOOSEADDR_HINT, true)){
        }else{
            findViewById(R.id.chooseAddrHintLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the detail_addr_data history off the UI thread; the result reaches the UI through
     * mHandler.
     */
    private void loadHistAddrData() {
        new Thread() {
            public void run() {
                readCacheAddrData();
            }
        }.start();
    }

    public TextView mChoiceProvinceView;
    public TextView mChoiceCityView;
    public TextView mChoiceAreaView;
    public EditText mDetialAddrView;
    public static final String FLAG_ADDR = "addrInfo";
    public static final String FLAG_CHOOSEADDR_LEVEL = "chooseAddrLevel";
    public static final String FLAG_CHOOSEADDR_HINT = "chooseAddrHint";
    public static final int ADDR_LEVEL_PROV = 2;    //省值
    public static final int ADDR_LEVEL_CITY = 3;    //市值
    public static final int ADDR_LEVEL_AREA = 4;    //地区值
    public static final int ADDR_LEVEL_ALL = 5;     //所有值
    private int mChooseAddrLevel;   //地址级别
    private DataCacheHandler mCacheHandler;
    
    /**
     * Hides fields by level. For example, level 3 (ADDR_LEVEL_CITY) is below ADDR_LEVEL_AREA, so
     * the district picker is hidden, and below ADDR_LEVEL_ALL, so the street box and its clear
     * button are hidden. Only level 5 shows everything.
     */
    private void initChooseAddrViews() {
        mChoiceProvinceView = (TextView) findViewById(R.id.province_choice);
        mChoiceProvinceView.setOnClickListener(mOwnAddrClickListener);
        mChoiceCityView = (TextView) findViewById(R.id.city_choice);
        mChoiceCityView.setOnClickListener(mOwnAddrClickListener);
        mChoiceAreaView = (TextView) findViewById(R.id.area_choice);
        mChoiceAreaView.setOnClickListener(mOwnAddrClickListener);
        delDetailAddrBtn = (ImageButton) findViewById(R.id.delDetailAddrBtn);
        delDetailAddrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text lets the attached text watcher react to the box becoming
                // empty.
                mDetialAddrView.setText(null);
            }
        });
        
        if(mChooseAddrLevel >= ADDR_LEVEL_AREA){
        }else{
            mChoiceAreaView.setVisibility(View.GONE);
        }
        
        mDetialAddrView = (EditText) findViewById(R.id.edit_address);
        if(mChooseAddrLevel >= ADDR_LEVEL_ALL){
            // The watcher and focus listener both receive the clear button so they can change it
            // as the text or focus changes.
            mDetialAddrView.addTextChangedListener(new ChangeViewTextWatcher(delDetailAddrBtn));
            mDetialAddrView.setOnFocusChangeListener(new ETextFocusChangeListener(delDetailAddrBtn));
        }else{
            mDetialAddrView.setVisibility(View.GONE);
            delDetailAddrBtn.setVisibility(View.GONE);
        }
    }

    private void initSubmitViews() {
        mSubmitBtn = (Button) findViewById(R.id.right3_btn);
        mSubmitBtn.setBackgroundResource(R.drawable.publish_submitbtn_bg);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The street text is copied into the bean even when the box is hidden, so a hidden
                // box contributes its empty text.
                mDetailAddress.setAddress(mDetialAddrView.getText().toString());
                // Province and city ids are required at every level; district is never checked
                // here.
                if(!(TextUtils.isEmpty(mDetailAddress.getProvinceId())
                        || TextUtils.isEmpty(mDetailAddress.getCityId()))){
                } else {
                    CommUtil.showToast(getApplicationContext(), getString(R.string.choice_addr_hint));
                    return;
                }
                // A street line is required only when the caller asked for level 5.
                if(mChooseAddrLevel >= ADDR_LEVEL_ALL 
                        && TextUtils.isEmpty(mDetailAddress.getAddress())){
                    CommUtil.showToast(getApplicationContext(), getString(R.string.input_detailaddr_hint));
                    return;
                }
                // Passes the street box to the helper so the soft keyboard can be hidden before
                // the screen closes.
                ServiceUtil.hintSoftInput(ChooseAddrActivity.this, mDetialAddrView);
                
                Intent intent = new Intent();
                intent.putExtra(FLAG_ADDR, mDetailAddress);
                setResult(RESULT_OK, intent);
                ChooseAddrActivity.this.finish();
            }
        });
    }

    @Override
    protected String getBaseTitleStr() {
        return mTitle;
    }
    
    private void showHistAddrData() {
        // Made visible here and hidden again by the delete callback once the last entry is
        // removed.
        final View histAddrLayout = findViewById(R.id.histAddrLayout);
        histAddrLayout.setVisibility(View.VISIBLE);
        CustomListView histAddrDataView = (CustomListView) findViewById(R.id.showAddr_lv);
        histAddrDataView.setNeedCalcuH(true);
        final ChooseHistAddrAdapter chooseHistAddrAdapter = new ChooseHistAddrAdapter(
                this, mHistAddrDataList, mChooseAddrLevel);
        histAddrDataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Log.v("txl", "ChooseAddrActivity ... showHistAddrData()-->onItemClick() position="+position);
                // List positions count header views, so they are subtracted to get an index into
                // mHistAddrDataList. For example, with one header a tap at position 3 selects
                // index 2.
                position -= histAddrDataView.getHeaderViewsCount();
                chooseHistAddrAdapter.setChoosedIndex(position);
                // The history bean itself becomes the working address, so later picker changes
                // edit that list entry in place.
                mDetailAddress = mHistAddrDataList.get(position);   //替换成选择地址
                changeDetialAddr();
            }
        });
        chooseHistAddrAdapter.setDelHisAddrListener(new ChooseHistAddrAdapter.DelHisAddrListener() {
            @Override
            public void delAddr(int position) {
                // Removes the entry from the in-memory list first, gives the adapter the shortened
                // list, then deletes the matching detail_addr_data row by its composite key.
                DetailAddressBean delAddressBean = mHistAddrDataList.remove(position);
                chooseHistAddrAdapter.setDataList(position, mHistAddrDataList);
                delHistAddrData(delAddressBean);
                
                if(mHistAddrDataList.isEmpty()){    //如果做完删除，历史地址已经没有字段，则视图隐藏
                    histAddrLayout.setVisibility(View.GONE);
                }
            }
        });
        histAddrDataView.setAdapter(chooseHistAddrAdapter);
        // Pushes the current mDetailAddress, at first the default receive address, into the
        // fields.
        changeDetialAddr();
    }

    /**
     * Copies every part of mDetailAddress into its view and places the cursor after the street
     * text; does nothing when the bean is null.
     */
    private void changeDetialAddr() {
        if (mDetailAddress != null) {
            mChoiceProvinceView.setText(mDetailAddress.getProvinceName());
            mChoiceCityView.setText(mDetailAddress.getCityName());
            mChoiceAreaView.setText(mDetailAddress.getDistrictName());
            String address = mDetailAddress.getAddress();
            mDetialAddrView.setText(address);
            if(!TextUtils.isEmpty(address)){
                mDetialAddrView.setSelection(address.length());
            }
            
            mSubmitBtn.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Offers all level-1 rows (provinces); when there are none, no dialog appears.
     */
    public void doProvinceChoice(){
        province_cursor = SQLUtil.query(
                mSqLiteDatabase, this, "TM_ADDRESS",
                SQLUtil.addrcolumns, "ADDR_LEVEL=1");
        if (province_cursor.getCount() > 0) {
            province_Adapter = new MyCursorAdapter(this, province_cursor);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.province_hint))
                    .setIcon(android.R.drawable.ic_menu_more).setAdapter(
                            province_Adapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The adapter returns its cursor moved to the tapped row, so
                                    // names and codes are read from that row.
                                    Cursor addr_cursor = (Cursor) province_Adapter
                                            .getItem(which);
                                    Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
                                    String provinceStr = addr_cursor
                                            .getString(addr_cursor.getColumnIndex("ADDR_NAME"));
                                    mChoiceProvinceView.setText(provinceStr);
                                    String province_code = addr_cursor
                                            .getString(addr_cursor.getColumnIndex("ADDR_CODE"));
                                    mDetailAddress.setProvinceName(provinceStr);
                                    mDetailAddress.setProvinceId(province_code);
                                    // Picking a province auto-selects its first city and that
                                    // city's first district, so the bean never keeps a city from
                                    // another province. For example, a province with code P loads
                                    // rows where ADDR_LEVEL=2 and PARENT_CODE='P'.
                                    city_cursor = SQLUtil.query(
                                            mSqLiteDatabase,
                                            getApplicationContext(),
                                            "TM_ADDRESS",
                                            SQLUtil.addrcolumns,
                                            "ADDR_LEVEL=2 and PARENT_CODE='"
                                                    + province_code
                                                    + "'");
                                    // A province pick alone makes submit visible, but submit still
                                    // rejects the address until a city id is set.
                                    mSubmitBtn.setVisibility(View.VISIBLE);
                                    if (city_cursor.getCount() > 0) {
                                        city_cursor.moveToFirst();
                                        String cityName = city_cursor
                                                .getString(city_cursor.getColumnIndex("ADDR_NAME"));
                                        mChoiceCityView.setText(cityName);
                                        String city_code = city_cursor
                                                .getString(city_cursor.getColumnIndex("ADDR_CODE"));
                                        mDetailAddress.setCityName(cityName);
                                        mDetailAddress.setCityId(city_code);
                                        area_cursor = SQLUtil
                                                .query(mSqLiteDatabase,
                                                        getApplicationContext(),
                                                        "TM_ADDRESS",
                                                        SQLUtil.addrcolumns,
                                                        "ADDR_LEVEL=3 and PARENT_CODE='"
                                                                + city_code
                                                                + "'");
                                        if (area_cursor.getCount() > 0) {
                                            area_cursor.moveToFirst();
                                            String areaName = area_cursor
                                                    .getString(area_cursor.getColumnIndex("ADDR_NAME"));
                                            mChoiceAreaView.setText(areaName);
                                            String area_code = area_cursor
                                                    .getString(area_cursor.getColumnIndex("ADDR_CODE"));
                                            mDetailAddress.setDistrictName(areaName);
                                            mDetailAddress.setDistrictId(area_code);
                                        } else {
                                            mChoiceAreaView.setText(getResources().getString(R.string.area));
                                            mDetailAddress.clearDistrict();
                                        }
                                    } else {
                                        // The province has no cities, so city and district both
                                        // revert to placeholders and are cleared in the bean;
                                        // submit will then ask for a city.
                                        mChoiceCityView
                                                .setText(getResources()
                                                        .getString(
                                                                R.string.city));
                                        mChoiceAreaView
                                                .setText(getResources()
                                                        .getString(
                                                                R.string.area));
                                        mDetailAddress.clearCity();
                                        mDetailAddress.clearDistrict();
                                    }     
                                }
                            });
            builder.show();
        }      
    }
    
    /**
     * Lists cities under the current province, or every city when no province id is set yet;
     * choosing one also auto-selects its first district.
     */
    public void doCityChoice(){
            String province_code = mDetailAddress.getProvinceId();
            android.util.Log.v("txl", "ChooseAddrActivity ... doCityChoice() provinceCode="+province_code);
            if(province_code != null){
                city_cursor = SQLUtil.query(mSqLiteDatabase,
                        this,
                        "TM_ADDRESS", SQLUtil.addrcolumns,
                        "ADDR_LEVEL=2 and PARENT_CODE='"+province_code+"'");
            }else{
                city_cursor = SQLUtil.query(mSqLiteDatabase,
                        this,
                        "TM_ADDRESS", SQLUtil.addrcolumns,
                        "ADDR_LEVEL=2");
            }
            // No matching cities means no dialog and no change to the bean.
            if(city_cursor.getCount()>0){
                city_Adapter = new MyCursorAdapter(this, city_cursor);
                Dialog city_dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.city_hint))
                    .setIcon(android.R.drawable.ic_menu_more).setAdapter(city_Adapter,
                            new DialogInterface.OnClickListener()
                            {
                                @Override    
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Cursor addr_cursor = (Cursor)city_Adapter.getItem(which);
                                    Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
                                    String cityName = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME"));
                                    mChoiceCityView.setText(cityName);
                                    String city_code = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
                                    mDetailAddress.setCityName(cityName);
                                    mDetailAddress.setCityId(city_code);

                                    // Keeps the district consistent with the newly chosen city by
                                    // taking the first level-3 row under it.
                                    area_cursor = SQLUtil.query(mSqLiteDatabase,
                                            getApplicationContext(),
                                            "TM_ADDRESS", SQLUtil.addrcolumns,
                                            "ADDR_LEVEL=3 and PARENT_CODE='"+city_code+"'");
                                    if(area_cursor.getCount()>0){
                                        area_cursor.moveToFirst();
                                        String areaName = area_cursor.getString(area_cursor.getColumnIndex("ADDR_NAME"));
                                        mChoiceAreaView.setText(areaName);
                                        String area_code = area_cursor.getString(area_cursor.getColumnIndex("ADDR_CODE"));
                                        mDetailAddress.setDistrictName(areaName);
                                        mDetailAddress.setDistrictId(area_code);
                                    } else {
                                        mChoiceAreaView.setText(getResources().getString(R.string.area));
                                        mDetailAddress.clearDistrict();
                                    }     
                                }
                            }).create();
                city_dialog.show();
            }       
    }
    
    /**
     * Lists districts of the current city, or every district when no city id is set; a pick sets
     * only the district and leaves province and city as they are.
     */
    public void doAreaChoice(){
        String city_code = mDetailAddress.getCityId();
        if(city_code != null){
            area_cursor = SQLUtil.query(mSqLiteDatabase,
                    this,
                    "TM_ADDRESS", SQLUtil.addrcolumns,
                    "ADDR_LEVEL=3 and PARENT_CODE='"+city_code+"'");
        }else{
            area_cursor = SQLUtil.query(mSqLiteDatabase,
                    this,
                    "TM_ADDRESS", SQLUtil.addrcolumns,
                    "ADDR_LEVEL=3");
        }
        if(area_cursor.getCount()>0){
            area_Adapter = new MyCursorAdapter(this, area_cursor);
            Dialog city_dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.area_hint))
                .setIcon(android.R.drawable.ic_menu_more).setAdapter(area_Adapter,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Cursor addr_cursor = (Cursor)area_Adapter.getItem(which);
                                Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
                                String areaName = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME"));
                                mChoiceAreaView.setText(areaName);
                                String area_code = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
                                mDetailAddress.setDistrictId(area_code);
                                mDetailAddress.setDistrictName(areaName);
                            }
                        }).create();
            city_dialog.show();
        }
    }
    
    /**
     * One listener shared by the three picker views, dispatching on view id.
     */
    private View.OnClickListener mOwnAddrClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.province_choice:              //省份处理
                    doProvinceChoice();
                    break;
                case R.id.city_choice:                  //城市处理
                    doCityChoice();
                    break;
                case R.id.area_choice:                  //地区处理
                    doAreaChoice();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opened in initData and closed and nulled in onDestroy; every query and write in this screen
     * goes through it.
     */
    public SQLiteDatabase mSqLiteDatabase;
    /**
     * Each picker call replaces its cursor field with a fresh query result, and the dialog
     * adapters read from these cursors.
     */
    public Cursor province_cursor;
    public Cursor city_cursor; 
    public Cursor area_cursor; 
    
    /**
     * Each is reassigned whenever its dialog is built, and the dialog's click handler reads the
     * field, so it uses the adapter that was assigned last.
     */
    public static MyCursorAdapter province_Adapter;
    public static MyCursorAdapter city_Adapter;
    public static MyCursorAdapter area_Adapter;
  
    /**
     * Renders each TM_ADDRESS row as one addr_item view showing its ADDR_NAME column.
     */
    private class MyCursorAdapter extends CursorAdapter{
        public MyCursorAdapter(Context context, Cursor c)
        {
            super(context, c);
        }
        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            TextView text = (TextView)view.findViewById(R.id.addr_text);
            text.setText(cursor.getString(cursor.getColumnIndex("ADDR_NAME")));
        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            // Rows are inflated without a parent; bindView fills them in afterwards.
            return LayoutInflater.from(context).inflate(R.layout.addr_item, null);
        }
    }

    /**
     * 读取缓存地址
     */
    private void readCacheAddrData() {
        // Runs on a worker thread. Rows are read newest first, by the time column, and at most
        // COUNT_CACHE_ADDR are deserialized. For example, 25 stored rows give the 10 most recent.
        Cursor cursor = null;
        try {
            cursor = mSqLiteDatabase.query(
                    "detail_addr_data", null, null, null,
                    null, null, "time DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int addrMaxNum = Math.min(COUNT_CACHE_ADDR, cursor.getCount());
                // The list is assigned before the loop, so if a later blob fails to deserialize,
                // the entries read so far stay in the list and may still be shown.
                mHistAddrDataList = new ArrayList<DetailAddressBean>(addrMaxNum);
                int contentIndex = cursor.getColumnIndex("addr_data");
                int position = 1;
                // Also stops when mIsFinish turns true, so a destroyed screen ends the read early.
                while (!cursor.isAfterLast() && !mIsFinish && position <= addrMaxNum) {
                    mHistAddrDataList.add((DetailAddressBean) SQLUtil.deserializeObject(cursor.getBlob(contentIndex)));
                    position++;
                    cursor.moveToNext();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Posts only when the screen is alive and at least one entry was read; an empty table
        // shows no history section.
        if(!mIsFinish && mHistAddrDataList != null && mHistAddrDataList.size()>0){
            mHandler.sendEmptyMessage(LOAD_CACHE_ADDR_OK);
        }
    }
    
    /**
     * 判断地址是否已经保持
     * @param detailAddressBean
     * @return
     */
    private boolean isAddrHaveSaved(DetailAddressBean detailAddressBean) {
        // A null or empty bean counts as already saved, so a caller checking this before inserting
        // skips it.
        if(detailAddressBean == null || detailAddressBean.isEmpty()){
            return true;
        }
        Cursor cursor = null;
        try {
            StringBuffer selectionBuffer = new StringBuffer();
            selectionBuffer.append("key_str");
            selectionBuffer.append("=?");
            
            // Matches on the composite key from getDetialDataCacheKey, so the same ids with
            // different street text count as a different address.
            cursor = mSqLiteDatabase.query("detail_addr_data", null,
                    selectionBuffer.toString(), new String[] { getDetialDataCacheKey(detailAddressBean) },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 更新详细地址
     * @param detailAddressBean
     * @return
     */
    private int updateAddrData(DetailAddressBean detailAddressBean){
        try {
            StringBuffer selectionBuffer = new StringBuffer();
            selectionBuffer.append("key_str");
            selectionBuffer.append("=?");
            
            // Rewrites the blob, key and timestamp of rows with this key, which also moves them to
            // the front of the time-ordered history. Returns the number of rows changed, or -1 if
            // the update throws.
            return mSqLiteDatabase.update("detail_addr_data",
                    getAddrDataValues(detailAddressBean), selectionBuffer.toString(),
                    new String[] { String.valueOf(getDetialDataCacheKey(detailAddressBean)) });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
    
    /**
     * Returns -1 for a null or empty bean without touching the table; otherwise returns how many
     * rows matched the composite key and were deleted.
     */
    private int delHistAddrData(DetailAddressBean detailAddressBean){
        int delNum = -1;
        if(detailAddressBean == null || detailAddressBean.isEmpty()){
            return delNum;
        }
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("key_str");
        selectionBuffer.append("=?");
        delNum = mSqLiteDatabase.delete("detail_addr_data",
                selectionBuffer.toString(), new String[] { getDetialDataCacheKey(detailAddressBean) });
        return delNum;
    }

    /**
     * 地址缓存的主键
     * @param detailAddressBean
     * @return
     */
    private String getDetialDataCacheKey(DetailAddressBean detailAddressBean){
        // Returns null for an empty bean, and each caller above returns early for that case first.
        if(detailAddressBean == null || detailAddressBean.isEmpty()){
            return null;
        }
        //主键由 provId_cityId_distId_Address 组成
        StringBuffer cacheKeyBuffer = new StringBuffer();
        // StringBuffer appends a null id as the text "null". For example, province "A", city "B",
        // no district and street "x" give the key "A_B_null_x", so a missing district still yields
        // a stable key.
        cacheKeyBuffer.append(detailAddressBean.getProvinceId());
        cacheKeyBuffer.append("_");
        cacheKeyBuffer.append(detailAddressBean.getCityId());
        cacheKeyBuffer.append("_");
        cacheKeyBuffer.append(detailAddressBean.getDistrictId());
        cacheKeyBuffer.append("_");
        cacheKeyBuffer.append(detailAddressBean.getAddress());
        return cacheKeyBuffer.toString();
    }
    
    private ContentValues getAddrDataValues(
            DetailAddressBean detailAddressBean) {
        // Serialization comes first. If it throws, the key and time are never put, and the
        // returned values are empty.
        ContentValues contentValues = new ContentValues();
        try {
            contentValues
                    .put("addr_data",
                            SQLUtil.serializeObject(detailAddressBean));
            contentValues.put("key_str",
                    getDetialDataCacheKey(detailAddressBean));
            // Millisecond timestamp that readCacheAddrData sorts on, newest first.
            contentValues.put("time", System.currentTimeMillis());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Signals the background reader to stop and not post, and drops any load message already
        // queued so showHistAddrData cannot run on a destroyed screen.
        mIsFinish = true;
        mHandler.removeMessages(LOAD_CACHE_ADDR_OK);

        // Keeps the typed street text on the bean at teardown.
        mDetailAddress.setAddress(mDetialAddrView.getText().toString());
        if (mSqLiteDatabase != null) {
            mSqLiteDatabase.close();
            mSqLiteDatabase = null;
        }
    }
    
    /**
     * Picks the receive address whose flag is set; if several are flagged, the last one in the
     * list wins. With no list or no flagged item it returns a new empty bean.
     */
    private DetailAddressBean getDefaultReceiveAddress(){
        DetailAddressBean result = new DetailAddressBean();
        if(receiveAddressBeanList != null && receiveAddressBeanList.size()>0){
            for(ReceiveAddressBean item : receiveAddressBeanList){
                if(item != null && item.isFlag()){
                    result = item.getDetailAddress();
                }
            }
            
        }
        return result;
    }
    
    /**
     * Builds the history list from the cached receive-address list, skipping null items. It posts
     * the load message even when that list is empty, which makes the history section visible with
     * no rows.
     */
    private void readReciveAddressCacheData(){
        DataCacheHandler.CacheDataInfo receiveAddrInfo = mCacheHandler.
                getCacheData(DataCacheHandler.ActivityTagID.receiveAddressList_Id);
        
        receiveAddressBeanList = ((ArrayList<ReceiveAddressBean>) receiveAddrInfo.getDataObj());
        ArrayList<DetailAddressBean> detailAddressBeanList = new ArrayList<DetailAddressBean>();
        if(receiveAddressBeanList != null && receiveAddressBeanList.size()>0){
            for(ReceiveAddressBean item : receiveAddressBeanList){
                if(item != null){
                    detailAddressBeanList.add(item.getDetailAddress());
                }
            }
            
        }
        mHistAddrDataList = detailAddressBeanList;
        mHandler.sendEmptyMessage(LOAD_CACHE_ADDR_OK);
        
    }
    
}
