/*
 * Lets the user choose the city that shares are limited to, or no limit at all. The options are a
 * "no limit" entry, hot cities built from two resource arrays, provinces from the local TM_ADDRESS
 * table that lead on to ChooseCityListActivity, a search that opens ChooseCityFromAllActivity, and
 * a "more cities" entry that opens ChooseAddrActivity. The city chosen before arrives under
 * FLAG_CITY and decides which option starts highlighted. Every pick, whether direct or returned by
 * a child screen under CODE_CHOOSE_CITY, ends in goBack. goBack saves the choice through AppConfig
 * and returns it with RESULT_OK.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.sf.client.fmk.view.ChooseAddrView;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ChooseAreaCursorAdapter;
import com.sf.sfshare.adapter.HotCityAdatper;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;

import java.util.ArrayList;

/**
 * 选择捐赠时的本地地址
 */

public class ChooseShareByAreaActivity extends BaseActivity {
    /** 城市 字符串  */
    public static final String FLAG_CITY = "addrInfo";

    /**
     * All three child screens share this request code; each returns its pick under the key
     * "addrInfo", which is FLAG_CITY.
     */
    private final int CODE_CHOOSE_CITY = 10;
    private ChooseAddrView mAllAddrView;
    private ChooseAddrView mOtherAddrView;

    private CustomListView mHotAddrListView;
    private CustomListView mOtherAddrListView;

    /**
     * Built from resources in initDatas; it must exist before initViews, which searches it for the
     * current city.
     */
    private ArrayList<DetailAddressBean> mHotAddrDataList;

    private HotCityAdatper mHotCityAdatper;
    private ChooseAreaCursorAdapter mProvinceAdapter;
    private Cursor mProvinceCursor;
    private SQLiteDatabase mSqLiteDatabase;
    /**
     * The previously chosen city, or null when shares are not limited to a city.
     */
    private DetailAddressBean mCityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_share_area);

        initDatas();
        initViews();
    }

    private void initDatas() {

        mCityBean = (DetailAddressBean) getIntent().getSerializableExtra(
                FLAG_CITY);

        mHotAddrDataList = getHotAddrDatas();
        mSqLiteDatabase = MySQLiteHelper.getInstance(this).getWritableDatabase();

    }

    private void initViews() {
        initTitle();
        
        //城市查询
        View searchCityView=findViewById(R.id.searchCityView);
        searchCityView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),ChooseCityFromAllActivity.class);
                startActivityForResult(intent, CODE_CHOOSE_CITY);
            }
        });

        mAllAddrView = (ChooseAddrView) findViewById(R.id.allAddrView);
        mAllAddrView.setTitle(R.string.noLimitArea);

        // A null current city means "no limit" is the active choice.
        if (mCityBean == null) {
            mAllAddrView.setChoosed(true);
        } else {
            mAllAddrView.setChoosed(false);
        }
        mAllAddrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing no limit clears the hot city highlight (-1) and returns with no city
                // extra at all.
                mAllAddrView.setChoosed(true);
                mHotCityAdatper.setSelectIndex(-1);
                goBack(null);
            }
        });

        mOtherAddrView = (ChooseAddrView) findViewById(R.id.otherAddrView);
        // contains depends on DetailAddressBean's equals. A current city that is not among the hot
        // cities is shown by name on this entry instead.
        if (mCityBean == null || mHotAddrDataList.contains(mCityBean)) {
            mOtherAddrView.setChoosed(false);
            mOtherAddrView.setTitle(R.string.moreCity);
        } else {
            mOtherAddrView.setChoosed(true);
            mOtherAddrView.setTitle(mCityBean.getCityName());
        }
        mOtherAddrView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        ChooseAddrActivity.class);
                intent.putExtra("flagTitle",
                        getString(R.string.chooseCity));
                // Asks ChooseAddrActivity for address level 3 with its hint turned off; its result
                // comes back in onActivityResult.
                intent.putExtra("chooseAddrLevel",
                        String.valueOf(3));
                intent.putExtra("chooseAddrHint", false);
                startActivityForResult(intent, CODE_CHOOSE_CITY);
            }
        });
        initHotAddrViews();
        initOtherAddrViews();
    }

    private void initTitle() {

        Button cancelBtn = (Button) findViewById(R.id.left_btn);
        cancelBtn.setBackgroundResource(R.drawable.search_button);
        cancelBtn.setText(R.string.cancel);
        initTitleStr();

    }

    @Override
    protected String getBaseTitleStr() {
        return getString(R.string.chooseCity);
    }

    private void initHotAddrViews() {
        mHotAddrListView = (CustomListView) findViewById(R.id.hotAddrListView);
        
        //设置为true后，有利于ListView在ScrollView中显示完全。
        mHotAddrListView.setNeedCalcuH(true);
        
        // The hot list is made unfocusable so it does not take focus.
        mHotAddrListView.clearFocus();
        mHotAddrListView.setFocusable(false);
        mHotAddrListView.setFocusableInTouchMode(false);

        mHotCityAdatper = new HotCityAdatper(getApplicationContext(),
                mHotAddrDataList);

        mHotAddrListView.setAdapter(mHotCityAdatper);
        mHotAddrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon,
                    long id) {
                mAllAddrView.setChoosed(false);
                mOtherAddrView.setChoosed(false);
                // Positions include header rows, so they are shifted before indexing
                // mHotAddrDataList.
                positon -= mHotAddrListView.getHeaderViewsCount();
                mHotCityAdatper.setSelectIndex(positon);

                goBack(mHotAddrDataList.get(positon));

            }
        });

        // indexOf gives -1 when the current city is null or not a hot city, so no row is
        // highlighted.
        int selectIndex = mHotAddrDataList.indexOf(mCityBean);
        mHotCityAdatper.setSelectIndex(selectIndex);

    }

    private void initOtherAddrViews() {

        // Loads the level-1 rows, the provinces, over the whole table.
        mProvinceCursor = SQLUtil.query(mSqLiteDatabase, this,
                "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL"
                        + "=1");
        // With no province rows, the list gets no adapter and no click listener.
        if (mProvinceCursor.getCount() > 0) {
            mProvinceAdapter = new ChooseAreaCursorAdapter(this, mProvinceCursor);
            mOtherAddrListView = (CustomListView) findViewById(R.id.otherAddrListView);
            
            //设置为true后，有利于ListView在ScrollView中显示完全。
            mOtherAddrListView.setNeedCalcuH(true);
            
            mOtherAddrListView.setAdapter(mProvinceAdapter);
            mOtherAddrListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                View view, int positon, long id) {

                            // The tapped province's name and code are sent to
                            // ChooseCityListActivity, which lists that province's cities and
                            // returns one.
                            Cursor provinceCursor = (Cursor) mProvinceAdapter
                                    .getItem(positon - mOtherAddrListView.getHeaderViewsCount());
                            String provinceStr = provinceCursor
                                    .getString(provinceCursor
                                            .getColumnIndex("ADDR_NAME"));
                            String provinceCode = provinceCursor
                                    .getString(provinceCursor
                                            .getColumnIndex("ADDR_CODE"));
                            Intent intent = new Intent(getApplicationContext(),
                                    ChooseCityListActivity.class);
                            intent.putExtra(ChooseCityListActivity.FLAG_PROVINCE_NAME,provinceStr);
                            intent.putExtra(ChooseCityListActivity.FLAG_PRINVECE_CODE, provinceCode);
                            startActivityForResult(intent, CODE_CHOOSE_CITY);

                        }
                    });
        }

    }

    /**
     * The names and codes arrays are paired by index, so the codes array must be at least as long
     * as the names array. Each pair becomes a bean with only its city fields set.
     */
    private ArrayList<DetailAddressBean> getHotAddrDatas() {

        String[] hotAddrNames = getResources()
                .getStringArray(R.array.hotCityList);
        String[] hotAddrCodes = getResources().getStringArray(
                R.array.hotCityCodeList);
        ArrayList<DetailAddressBean> hotAddrList = new ArrayList<DetailAddressBean>(
                hotAddrNames.length);
        DetailAddressBean tempAddressBean;
        for (int i = 0; i < hotAddrNames.length; i++) {
            tempAddressBean = new DetailAddressBean();
            tempAddressBean.setCityId(hotAddrCodes[i]);
            tempAddressBean.setCityName(hotAddrNames[i]);
            hotAddrList.add(tempAddressBean);
        }

        return hotAddrList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case CODE_CHOOSE_CITY:
            // A cancelled child, or one that returns no bean, leaves this screen open. A returned
            // city is passed straight on through goBack, so the whole chain closes together.
            if (resultCode == RESULT_OK&& data!=null) {
                DetailAddressBean addressBean = (DetailAddressBean) data
                        .getSerializableExtra("addrInfo");
                if(addressBean!=null){
                    goBack(addressBean);
                }
            }
            break;
        default:

        }

    }
    
    /**
     * Saves the choice before returning it, with null for no limit. The caller then gets RESULT_OK
     * either way, and only the presence of the FLAG_CITY extra tells the two cases apart.
     */
    private void goBack(DetailAddressBean addressBean ){
        AppConfig.saveChooseShareCity(getApplicationContext(), addressBean);
        Intent intent = new Intent();
        if(addressBean!=null){
            intent.putExtra(FLAG_CITY, addressBean);
        }
        setResult(RESULT_OK,intent);
        finish();
    }
    
  

    @Override
    protected void onDestroy() {

        // The province cursor is closed before the database that backs it.
        if (mProvinceCursor != null) {
            mProvinceCursor.close();
            mProvinceCursor = null;
        }
        if (mSqLiteDatabase != null) {
            mSqLiteDatabase.close();
            mSqLiteDatabase = null;
        }

        super.onDestroy();
    }

}
