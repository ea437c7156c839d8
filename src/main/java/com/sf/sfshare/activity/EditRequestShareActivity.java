/*
 * Edits the text part of a type-8 share (title, story, pay type and label), filled from intent
 * extras or a draft bean. The user can save it to the draft table or pass it on to
 * EditSharePhotoActivity. id stays -1 for new content and decides between insert and update when
 * saving. The label field opens a MyPopupWindow whose MyListener writes the chosen text back. Back
 * asks whether to save unless both fields are empty or the photo step has returned a LastChoice,
 * and a cancel from the photo step closes this screen too.
 */
package com.sf.sfshare.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.MyPopupWindow;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

/**编辑分享*/
public class EditRequestShareActivity extends BaseActivity implements View.OnClickListener{
	public EditText edit_label;//标签栏
	public RadioButton ower_radio;//选择是主动还是帮忙
	public RadioButton sharer_radio;
	public EditText edittitle;//故事主题
	public EditText editstory;//故事内容
	public RadioGroup radiogroup;//radio
    public int currentType=0;
    private DraftInfBean draftInfo_bean;
    /**
     * -1 means there is no stored draft row yet; otherwise it is the row's _id and saves update
     * that row.
     */
    private int id = -1;
    Button nextButton;
    /**
     * Tags the launch of the photo step so onActivityResult can recognise its result.
     */
    private int request_Code = 68;
    /**
     * Set from the "LastChoice" extra on an OK result; once it is non-null, back no longer offers
     * to save.
     */
    private String lastSavestate=null;
    /**
     * The popup opens on focus only the first time; later taps reach it through onClick and
     * doEdithint.
     */
    private boolean isfirstFocus = true;
    public MyPopupWindow mypop;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_share);
		init();
		initData();
	}

	public void init(){
		//绑定UI控件
		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		edittitle = (EditText) findViewById(R.id.edit_shar_title);
		edittitle.setHint(getString(R.string.request_name_hint));
		editstory = (EditText) findViewById(R.id.edit_shar_story);
		radiogroup = (RadioGroup) findViewById(R.id.choise_radio);
		ower_radio = (RadioButton) findViewById(R.id.choice_owner);
		sharer_radio = (RadioButton) findViewById(R.id.choice_sharer);
		edit_label = (EditText) findViewById(R.id.edit_shar_label);
        edit_label.setOnClickListener(this);
		//为标签栏绑定监听事件
        edit_label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean flag) {
				Log.v("EditShareActivity....focus="+flag);
				if(flag){
					if(isfirstFocus){
						InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    				// The keyboard is hidden while the popup shows, and the dismiss listener
	    				// toggles it back on.
	    				manager.hideSoftInputFromWindow(edit_label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						mypop = new MyPopupWindow(getLayoutInflater(), EditRequestShareActivity.this, edit_label.getWidth(), new MyListener());
						mypop.showAsDropDown(edit_label);
						mypop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
						});
						isfirstFocus=false;
						// The flag is cleared before focus is dropped, so this automatic path runs
						// only once.
						edit_label.clearFocus();
					}
				}
			}
		});
	}

	public void initData(){
	    Intent intent = getIntent();
	    // Plain extras are applied first; a "draft_bean" extra, when present, overrides id, title,
	    // story and pay type.
	    id = intent.getIntExtra("_id", -1);
	    edittitle.setText(intent.getStringExtra("title"));
		editstory.setText(intent.getStringExtra("story"));
		int payType  = intent.getIntExtra("pay_type",0);
		// 1 checks the owner radio and 2 the sharer radio; any other value leaves both as they
		// are.
		switch (payType) {
		case 1:
			ower_radio.setChecked(true);
			break;
		case 2:
			sharer_radio.setChecked(true);
			break;
		default:
			break;
		}
		draftInfo_bean = (DraftInfBean) intent.getSerializableExtra(("draft_bean"));
		if (draftInfo_bean != null) {
			id=draftInfo_bean.getId();
			edittitle.setText(draftInfo_bean.getTitle());
			editstory.setText(draftInfo_bean.getStory());
			payType = draftInfo_bean.getPay_type();
			switch (payType) {
			case 1:
				ower_radio.setChecked(true);
				break;
			case 2:
				sharer_radio.setChecked(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns without saving when title and story are both empty. An empty field is left out of
	 * values, so an update keeps that column's stored value, and pay_type is left out when neither
	 * radio is checked. The toast shows after both insert and update.
	 */
	public void doSaveDraft() {
		if ((TextUtils.isEmpty(edittitle.getText())) && (TextUtils.isEmpty(editstory.getText()))) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("use_id", ServiceUtil.getUserId(this));
		values.put("user_name", "username");
		if (!TextUtils.isEmpty(edittitle.getText())) {
			Log.v("edittitle.getText()!=null");
			values.put("title", edittitle.getText().toString());
		}
		if (!TextUtils.isEmpty(editstory.getText())) {
			Log.v("editstory.getText()!=null");
			values.put("story", editstory.getText().toString());
		}
		values.put("shareType", Integer.valueOf(8));
		if (ower_radio.isChecked()) {
			values.put("pay_type", Integer.valueOf(1));
		}else if(sharer_radio.isChecked()){
			values.put("pay_type", Integer.valueOf(2));
		}
		// A new draft is inserted; a known id updates its existing row through
		// SQLUtil.whereClause_id.
		if(id==-1){
			SQLUtil.insert(this, "draft", values);
		}else{
			String[] whereArg ={String.valueOf(id)};
			SQLUtil.update(this, "draft", values, SQLUtil.whereClause_id, whereArg);
		}
		CommUtil.showToast(this, getResources().getString(R.string.save_draft_hint));
	}
    
	/**
	 * Positive saves and then closes the screen, negative closes without saving; other buttons do
	 * nothing.
	 */
	class DialogListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				doSaveDraft();
				EditRequestShareActivity.this.finish();
			}else if(which == DialogInterface.BUTTON_NEGATIVE){
				EditRequestShareActivity.this.finish();
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED from the photo step closes this screen as well; RESULT_OK records
		// LastChoice. Other codes are ignored.
		if (requestCode == request_Code) {
			if (resultCode == RESULT_CANCELED) {
				this.finish();
			}else if (resultCode == RESULT_OK) {
				lastSavestate = data.getStringExtra("LastChoice");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for keys other than back, and for back when the dialog is shown, so those
		// keys never reach super.
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The prompt appears only when no LastChoice has been recorded and at least one of
			// title or story has text.
			if (lastSavestate==null && ((!TextUtils.isEmpty(edittitle.getText())) || (!TextUtils.isEmpty(editstory.getText())))){
				showAlertDialog(getResources().getString(R.string.savedraft_dialogtitle), getResources().getString(R.string.savedraft_dialogmsg), 0,
						getResources().getString(R.string.dialog_yes),
						getResources().getString(R.string.dialog_no),
						new OnDialogClickListener() {
							@Override
							public void onPositiveButtonClick() {
								doSaveDraft();
								EditRequestShareActivity.this.finish();
							}
							@Override
							public void onNegativeButtonClick() {
								EditRequestShareActivity.this.finish();
							}
						}, true);
			}else{
				isDown = super.onKeyDown(keyCode, event);
			}
		}
		return isDown;
	}

	/**
	 * A title is required. An existing bean is reused so its other fields travel on, and id is
	 * copied in so the next step refers to the same draft row. pay_type is also sent as its own
	 * extra, but only when a radio is checked.
	 */
	public void doNextButton() {
		if (TextUtils.isEmpty(edittitle.getText()) ) {
			CommUtil.showToast(this, getString(R.string.share_notitle_hint));
		}else {
			Intent intent = new Intent();
			if (draftInfo_bean == null) {
				draftInfo_bean = new DraftInfBean();
			}
			draftInfo_bean.setId(id);
			draftInfo_bean.setShare_type(8);
			draftInfo_bean.setTitle(edittitle.getText().toString());
			draftInfo_bean.setStory(editstory.getText().toString());
			if (ower_radio.isChecked()) {
				intent.putExtra("pay_type", 1);
				draftInfo_bean.setPay_type(1);
			}else if (sharer_radio.isChecked()) {
				intent.putExtra("pay_type", 2);
				draftInfo_bean.setPay_type(2);
			}
			draftInfo_bean.setShare_label(edit_label.getText().toString());
			intent.putExtra("draft_bean", draftInfo_bean);
			intent.setClass(this,EditSharePhotoActivity.class);

			startActivityForResult(intent, request_Code);
		}
	}

    public void doEdithint(){
    	InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(edit_label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mypop = new MyPopupWindow(getLayoutInflater(), this, edit_label.getWidth(), new MyListener());
		mypop.showAsDropDown(edit_label);
		mypop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
    
    public class MyListener implements MyPopupWindow.listener{
		@Override
		public void callback(String choiceData) {
			edit_label.setText(choiceData);
			CharSequence text = edit_label.getText();
	        // Selection needs a Spannable; moving the cursor to text.length() leaves it after the
	        // chosen label.
	        if (text instanceof Spannable) {
	            Spannable spanText = (Spannable)text;
	            Selection.setSelection(spanText, text.length());
	        }
	        mypop.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			doNextButton();
			break;
		case R.id.edit_shar_label:
			doEdithint();
			break;
		default:
			break;
		}
	}
}
