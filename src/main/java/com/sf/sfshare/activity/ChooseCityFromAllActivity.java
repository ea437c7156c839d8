/*
 * Lets the user search city names in the local TM_ADDRESS table while typing, and returns the
 * tapped city as a DetailAddressBean. Each text change either queries at once, schedules a
 * re-check one second later with searchAgain on mHandler, or does nothing. A query replaces
 * mCityCursor and the list adapter. A row tap reads the name and code from the adapter's cursor
 * row and finishes with RESULT_OK and an "addrInfo" extra. onDestroy removes pending re-checks
 * before closing the cursor and the database.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ChooseAreaCursorAdapter;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;

public class ChooseCityFromAllActivity extends BaseActivity {
    /**
     * Starts at 0, so the very first change always passes the one-second test.
     */
    private long mLastTime;
    private EditText mSearchCityView;
    private ListView mAddrListView;
    private String mSearchKey;
    private SQLiteDatabase mSqLiteDatabase;
    private Cursor mCityCursor;
    private ChooseAreaCursorAdapter mChooseAreaCursorAdapter;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city_all);
        initDatas();
        initViews();
    }

    private void initDatas() {
        // The database is opened once here and closed in onDestroy; every search query runs
        // against it.
        mSqLiteDatabase = MySQLiteHelper.getInstance(this).getWritableDatabase();
    }

    private void initViews() {
        initSearchViews();
        initResultViews();
    }

    private void initSearchViews() {
        mSearchCityView = (EditText) findViewById(R.id.searchCityView);
        mSearchCityView.addTextChangedListener(new TextWatcher() {
            // Checks the text again once a second has passed without a change.
            private final Runnable searchAgain = new Runnable() {
                @Override
                public void run() {
                    // Zeroing the time makes currentTime - mLastTime exceed 1000, so this repeat
                    // call passes the time test and runs the query.
                    mLastTime = 0;
                    onTextChanged(mSearchCityView.getText(), 0, 0, 0);
                }
            };

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A query runs only when the trimmed key is non-empty, differs from the last key
                // searched, and the previous change was over 1000 ms ago. mLastTime moves on every
                // change, so a key typed sooner is searched by searchAgain once typing pauses.
                long currentTime = System.currentTimeMillis();
                String tempSearchKey = s.toString();
                // Each change cancels any pending re-check, so only the last change's timer
                // survives.
                mHandler.removeCallbacks(searchAgain);
                if (TextUtils.isEmpty(tempSearchKey)) {
                    // Storing the empty key means that retyping the previous key later counts as a
                    // change and is searched again.
                    mSearchKey = tempSearchKey;
                } else {
                    tempSearchKey = tempSearchKey.trim();
                    // 查询条件发生变更，同时间隔大于1s，再启动查询
                    if(tempSearchKey.length() > 0 && !tempSearchKey.equals(mSearchKey) && (currentTime - mLastTime > 1000)){
                        // 转义单引号，避免拼接进SQL语句
                        String escapedKey = tempSearchKey.replace("'", "''");
                        // The query matches level-2 rows whose ADDR_NAME contains the key
                        // anywhere, limited to LANG_CODE 'CN'.
                        mCityCursor = SQLUtil.query(mSqLiteDatabase, getApplicationContext(), "TM_ADDRESS", SQLUtil.addrcolumns,
                                "ADDR_LEVEL=2 AND ADDR_NAME LIKE '%" + escapedKey + "%' AND LANG_CODE='CN'");
                        // When there are no matches the list is hidden, and the old adapter stays
                        // attached.
                        if (mCityCursor != null && mCityCursor.getCount() >= 1) {
                            mAddrListView.setVisibility(View.VISIBLE);
                            mChooseAreaCursorAdapter = new ChooseAreaCursorAdapter(getApplicationContext(), mCityCursor);
                            mAddrListView.setAdapter(mChooseAreaCursorAdapter);
                        } else {
                            mAddrListView.setVisibility(View.GONE);
                        }
                        mSearchKey = tempSearchKey;
                    } else if (tempSearchKey.length() > 0 && !tempSearchKey.equals(mSearchKey)) {
                        // Example: "a" at 0 ms is searched at once. "ab" at 300 ms schedules a
                        // re-check for 1300 ms. "abc" at 500 ms cancels that and schedules one for
                        // 1500 ms, which then searches "abc".
                        mHandler.postDelayed(searchAgain, 1000);
                    }
                }
                // Updated on every change, including skipped ones, so steady typing keeps the gap
                // under 1000 ms and defers the search to searchAgain.
                mLastTime = currentTime;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        View cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseCityFromAllActivity.this.finish();
            }
        });
    }

    private void initResultViews() {
        mAddrListView = (ListView) findViewById(R.id.cityListView);
        mAddrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DetailAddressBean cityAddress = new DetailAddressBean();
                // The adapter's item for the tapped position is read as a Cursor row and supplies
                // the ADDR_NAME and ADDR_CODE columns.
                Cursor addr_cursor = (Cursor) mChooseAreaCursorAdapter.getItem(position);
                String cityName = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME"));
                String cityCode = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
                cityAddress.setCityId(cityCode);
                cityAddress.setCityName(cityName);
                Intent intent = new Intent();
                intent.putExtra("addrInfo", cityAddress);
                ChooseCityFromAllActivity.this.setResult(RESULT_OK, intent);
                ChooseCityFromAllActivity.this.finish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Pending searchAgain runs are removed first, so none can query the database after it is
        // closed below.
        mHandler.removeCallbacksAndMessages(null);
        if(mCityCursor != null){
            mCityCursor.close();
            mCityCursor = null;
        }

        if(mSqLiteDatabase != null){
            mSqLiteDatabase.close();
            mSqLiteDatabase = null;
        }

        super.onDestroy();
    }

}
