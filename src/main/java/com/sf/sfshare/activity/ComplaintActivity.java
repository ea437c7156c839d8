/*
 * A complaint form: free text capped at MaxLen characters with a live remaining-count label, an
 * optional contact field, and a fixed, display-only list of two causes drawn by the inner adapter.
 * On submit it checks whether the user must log in, rejects blank text and posts the appeal.
 * Success opens FinishDialogActivity with the server's message and closes this screen; failure
 * closes the waiting dialog and passes the error to ServiceUtil.doFail.
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.FinishDialogActivity;
import com.sf.sfshare.controls.WaitingDialog;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintActivity extends BaseActivity {

	private final static String TAG = "ComplaintActivity";

	private TextView txtContentLen;
	private EditText edtTxtContent;
	private EditText edtTxtContact;
	private Button btnComplaint;
	private ComplaintCauseAdapter dataAdapter;
	private CustomListView lViCause;

	/**
	 * Character limit, used both by the watcher and by the initial counter text.
	 */
	int MaxLen = 400;

	/**
	 * onTextChanged records where the last edit started and how many characters it inserted. If
	 * afterTextChanged then finds the text over MaxLen, it deletes that whole inserted range
	 * rather than trimming it: with 398 characters, pasting 5 at position 10 gives 403, so 10 to
	 * 15 is removed, the text is back to 398 and the counter shows 2.
	 */
	private TextWatcher conTextWatcher = new TextWatcher() {

		int Num = 0;
		int tempLength = 0;
		int start = 0;
		int count = 0;

		@Override
		public void afterTextChanged(Editable s) {

			if (s.length() > MaxLen) {
				int pos = s.length() - 1;
				char tempchar = s.charAt(pos);
				s.delete(start, start + count);
			}

			// The counter shows MaxLen minus the current length after any deletion above.
			int diff = MaxLen - s.length();
			txtContentLen.setText("可输入字符" + diff);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			tempLength = s.length();
			Num = start;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			tempLength = s.length();
			Num = start;
			this.start = start;
			this.count = count;

		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.complaint_layout);

		initView();

		initData();

	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.complaint);
	}

	private void initView() {

		initTitleStr();

		txtContentLen = (TextView) findViewById(R.id.txtContentLen);
		edtTxtContent = (EditText) findViewById(R.id.edtTxtContent);
		edtTxtContact = (EditText) findViewById(R.id.edtTxtContact);
		btnComplaint = (Button) findViewById(R.id.btnComplaint);
		lViCause = (CustomListView) findViewById(R.id.lViCause);
		edtTxtContent.addTextChangedListener(conTextWatcher);

		txtContentLen.setText("可输入字符" + MaxLen);

		btnComplaint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns without submitting when checkNeedLoad returns true.
				if (ServiceUtil.checkNeedLoad(getApplicationContext())) {
					return;
				}

				String content = edtTxtContent.getText().toString();
				String contact = edtTxtContact.getText().toString();
				// Both empty and whitespace-only text are rejected; the contact field is not
				// checked and may be empty.
				if (TextUtils.isEmpty(content) || content.trim().length() < 1) {
					edtTxtContent.requestFocus();
					CommUtil.showToast(getApplicationContext(), "请输入申诉内容");
				} else{
					// The waiting dialog is created before the request, and both callbacks close
					// it through the static WaitingDialog.close().
					WaitingDialog WD = new WaitingDialog(
							ComplaintActivity.this,
							getString(R.string.submiting_hint));
					uploadAppeal(content, contact);
				}
			}
		});
	}

	/**
	 * The two causes are fixed strings. The list is disabled and cannot take focus, so it only
	 * displays them.
	 */
	private void initData() {

		ArrayList<String> list = new ArrayList<String>();
		list.add("成功分享物品后拒绝发货");
		list.add("成功申请物品后拒绝签收");

		dataAdapter = new ComplaintCauseAdapter(this, list);
		lViCause.setAdapter(dataAdapter);
		lViCause.setEnabled(false);
		lViCause.clearFocus();
		lViCause.setFocusable(false);
		lViCause.setFocusableInTouchMode(false);
		lViCause.setNeedCalcuH(true);
	}

	/**
	 * The complaint text is sent under the parameter name "context", with the user's ticket and
	 * id.
	 */
	private void uploadAppeal(String Content, String Contact) {
		RequestObject request = new RequestObject(new ParseSubmitShare()) {

			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestData() result=" + result);
				WaitingDialog.close();

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						FinishDialogActivity.class);
				intent.putExtra("type", "finish");
				intent.putExtra("info", result.getContent());

				startActivity(intent);
				// Finishing after the start means Back from the confirmation screen does not
				// return to the filled-in form.
				finish();

			}

			@Override
			public void Fail(int failCode, String failInfo) {
				WaitingDialog.close();
				ServiceUtil.doFail(failCode, failInfo,
						getApplicationContext());
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("context", Content);
		params.put("contact", Contact);

		DataRequestControl.getInstance().requestData(request, "saveAppeal",
				"https://api.example/service/saveAppeal", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), params);

	}

	/**
	 * Requests the system constants with an empty type; success only logs the result and failure
	 * is ignored.
	 */
	private void getSystemInfo() {
		RequestObject request = new RequestObject(new ParseSubmitShare()) {

			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestData() result=" + result);

			}

			@Override
			public void Fail(int failCode, String failInfo) {
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "");

		DataRequestControl.getInstance().requestData(request,
				"getSystemInfo","https://api.example/service/getSystemConstant",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows each cause under a 1-based label, position 0 being numbered 1, and reuses row views
	 * through ViewHolder tags.
	 */
	class ComplaintCauseAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<String> dataList = new ArrayList<String>();

		public ComplaintCauseAdapter(Context con, ArrayList<String> list) {
			dataList = list;
			mInflater = LayoutInflater.from(con);
		}

		public int getCount() {
			return this.dataList.size();
		}

		public Object getItem(int positon) {
			return this.dataList.get(positon);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.complaint_cause_item, null);
				holder = new ViewHolder();

				holder.txtCause = (TextView) convertView
						.findViewById(R.id.txtCause);

				holder.txtCauseContent = (TextView) convertView
						.findViewById(R.id.txtCauseContent);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtCause.setText("原因 " + (position + 1));
			holder.txtCauseContent.setText(dataList.get(position));

			return convertView;
		}

		/**
		 * Replaces the backing list and tells the list view to redraw.
		 */
		public void datachange(ArrayList<String> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		final class ViewHolder {

			TextView txtCause;
			TextView txtCauseContent;
		}
	}

}
