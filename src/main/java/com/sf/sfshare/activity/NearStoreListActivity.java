/*
 * Lists nearby stores and returns the one the user taps to the calling screen. On start it fills
 * the list from the cached rows in nearstore_table. If there are none, or reading them fails, it
 * asks the getStore service for page 0 using the last known coordinates, a saved position, or a
 * fresh location fix, in that order. Each response appends to storesList, moves currentPage
 * forward and updates totalPage, which controls further loading. On destroy the list is written
 * back to the cache with the coordinates used.
 */
package com.sf.sfshare.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.NearStoreAdapter;
import com.sf.sfshare.bean.NearStoreBean;
import com.sf.sfshare.bean.Stores;
import com.sf.sfshare.map.LocationBaseActivity;
import com.sf.sfshare.parse.StoreListParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearStoreListActivity extends BaseActivity implements View.OnClickListener{

	public Button mRefreshStoresBtn;
	public CustomListView listview;
	public LinearLayout wait;
	public TextView title;
	public static final String FLAG_STORE = "storeInfo";

	public int mShareType;
	/**
	 * -1 means no page has been received; each successful response increments it, so the first
	 * page makes it 0.
	 */
	public int currentPage = -1;
	public int totalPage = 0;
	public List<Stores> storesList = new ArrayList<Stores>();
	public NearStoreAdapter storeAdapter;

	public String titleText = null;
	public String storyText = null;
	public boolean isSaveDraft = false;
	public int pay_type;
	public ArrayList<String> filePathList;
	private int id = -1;
	private int goodID;
	private String share_label;
	private int request_Code = 119;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_storelist);
		initView();
		// initView must run first, because getDatas uses wait, mRefreshStoresBtn and listview.
		initData();   
		getDatas();
	}

    /**
     * -1.0 marks an unknown position; code only treats a coordinate as known when it is greater
     * than 0.
     */
    private Double lastLatitude = -1.0;
    private Double lastLongitude = -1.0;
	public void getDatas(){
		try {
			SQLiteDatabase mdb = MySQLiteHelper.getInstance(this).getReadableDatabase();
			Cursor cursor = SQLUtil.query(mdb, this, "nearstore_table", null, null);
			Log.v("NearStoreListActivity....cursor.getCount()=" + cursor.getCount());
			// Each cached row holds one serialized Stores blob plus the coordinates it was fetched
			// with. Every row overwrites lastLatitude and lastLongitude, so the values from the
			// last row are kept.
			if (cursor.getCount() > 0) {
				Log.v("NearStoreListActivity....cursor.......!=null" );
				wait.setVisibility(View.GONE);
				mRefreshStoresBtn.setEnabled(true);
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
			    int index = cursor.getColumnIndex("store_data");
				byte[] buf = cursor.getBlob(index);
				Stores store = (Stores)SQLUtil.deserializeObject(buf);
				storesList.add(store);
				lastLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				lastLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				Log.v("NearStoreListActivity....lastLatitude=" + lastLatitude );
				cursor.moveToNext();
			     }
				storeAdapter = new NearStoreAdapter(this, storesList);
				listview.setAdapter(storeAdapter);
				// Cached data has no paging state, so the load-more footer stays hidden and
				// currentPage stays -1.
				listview.setLoadViewVisibility(View.GONE);
			} else {
				Log.v("NearStoreListActivity....cursor.......==null" );
				isclickfresh = false;
				 doStoreListRequest(currentPage + 1);
			}
			cursor.close();
			mdb.close();
		} catch (Exception e) {
			e.printStackTrace();
			//异常出错，取网络上的货站列表数据
			storesList.clear();
			isclickfresh = false;
			 doStoreListRequest(currentPage + 1);
		}
	}

	/**
	 * When true, the next successful response clears storesList, so the result replaces the list
	 * instead of adding to it.
	 */
	private boolean isclickfresh=false;
	public void initView() {
        
        mRefreshStoresBtn = (Button)findViewById(R.id.right3_btn);
        mRefreshStoresBtn.setBackgroundResource(R.drawable.reload_bg);
        mRefreshStoresBtn.setOnClickListener(this);
        mRefreshStoresBtn.setVisibility(View.VISIBLE);
        mRefreshStoresBtn.setEnabled(false);
		
		title = (TextView) findViewById(R.id.title_tv);
		title.setText(getString(R.string.nearstoreList_title));

		wait = (LinearLayout) findViewById(R.id.waitingItem);
		listview = (CustomListView) findViewById(R.id.store_listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long rowId) {
			
				// Only stores with a detail address can be picked; tapping any other row does
				// nothing.
				if (((Stores) listview.getAdapter().getItem(position))
								.getDetailAddress() != null) {

						Intent intent = new Intent();
						intent.putExtra(FLAG_STORE,
						(Stores) listview.getAdapter().getItem(position));
						NearStoreListActivity.this.setResult(RESULT_OK, intent);
						finish();

				}
			}
		});
		listview.setonLoadListener(new CustomListView.OnLoadListener() {

			@Override
			public void onLoad() {

				// Loads the next page only while pages remain and a positive position is known,
				// and it reuses that position.
				if (currentPage < totalPage) {
					if (lastLatitude > 0 &&   lastLongitude > 0 ) {
		                 isclickfresh = false;
		             	DataRequestControl.getInstance().requestData(
							new requestStoreList(new StoreListParse()),
							"requestStore",
							"https://www.gift-portal.example/service/getStore", DataConfig.CON_TYPE_POST,
							ServiceUtil.getHead(NearStoreListActivity.this, false),
							getStroeParams(lastLatitude , lastLongitude, currentPage + 1));
					}

				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request_Code) {
			// RESULT_OK is -1, so this comes down to resultCode == 0. A cancelled child screen
			// with code 119 passes the cancel back and closes this screen as well.
			if (resultCode != RESULT_OK && resultCode == 0) {
				setResult(0);
				this.finish();
			}
		}
	}

	public void initData() {
		Intent intent = getIntent();
		id = intent.getIntExtra("_id", -1);
		// Defaults used when the caller leaves out an extra: shareType 7, pay_type 1, _id and
		// goodsId -1.
		mShareType = intent.getIntExtra("shareType", 7);
		titleText = intent.getStringExtra("title");
		storyText = intent.getStringExtra("story");
		pay_type = intent.getIntExtra("pay_type", 1);
		filePathList = intent.getStringArrayListExtra("photo_list");
		goodID = intent.getIntExtra("goodsId", -1);
		share_label = intent.getStringExtra("share_label");
	}

	public HashMap<String, String> getStroeParams(Double latitude, Double longitude, int cur_page) {

		// All values are sent as strings. For example, latitude 22.5, longitude 114.05 and page 0
		// become "22.5", "114.05" and "0".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("latitude", String.valueOf(latitude));
		map.put("longitude", String.valueOf(longitude));
		map.put("cur_page", String.valueOf(cur_page));
		return map;
	}
     
	private void doStoreListRequest(int pag) {
		doStoreListRequest(false, pag); 
	}
	
	private void doStoreListRequest(boolean isLoadrefreshPosition, int pag) {
			mRefreshStoresBtn.setEnabled(false);
			// Because && binds tighter than ||, this reads (not refresh and both coordinates
			// positive) or a saved position exists. On a refresh with a saved position and
			// lastLatitude 22.5, the request still uses 22.5. The device is only located again
			// when no saved position exists.
			if (!isLoadrefreshPosition && lastLatitude > 0 && lastLongitude > 0 || AppConfig.checkHaveLoadPosition(getApplicationContext())) {
				// The saved position is only read when the in-memory coordinates are still
				// unknown.
				if( !(lastLatitude > 0  &&  lastLongitude > 0)){
					double[] position = AppConfig.getPosition(getApplicationContext());
					lastLatitude = position[0];
					lastLongitude = position[1];
				}
			DataRequestControl.getInstance().requestData(
					new requestStoreList(new StoreListParse()),
					"requestStore",
					"https://www.gift-portal.example/service/getStore", DataConfig.CON_TYPE_POST,
					ServiceUtil.getHead(this, false),
					getStroeParams(lastLatitude, lastLongitude, pag));
			} else {
				// 无已保存的位置时先定位，再请求货站列表
				LocationBaseActivity locationbase = new LocationBaseActivity(this);
					locationbase
							.setOnLocationListener(new LocationBaseActivity.OnLocationListener() {

								@Override
								public void doOnLocationFail() {
									// mIsFinished stops UI updates and requests after the activity
									// has finished.
									if(!mIsFinished){
									wait.setVisibility(View.GONE);
                                    mRefreshStoresBtn.setEnabled(true);
									CommUtil.showToast(NearStoreListActivity.this,
											getString(R.string.getposition_fail));
									ServiceUtil
											.goOpenLocateServer(getApplicationContext());
								}}

								@Override
								public void doOnLocationFinish(Location location) {
									Log.v("location..............lat=" + location.getLatitude());
									Log.v("location..............log=" + location.getLongitude());
									 lastLatitude = location.getLatitude();
									 lastLongitude = location.getLongitude();
									 
									 // The fix is stored so later requests can skip locating
									 // through the saved-position branch.
									 AppConfig.savePositionInfo(getApplicationContext(), lastLatitude, lastLongitude);
									 
									if(!mIsFinished){
									DataRequestControl.getInstance()
											.requestData(
													new requestStoreList(
															new StoreListParse()),
													"requestStore",
													"https://www.gift-portal.example/service/getStore",
													DataConfig.CON_TYPE_POST,
													ServiceUtil.getHead(
															NearStoreListActivity.this,
															false),
													getStroeParams(
															lastLatitude,
															lastLongitude,
															pag));
								}}
							});
				locationbase.enableLocation();
			}
	}

	/**
	 * Only the back key is handled. It sets RESULT_OK with no store data, so the caller gets no
	 * pick. Every other key returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearStoreListActivity.this.setResult(RESULT_OK);
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	class requestStoreList extends RequestObject {

		public requestStoreList(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData data) {
			Log.v("requestStoreList............sucess()");
			mRefreshStoresBtn.setEnabled(true);
			// The page counter only moves forward on success, so after a failure the same page
			// number is requested again.
			currentPage++;
			listview.onRefreshComplete();
			listview.onLoadComplete();
			wait.setVisibility(View.GONE);
			NearStoreBean storesRespose;
			if(isclickfresh){
				storesList.clear();
			}
			storesRespose = (NearStoreBean) data;
			if(Integer.valueOf(storesRespose.getTotalCount())>0&&Integer.valueOf(storesRespose.getPageSize())>0){
				// Integer division. For example, 25 stores at 10 per page give totalPage 2, and
				// loading continues until currentPage reaches 2. If either count is not positive,
				// the old totalPage is kept.
				totalPage = Integer.valueOf(storesRespose.getTotalCount())/Integer.valueOf(storesRespose.getPageSize());

			} 
			String title = "";
			for (Stores mitem : storesRespose.getStores()) {
				title = mitem.getStore_name();
				Log.v("chen............mmmm title=" + title);
				
				storesList.add(mitem);
			}
			// A new adapter is built over the whole list on every response.
			storeAdapter = new NearStoreAdapter(NearStoreListActivity.this,
					storesList);
			listview.setAdapter(storeAdapter);
			Log.v("xxxxxxxxxxxx  currentPage =" + currentPage);
			if (currentPage < totalPage) {
				Log.v("xxxxxxxxxxxx  currentPage < totalPage" );
				listview.setLoadViewVisibility(View.VISIBLE);
			} else {
				Log.v("xxxxxxxxxxxx  currentPage = totalPage" );
				listview.setLoadViewVisibility(View.GONE);
			}
			
		}

		@Override
		public void Fail(int tag, String info) {
			// Only the button, the refresh state and the waiting view are reset; currentPage and
			// the list keep their values.
			mRefreshStoresBtn.setEnabled(true);
			listview.onRefreshComplete();
			wait.setVisibility(View.GONE);
			ServiceUtil.doFail(tag, info, NearStoreListActivity.this);
		}
	}
	
	public void saveData(){
		// Saves only after at least one network page has arrived and the list is not empty;
		// otherwise the previous cache is left alone.
		if(currentPage > -1 && storesList.size() > 0){
			// All old rows are deleted first, so the table holds exactly the current list. Every
			// row gets the same current coordinates.
			SQLUtil.delete(this, "nearstore_table", null, null);	
			for (Stores store : storesList) {
				ContentValues values = new ContentValues();
				try {
					values.put("store_data", SQLUtil.serializeObject(store));
					values.put("latitude", lastLatitude);
					values.put("longitude", lastLongitude);
				} catch (IOException e) {
					e.printStackTrace();
				}
				SQLUtil.insert(this, "nearstore_table", values);	
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveData();
	}


public void doRefresh(){
	isclickfresh=true;
	wait.setVisibility(View.VISIBLE);
	// Starts again from page 0. Passing true makes doStoreListRequest ignore the in-memory
	// position unless a saved one exists.
	currentPage = -1;
    doStoreListRequest( true, currentPage+1);
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right3_btn:			
			doRefresh();
			break;

		default:
			break;
		}
	}

	
	
	
}
