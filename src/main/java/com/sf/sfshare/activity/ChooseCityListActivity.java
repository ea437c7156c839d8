/*
 * Lists the cities (address rows at level 2) under the province code passed in the intent, read
 * from the local TM_ADDRESS table, and hands the tapped city back to the caller. initDatas must
 * run before initViews because the adapter is built over the cursor that initDatas opens. A tap
 * builds a DetailAddressBean holding both the province and the city, returns it under
 * ChooseShareByAreaActivity.FLAG_CITY with RESULT_OK, and closes the screen. The cursor and
 * database are closed in onDestroy.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ChooseAreaCursorAdapter;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;

public class ChooseCityListActivity extends BaseActivity {
    /** 省份名称  */
    public static final String FLAG_PROVINCE_NAME="provinceName";
    /** 省份Code  */
    public static final String FLAG_PRINVECE_CODE="provinceCode";
    
    /**
     * Province name and code come from the caller's extras; the name doubles as the screen title.
     */
    private String mProvinceName;
    private String mProvinceCode;
    
    private CustomListView mAddrListView;
    
    private ChooseAreaCursorAdapter mChooseAreaCursorAdapter;
    
    private Cursor mCityCursor;
    private SQLiteDatabase mSqLiteDatabase;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_share_city);
        
        initDatas();
        initViews();
    }
    
    private void initDatas(){
        Intent intent=getIntent();
        mProvinceName=intent.getStringExtra(FLAG_PROVINCE_NAME);
        mProvinceCode=intent.getStringExtra(FLAG_PRINVECE_CODE);
        mSqLiteDatabase=MySQLiteHelper.getInstance(this).getWritableDatabase();
        // The province code is quoted by sqlEscapeString, so a code containing quotes cannot break
        // the WHERE clause. If the extra is missing, String.valueOf turns null into the text
        // "null", and the query then matches nothing useful.
        mCityCursor=SQLUtil.query(mSqLiteDatabase, getApplicationContext(), "TM_ADDRESS",
                SQLUtil.addrcolumns,"ADDR_LEVEL=2 and PARENT_CODE="+DatabaseUtils.sqlEscapeString(String.valueOf(mProvinceCode)));
    }
    
    private void initViews(){
        initTitleStr();
        mAddrListView=(CustomListView)findViewById(R.id.cityListView);
        mChooseAreaCursorAdapter=new ChooseAreaCursorAdapter(getApplicationContext(),mCityCursor);
        mAddrListView.setAdapter(mChooseAreaCursorAdapter);
        mAddrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                DetailAddressBean cityAddress=new DetailAddressBean();
                cityAddress.setProvinceId(mProvinceCode);
                cityAddress.setProvinceName(mProvinceName);
                // List positions include header rows, so they are shifted first. For example, with
                // one header, tapping list position 3 reads data row 2 of the cursor.
                Cursor addr_cursor=(Cursor)mChooseAreaCursorAdapter.getItem(position - mAddrListView.getHeaderViewsCount());
                String cityName = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME"));
                String cityCode = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
                cityAddress.setCityId(cityCode);
                cityAddress.setCityName(cityName);
                
                Intent intent=new Intent();
                intent.putExtra(ChooseShareByAreaActivity.FLAG_CITY, cityAddress);
                setResult(RESULT_OK,intent);
                finish();//此处一定要调用finish()方法
            }
        });
    }

    @Override
    protected String getBaseTitleStr() {
        // getBaseTitleStr is used by initTitleStr, so the title is the province name read in
        // initDatas.
        return mProvinceName;
    }

  
    @Override
    protected void onDestroy() {
        // The cursor is closed before the database it was read from.
        if(mCityCursor!=null){
            mCityCursor.close();
            mCityCursor=null;
        }
        if(mSqLiteDatabase!=null){
            mSqLiteDatabase.close();
            mSqLiteDatabase=null;
        }
        
        super.onDestroy();
    }

    
    
}
