/*
 * Lets the user pick one label category from a grid and hands it back to the caller in the "data"
 * extra. The grid is filled first from a JSON cache in SharedPreferences, with a "全部" entry placed
 * in front. A POST request then refreshes it: its success callback replaces the list, re-caches it
 * and adds the front entry again. Tapping an item through selectOrUnselectItem sets the result and
 * closes the screen at once.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.SortGridAdapter;
import com.sf.sfshare.bean.LabelData;
import com.sf.sfshare.parse.LabelParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Preferences file name; the JSON array itself is stored under the key "label_json".
	 */
	private static final String LABEL_CACHE = "label_cache";

	private GridView gv_sort ;

	private Button btn_cancel , btn_ok ;

	private TextView tv_title;

	private SortGridAdapter sortGridAdapter ;

	/**
	 * Holds at most one label, because selectOrUnselectItem clears the list before adding. The
	 * adapter gets this same list.
	 */
	private ArrayList<String> selectList = new ArrayList<String>();

	private SharedPreferences preferences;
	//标签列表
	private ArrayList<LabelData.LabelBean> labelBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_activity);
		init();

	}

	private void init() {
		preferences = this.getSharedPreferences(LABEL_CACHE,Context.MODE_PRIVATE);
		btn_cancel = (Button)findViewById(R.id.left_btn);
		btn_ok = (Button)findViewById(R.id.right_btn);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("选择分类");
		gv_sort = (GridView) findViewById(R.id.gv_sort_item);

		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		// Selection returns through selectOrUnselectItem, so the confirm button is hidden.
		btn_ok.setVisibility(View.GONE);
		sortGridAdapter = new SortGridAdapter(SortActivity.this,selectList);
		gv_sort.setAdapter(sortGridAdapter);
		WaitingManagerUtil.showWaitingView(this);

		//从缓存中读取标签
		labelBeanList = readLabelDataCache();
		// The cache never holds this front entry, so it is added on every read.
		LabelData.LabelBean labelBean = (new LabelData()).getLabelBeanInstance();
		labelBean.setStuffName("全部");
		labelBeanList.add(0,labelBean);
		sortGridAdapter.setData(labelBeanList);
		getLabelListRequest();
		WaitingManagerUtil.dismissWaitingView(this);
	}

	/**
	 * 获取标签列表
	 */
	private void getLabelListRequest(){
		// The response is parsed by LabelParse and delivered to LabelListRequest.sucess or Fail.
		LabelListRequest request = new LabelListRequest(new LabelParse());
		DataRequestControl.getInstance().requestData(request, "stuffTagShow", 
				"https://www.goods-exchange.example/service/stuffTagShow",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getLabelListRequestParams());
	}
	/**
	 * 标签列表接口参数
	 */
	private HashMap<String, String> getLabelListRequestParams(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("stuffLevel", "2");
		return map;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn :
			onBackPressed();
			break;
		case R.id.right_btn :
			// An empty selection shows a toast and keeps the screen open.
			if(selectList != null && selectList.size() > 0){
				Intent intent = new Intent();
				intent.putExtra("data",selectList);
				setResult(Activity.RESULT_OK,intent);
				onBackPressed();
			} else {
				CommUtil.showToast(SortActivity.this, "请选择一个类别");
			}
			break;
		}
	}

	/**
	 * 点击item 如果该标签选中则取消，否则添加到选中项
	 * @param content item内容
	 */
	public void selectOrUnselectItem(String content){
		// Tapping a new label replaces any earlier choice. Tapping the chosen label removes it,
		// e.g. ["书"] becomes [], and that empty list is still returned with RESULT_OK.
		if (!selectList.contains(content)) {
			selectList.clear();
			selectList.add(content);
		}else {
			int index = selectList.indexOf(content);
			selectList.remove(index);
		}
		sortGridAdapter.setSelectedData(selectList);
		Intent intent = new Intent();
		intent.putExtra("data",selectList);
		setResult(Activity.RESULT_OK,intent);
		onBackPressed();
	}

	/**
	 * 标签列表请求回调
	 */
	class LabelListRequest extends RequestObject {

		public LabelListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(SortActivity.this);
			LabelData labelData = (LabelData)result;
			// The server list fully replaces the list read from the cache.
			labelBeanList = labelData.getLabelBeanList();
			if (labelBeanList == null) {
				labelBeanList = new ArrayList<LabelData.LabelBean>();
			}

			// Only a non-empty response is cached. An empty one keeps the old cache, but the grid
			// then shows only "全部".
			if (labelBeanList != null && labelBeanList.size()>0) {
				//如果有更新的标签则加入本地缓存
				Gson g = new Gson();
				String labeljsonStr= g.toJson(labelBeanList);
				saveLabelDataCache(labeljsonStr );

			} 
			// The list is serialized before this entry is added, which keeps "全部" out of the
			// cache.
			LabelData.LabelBean labelBean = labelData.getLabelBeanInstance();
			labelBean.setStuffName("全部");
			labelBeanList.add(0,labelBean);
			sortGridAdapter.setData(labelBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(SortActivity.this);
		}

	}

	/**
	 * 从缓存中读取标签
	 */
	private ArrayList<LabelData.LabelBean> readLabelDataCache(){
		ArrayList<LabelData.LabelBean> labelBeans = new ArrayList<LabelData.LabelBean>();

		// A missing key gives "", and an empty list is returned.
		String labelJsonStr = preferences.getString("label_json", "");
		if (labelJsonStr == null || "".equals(labelJsonStr)) {
			return labelBeans;
		}

		Gson g = new Gson();
		try {
			// Each array element is parsed to a LabelBean with Gson. A JSONException partway
			// returns the beans parsed so far.
			JSONArray jsonArray = new JSONArray(labelJsonStr);
			JSONObject object = null;
			LabelData.LabelBean labelBean = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				labelBean = g.fromJson(object.toString(), LabelData.LabelBean.class);
				labelBeans.add(labelBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return labelBeans;
	}

	/**
	 * 将标签写入缓存
	 */
	private void saveLabelDataCache(String labelDataJson){
		// A null or empty string leaves the existing cache unchanged.
		if (labelDataJson == null || "".equals(labelDataJson)) {
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("label_json", labelDataJson);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
