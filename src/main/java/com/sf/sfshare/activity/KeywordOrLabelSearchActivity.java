/*
 * Shows the search entry screen: a grid of tags and a list of past search terms. Tags are shown
 * first from a JSON copy kept in SharedPreferences, then replaced when the server list arrives,
 * which is also saved back to that cache. Choosing a term records it in the cache_search_history
 * table and opens SearchResultActivity with the term. A term can be chosen by a grid click, by a
 * Handler message 1 posted from either adapter, or by the search button. The history list is held
 * newest first, both when read back by descending _id and when new terms are added at index 0.
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.SearchHistoryAdapter;
import com.sf.sfshare.adapter.TagGridAdapter;
import com.sf.sfshare.bean.LabelData;
import com.sf.sfshare.parse.LabelParse;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordOrLabelSearchActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_back, bt_search;
	private ListView lv_search_history;
	private SearchHistoryAdapter mSearchHistoryAdapter;

	private TagGridAdapter mTagGridAdapter;
	private GridView gv_tag;
	private EditText et_search;
	private SharedPreferences preferences;

	/**
	 * Mirror of the history table, kept in memory. jumpToSearchResultPage checks it to skip
	 * duplicates before inserting.
	 */
	private ArrayList<String> searchHistoryList = new ArrayList<String>();

	private TextView tv_clean;

	/**
	 * Starts from the cache and may be replaced by the server response. The grid click listener
	 * reads whichever list is current.
	 */
	private ArrayList<LabelData.LabelBean> labelBeanList;

	private static final String LABEL_CACHE = "label_cache";

	/**
	 * Set just before every jumpToSearchResultPage call, which reads it as its input.
	 */
	private String searchContent = "";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// msg.obj is the chosen term as a String. Blank or null terms are ignored.
			case 1:
				// a tag or history entry was chosen in one of the adapters
				String content = (String) msg.obj;

				if (content != null && !"".equals(content.trim())) {

					searchContent = content.trim();
					jumpToSearchResultPage();
				}

				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_keyword_or_label_search);
		initViews();
	}

	private void initViews() {

		bt_back = (Button) findViewById(R.id.bt_back);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_back.setOnClickListener(this);
		bt_search.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		gv_tag = (GridView) findViewById(R.id.gv_tag_item);
		tv_clean = (TextView) findViewById(R.id.tv_clean);
		tv_clean.setOnClickListener(this);

		lv_search_history = (ListView) findViewById(R.id.lv_search_history);

		// Must be assigned before readLabelDataCache, which reads from it.
		preferences = getSharedPreferences(LABEL_CACHE, Context.MODE_PRIVATE);

		labelBeanList = readLabelDataCache();

		mTagGridAdapter = new TagGridAdapter(this, mHandler);
		gv_tag.setAdapter(mTagGridAdapter);

		mSearchHistoryAdapter = new SearchHistoryAdapter(this, mHandler);
		lv_search_history.setAdapter(mSearchHistoryAdapter);

		// The history section and search button start hidden. Tapping the text field opens
		// SearchTabActivity instead.
		findViewById(R.id.ll_search_history).setVisibility(View.GONE);
		bt_search.setVisibility(View.GONE);
		et_search.setOnClickListener(this);
		WaitingManagerUtil.showWaitingView(this);

		// Fills the grid from the cache at once, so tags appear before the network reply.
		mTagGridAdapter.setData(labelBeanList);

		gv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LabelData.LabelBean labelBean = labelBeanList.get(position);

				if (labelBean != null) {

					String stuffName = labelBean.getStuffName();

					if (stuffName != null && !"".equals(stuffName.trim())) {

						searchContent = stuffName.trim();

						jumpToSearchResultPage();
					}
				}
			}
		});

		// The request runs asynchronously. Both sucess and Fail dismiss the waiting view.
		getLabelListRequest();

		searchHistoryList = readSearchHistory();

		mSearchHistoryAdapter.setData(searchHistoryList);

		// Runs right after the request is started, so the waiting view is usually gone before the
		// reply arrives.
		WaitingManagerUtil.dismissWaitingView(this);

	}

	private ArrayList<LabelData.LabelBean> readLabelDataCache() {

		ArrayList<LabelData.LabelBean> labelBeans = new ArrayList<LabelData.LabelBean>();

		String labelJsonStr = preferences.getString("label_json", "");

		// An empty or missing cache yields an empty list.
		if (labelJsonStr != null && !"".equals(labelJsonStr)) {

			LabelData.LabelBean labelBean;
			Gson g = new Gson();

			try {
				// Each array element is converted separately with Gson. On a JSON error, the
				// elements parsed so far are kept.
				JSONArray jsonArray = new JSONArray(labelJsonStr);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					labelBean = g.fromJson(object.toString(), LabelData.LabelBean.class);

					labelBeans.add(labelBean);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return labelBeans;
	}

	private void saveLabelDataCache(String labelDataJson) {

		// Empty strings are never written, so an existing cache entry is kept.
		if (labelDataJson != null && !"".equals(labelDataJson)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("label_json", labelDataJson);
			editor.commit();
		}

	}

	private void getLabelListRequest() {
		RequestObject request = new LabelListRequest(new LabelParse());

		DataRequestControl.getInstance().requestData(request, "stuffTagShow", "https://www.giftswap.example/service/stuffTagShow", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getLabelListRequestParams());

	}

	class LabelListRequest extends RequestObject {
		public LabelListRequest(BaseParse dataparse) {
			super(dataparse);

		}

		@Override
		public void sucess(ResultData result) {

			WaitingManagerUtil.dismissWaitingView(KeywordOrLabelSearchActivity.this);
			LabelData labelData = (LabelData) result;

			labelBeanList = labelData.getLabelBeanList();

			// An empty or null server list is not cached, so the previous cache survives. The grid
			// still receives that empty or null list.
			if (labelBeanList != null && labelBeanList.size() > 0) {
				Gson gson = new Gson();
				String labeljsonStr = gson.toJson(labelBeanList);

				saveLabelDataCache(labeljsonStr);
			}

			mTagGridAdapter.setData(labelBeanList);

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(KeywordOrLabelSearchActivity.this);

		}
	}

	private HashMap<String, String> getLabelListRequestParams() {

		HashMap<String, String> map = new HashMap<String, String>();
		// Asks the server for tags at stuffLevel 2.
		map.put("stuffLevel", "2");
		return map;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_clean:

			// The table is cleared first, then the in-memory mirror, so both show an empty
			// history.
			cleanSearchHistory();
			searchHistoryList.clear();

			mSearchHistoryAdapter.setData(searchHistoryList);
			break;

		case R.id.bt_back:
			onBackPressed();
			break;

		case R.id.bt_search:
			String content = et_search.getText().toString();

			// A blank entry does not search. It shows a toast and opens SearchTabActivity instead.
			if (!"".equals(content.trim())) {
				searchContent = content.trim();
				jumpToSearchResultPage();
			} else {
				CommUtil.showToast(getApplicationContext(), "查询内容不能为空");
				startActivity(SearchTabActivity.class);
			}

			break;

		case R.id.et_search:
			startActivity(SearchTabActivity.class);
			break;

		}
	}

	private ArrayList<String> readSearchHistory() {

		ArrayList<String> historyList = new ArrayList<String>();

		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();
		Cursor cursor = null;
		try {
			// Rows come back in descending _id order, so the most recently inserted term is first.
			cursor = SQLUtil.query(db, this, "cache_search_history", new String[] { "content" }, null, "_id desc");

			while (cursor.moveToNext()) {
				String content = cursor.getString(0);
				historyList.add(content);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			// The database is closed after each read. Each helper method opens a new one for each
			// use.
			if (db != null) {
				db.close();
			}
		}

		return historyList;

	}

	private void addSearchHistory(String searchContent) {

		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();

		String sql = "insert into cache_search_history(content) values(?);";

		try {
			// The term is passed as a bound argument, not joined into the SQL text.
			db.execSQL(sql, new String[] { searchContent });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	private void cleanSearchHistory() {

		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();

		try {
			// A null where clause deletes every row in the table.
			db.delete("cache_search_history", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	private void jumpToSearchResultPage() {

		// Only new terms are stored. A repeated term keeps its old position in both the list and
		// the table.
		if (!searchHistoryList.contains(searchContent)) {
			searchHistoryList.add(0, searchContent);
			addSearchHistory(searchContent);
			mSearchHistoryAdapter.setData(searchHistoryList);

		}

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SearchResultActivity.class);
		// SearchResultActivity receives the trimmed term under the key content.
		intent.putExtra("content", searchContent);
		startActivity(intent);
	}
}
