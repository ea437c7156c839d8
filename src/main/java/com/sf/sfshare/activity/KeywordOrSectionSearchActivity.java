/*
 * Shows a grid of content labels for one channel and sends the user to SearchTabActivity with the
 * chosen label as the search text. onCreate reads the channel id from the launching intent, builds
 * the views and posts a label request whose LabelListRequest callback fills the grid adapter. A
 * label can arrive through a grid item click or through a what-1 message that TagGridAdapter sends
 * to mHandler. Both paths set searchContent before calling jumpToSearchResultPage. Tapping the
 * search box opens the same page with only the channel id.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.TagGridAdapter;
import com.sf.sfshare.bean.LabelData;
import com.sf.sfshare.parse.LabelParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：关键词或栏目搜索页
 */

public class KeywordOrSectionSearchActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Serves as the intent extra key for both incoming and outgoing intents, and as the request
	 * parameter name.
	 */
	public static final String CHANNEL_ID = "channelId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_keyword_or_section_search);
		// initData has to run first, because initViews sends the request whose parameters read
		// mChannelId.
		initData();
		initViews();
	}

	private String mChannelId = "";

	private void initData() {
		mChannelId = getIntent().getStringExtra(CHANNEL_ID);
	}

	private Button bt_back;
	private Button bt_search;
	private EditText et_search;

	private void initViews() {
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_back.setOnClickListener(this);
		bt_search.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		gv_tag = (GridView) findViewById(R.id.gv_tag_item);
		mTagGridAdapter = new TagGridAdapter(this,mHandler);
		gv_tag.setAdapter(mTagGridAdapter);
		// The search button is hidden, and the edit text acts as the entry point to full search.
		bt_search.setVisibility(View.GONE);
		et_search.setOnClickListener(this);
		WaitingManagerUtil.showWaitingView(this);
		// labelBeanList is still unset at this point, and the sucess callback replaces it later.
		mTagGridAdapter.setData(labelBeanList);
		gv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes labelBeanList, which must be the same list last handed to the
				// adapter so that cells and beans line up.
				LabelData.LabelBean labelBean = labelBeanList.get(position);
				if (labelBean != null) {
					String stuffName = labelBean.getStuffName();
					// Blank names are ignored, and " tea " becomes "tea".
					if (stuffName != null && !"".equals(stuffName.trim())) {
						searchContent = stuffName.trim();
						jumpToSearchResultPage();
					}
				}
			}
		});
		getLabelListRequest();
		WaitingManagerUtil.dismissWaitingView(this);
	}

	private TagGridAdapter mTagGridAdapter;
	private GridView gv_tag;

	private void getLabelListRequest() {
		DataRequestControl.getInstance().requestData(new LabelListRequest(
				new LabelParse()), "getLabelWithChannel",
				"https://www.demo-site.example/service/getCategories", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getLabelListRequestParams());
	}

	/**
	 * sucess casts the result to LabelData, so it depends on LabelParse producing that type.
	 */
	class LabelListRequest extends RequestObject {

		public LabelListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(KeywordOrSectionSearchActivity.this);
			LabelData labelData = (LabelData) result;
			labelBeanList = labelData.getLabelBeanList();
			if(labelBeanList != null && labelBeanList.size()> 0){
				Gson gson = new Gson();
				gson.toJson(labelBeanList);
			}
			// The adapter gets the new list as returned, whether it is null or empty.
			mTagGridAdapter.setData(labelBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// On failure only the waiting view is dismissed, and the grid keeps its previous data.
			WaitingManagerUtil.dismissWaitingView(KeywordOrSectionSearchActivity.this);
		}
	};

	private ArrayList<LabelData.LabelBean> labelBeanList;
	
	private HashMap<String, String> getLabelListRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// If the extra was absent, mChannelId is null and the concatenation sends the text "null".
		params.put(CHANNEL_ID, mChannelId + "");
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			onBackPressed();
			break;
		case R.id.et_search:
			// No searchContent extra is added here, unlike jumpToSearchResultPage.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SearchTabActivity.class);
			intent.putExtra(CHANNEL_ID,mChannelId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private String searchContent = "";

	private void jumpToSearchResultPage() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SearchTabActivity.class);
		intent.putExtra(CHANNEL_ID,mChannelId);
		intent.putExtra("searchContent", searchContent);
		startActivity(intent);
	}

	/**
	 * Messages with what 1 carry the label text from TagGridAdapter, which received this handler
	 * in initViews.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 标签适配器点击后发来的标签文字
				String content = (String) msg.obj;
				// Applies the same trimming and blank check as the grid click path.
				if (content != null && !"".equals(content.trim())) {
					searchContent = content.trim();
					jumpToSearchResultPage();
				}
				break;
			default:
				break;
			}
		};
	};

}
