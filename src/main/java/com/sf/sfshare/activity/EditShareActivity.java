/*
 * Collects a share's title, story, pay type and label from intent extras or a saved draft bean. It
 * then hands them to EditSharePhotoActivity as a DraftInfBean through startActivityForResult. The
 * label field opens a MyPopupWindow of choices, and the MyListener callback writes the chosen
 * label back and closes the popup. The back key either leaves at once or asks whether to save the
 * text into the "draft" table through SQLUtil. The result code from the photo step decides whether
 * this screen finishes or only records the last choice.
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
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.MyPopupWindow;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

/**
 * Title: EditShareActivity.java</br> Description: 上传照片之前编辑标题、故事</br>
 */
public class EditShareActivity extends BaseActivity implements View.OnClickListener {
  /**
   * 下一步按钮
   */
  Button nextButton;

  /**
   * 标题
   */
  public EditText edittitle;

  /**
   * 故事
   */
  public EditText editstory;

  /**
   * 分享标签
   */
  public EditText edit_label;

  /**
   * 付款方式选择
   */
  public RadioGroup radiogroup;

  /**
   * 物主付款按钮
   */
  public RadioButton ower_radio;

  /**
   * 分享者付款
   */
  public RadioButton sharer_radio;

  public MyPopupWindow mypop;

  /**
   * Share type, replaced in initData by the "shareType" extra when present; 10 changes both the
   * back-key and result handling.
   */
  public int currentType = 7;

  private DraftInfBean draftInfo_bean;

  /**
   * Draft row id; -1 means the draft is not stored yet, so doSaveDraft inserts a row instead of
   * updating one.
   */
  private int id = -1;

  /**
   * Request code for the photo step, matched again in onActivityResult.
   */
  private int request_Code = 0x55;

  /**
   * Set from "LastChoice" when the photo step returns RESULT_OK; once non-null, back leaves
   * without offering to save a draft.
   */
  private String lastSavestate = null;

  /**
   * Sent as the "order" extra: 1 after the user confirms the request dialog, -1 otherwise.
   */
  private int order = -1;

  private int requestId;

  /**
   * Limits the automatic popup to the label field's first focus; later clicks open it through
   * doEdithint.
   */
  private boolean isfirstFocus = true;

  public TextView choicetext;
  public TextView send_see_tv;

  @Override protected void onCreate( Bundle savedInstanceState ) {

    super.onCreate( savedInstanceState );
    setContentView( R.layout.edit_share );
    init();
    initData();
  }

  /**
   * 初始化控件信息
   */
  public void init() {

    send_see_tv = ( TextView )findViewById( R.id.send_see_tv );
    nextButton = ( Button )findViewById( R.id.next_button );
    nextButton.setOnClickListener( this );
    edittitle = ( EditText )findViewById( R.id.edit_shar_title );
    editstory = ( EditText )findViewById( R.id.edit_shar_story );
    choicetext = ( TextView )findViewById( R.id.choicetext );
    radiogroup = ( RadioGroup )findViewById( R.id.choise_radio );
    ower_radio = ( RadioButton )findViewById( R.id.choice_owner );
    sharer_radio = ( RadioButton )findViewById( R.id.choice_sharer );
    edit_label = ( EditText )findViewById( R.id.edit_shar_label );
    edit_label.setOnClickListener( this );
    edit_label.setOnFocusChangeListener( new View.OnFocusChangeListener() {

      @Override public void onFocusChange( View v, boolean hasFocus ) {

        Log.v( "EditShareActivity....focus=" + hasFocus );
        // Only the first gain of focus hides the keyboard and drops the label popup below the
        // field; focus is then cleared from the field.
        if( hasFocus && isfirstFocus ) {
          InputMethodManager imm = ( InputMethodManager )getSystemService( INPUT_METHOD_SERVICE );
          // 首次获得焦点时收起软键盘并弹出标签选择框
          imm.hideSoftInputFromWindow( edit_label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
          mypop = new MyPopupWindow( getLayoutInflater(), EditShareActivity.this, edit_label.getWidth(), new MyListener() );
          mypop.showAsDropDown( edit_label );
          mypop.setOnDismissListener( new PopupWindow.OnDismissListener() {
            public void onDismiss() {

              InputMethodManager imm1 = ( InputMethodManager )getSystemService( INPUT_METHOD_SERVICE );
              // Toggles the soft keyboard again once the popup is dismissed.
              imm1.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS );
            }

          } );
          isfirstFocus = false;
          edit_label.clearFocus();
        }
      }

    } );
  }

  /**
   * 获取相关数据
   */
  public void initData() {

    Intent it = getIntent();
    id = it.getIntExtra( "_id", -1 );
    edittitle.setText( it.getStringExtra( "title" ) );
    editstory.setText( it.getStringExtra( "story" ) );
    // 1 checks the owner button and 2 the sharer button; any other value, including the default 0,
    // leaves both unchecked.
    int type = it.getIntExtra( "pay_type",0);
    switch( type ) {
      case 1:
        ower_radio.setChecked( true );
        break;
      case 2:
        sharer_radio.setChecked( true );
        break;

    }

    currentType = it.getIntExtra( "shareType", 7 );
    requestId = it.getIntExtra( "requestId", -1 );
    // A requestId other than -1 opens a dialog; confirming it sets order to 1 and swaps the
    // pay-type choice for the send_see_tv text.
    if( requestId != -1 ) {
      showAlertDialog( getString( R.string.msgSure ), getString( R.string.send_hint ), android.R.drawable.ic_dialog_info,
        getString( R.string.see_send ), getString( R.string.cancel ), new OnDialogClickListener() {

          @Override public void onPositiveButtonClick() {

            order = 1;
            radiogroup.setVisibility( View.GONE );
            choicetext.setVisibility( View.GONE );
            send_see_tv.setVisibility( View.VISIBLE );
          }

          @Override public void onNegativeButtonClick() {

            order = -1;
          }
        }, false );
    }
    // Runs after the plain extras, so a draft bean's id, title, story and pay type override them.
    draftInfo_bean = ( DraftInfBean )it.getSerializableExtra( "draft_bean" );
    if( draftInfo_bean != null ) {
      id = draftInfo_bean.getId();
      edittitle.setText( draftInfo_bean.getTitle() );
      editstory.setText( draftInfo_bean.getStory() );
      switch( draftInfo_bean.getPay_type() ) {
        case 1:
          ower_radio.setChecked( true );
          break;
        case 2:
          sharer_radio.setChecked( true );
          break;
      }
    }
  }

  /**
   * 下一步按钮事件
   */
  public void doNextButtonIntent() {

    // Only the title is required; an empty story still goes on to the photo step.
    if( TextUtils.isEmpty( edittitle.getText() ) ) {
      CommUtil.showToast( this, getString( R.string.share_notitle_hint ) );
    } else {
      Intent intent = new Intent();
      intent.putExtra( "requestId", requestId );
      intent.putExtra( "order", order );
      if( draftInfo_bean == null ) {
        draftInfo_bean = new DraftInfBean();
      }
      // The id comes from the "_id" extra or the draft bean, so a stored draft keeps its row id on
      // the next screen.
      draftInfo_bean.setId( id );
      draftInfo_bean.setShare_type( currentType );
      draftInfo_bean.setTitle( edittitle.getText().toString() );
      draftInfo_bean.setStory( editstory.getText().toString() );
      // If neither button is checked, no "pay_type" extra is sent and the bean keeps whatever pay
      // type it already had.
      if( ower_radio.isChecked() ) {
        intent.putExtra( "pay_type", 1 );
        draftInfo_bean.setPay_type( 1 );
      } else if( sharer_radio.isChecked() ) {
        intent.putExtra( "pay_type", 2 );
        draftInfo_bean.setPay_type( 2 );
      }
      
      //分享标签设置
      draftInfo_bean.setShare_label(edit_label.getText().toString());
      intent.putExtra( "draft_bean", draftInfo_bean );
      intent.setClass( this, EditSharePhotoActivity.class );
      startActivityForResult( intent, request_Code );
    }
  }

  @Override protected void onResume() {

    super.onResume();
  }

  @Override protected void onDestroy() {

    super.onDestroy();
  }

  /**
   * 保存草稿
   */
  public void doSaveDraft() {

    // Nothing is saved, and no toast is shown, when both title and story are empty.
    if( TextUtils.isEmpty( edittitle.getText() ) && TextUtils.isEmpty( editstory.getText() ) )
      ;
    else {
      ContentValues cv = new ContentValues();
      cv.put( "use_id", ServiceUtil.getUserId( this ) );
      cv.put( "user_name", "username" );
      // Empty fields are left out of the values, so an update keeps that column's stored value.
      if( !TextUtils.isEmpty( edittitle.getText() ) ) {
        Log.v( "edittitle.getText()!=null" );
        cv.put( "title", edittitle.getText().toString() );
      }
      if( !TextUtils.isEmpty( editstory.getText() ) ) {
        Log.v( "editstory.getText()!=null" );
        cv.put( "story", editstory.getText().toString() );
      }
      cv.put( "shareType", currentType );
      if( ower_radio.isChecked() ) {
        cv.put( "pay_type", 1 );
      } else if( sharer_radio.isChecked() ) {
        cv.put( "pay_type", 2 );
      }
      // Example: a new share has id -1 and inserts a row; a draft opened with id 5 updates the row
      // matched by SQLUtil.whereClause_id with "5".
      if( id == -1 ) {
        SQLUtil.insert( this, "draft", cv );
      } else {
        String[] uId = new String[] { String.valueOf( id ) };
        SQLUtil.update( this, "draft", cv, SQLUtil.whereClause_id, uId );
      }
      CommUtil.showToast( this, getResources().getString( R.string.save_draft_hint ) );
    }
  }

  @Override protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

    super.onActivityResult( requestCode, resultCode, data );
    if( requestCode == request_Code ) {
      // 0 and -1 are RESULT_CANCELED and RESULT_OK: a cancel finishes this screen, while OK keeps
      // it open and records the last choice.
      if( resultCode == 0 ) {
        // For type 10, sendResult is called on the parent cast to ShareNowActivity before
        // finishing.
        if( currentType == 10 ) {
          ( ( ShareNowActivity )getParent() ).sendResult();
        }
        finish();
      } else if( resultCode == -1 ) {
        lastSavestate = data.getStringExtra( "LastChoice" );
      }
    }
  }

  /**
   * 点击故事对应的话题
   */
  public void doEdithint() {

    // Builds and shows a fresh popup on every click, with the same keyboard handling as the
    // first-focus path.
    InputMethodManager imm = ( InputMethodManager )getSystemService( INPUT_METHOD_SERVICE );
    imm.hideSoftInputFromWindow( edit_label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
    mypop = new MyPopupWindow( getLayoutInflater(), EditShareActivity.this, edit_label.getWidth(), new MyListener() );
    mypop.showAsDropDown( edit_label );
    mypop.setOnDismissListener( new PopupWindow.OnDismissListener() {

      @Override public void onDismiss() {

        InputMethodManager imm1 = ( InputMethodManager )getSystemService( INPUT_METHOD_SERVICE );
        imm1.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS );
      }

    } );

  }

  @Override public boolean onKeyDown( int keyCode, KeyEvent event ) {

    if( keyCode == KeyEvent.KEYCODE_BACK ) {
      // Type 10, or a photo step that already returned OK, makes back behave normally with no
      // draft prompt.
      if( currentType == 10 || lastSavestate != null ) {
        return super.onKeyDown( keyCode, event );
      }
      if( TextUtils.isEmpty( edittitle.getText() ) && TextUtils.isEmpty( editstory.getText() ) ) {
        return super.onKeyDown( keyCode, event );
      } else {
        // The draft prompt saves and finishes on yes, and finishes without saving on no; super is
        // not called, so the screen stays until the user answers.
        showAlertDialog( getResources().getString( R.string.savedraft_dialogtitle ),
          getResources().getString( R.string.savedraft_dialogmsg ), android.R.drawable.ic_dialog_info,
          getString( R.string.dialog_yes ), getString( R.string.dialog_no ), new OnDialogClickListener() {

            @Override public void onPositiveButtonClick() {

              doSaveDraft();
              finish();
            }

            @Override public void onNegativeButtonClick() {

              finish();
            }
          }, true );
      }
    }

    // False, without calling super, for any other key and for back once the prompt is shown.
    return false;
  }

  public class MyListener implements MyPopupWindow.listener {

    /**
     * Puts the chosen label into the field, moves the cursor to its end, closes the popup held in
     * mypop and returns focus to the field.
     */
    @Override public void callback( String shareLabel ) {

      edit_label.setText( shareLabel );
      CharSequence text = edit_label.getText();
      if( text instanceof Spannable ) {
        Spannable spanText = ( Spannable )text;
        Selection.setSelection( spanText, text.length() );
      }
      mypop.dismiss();
      edit_label.requestFocus();
    }

  }

  @Override public void onClick( View v ) {

    switch( v.getId() ) {
      case R.id.next_button:
        doNextButtonIntent();
        break;
      case R.id.edit_shar_label:
        doEdithint();
        break;
      // Opens UserLoginActivity without finishing this screen.
      case R.id.back:
        Intent loginIntent = new Intent();
        loginIntent.setClass( EditShareActivity.this, UserLoginActivity.class );
        EditShareActivity.this.startActivity( loginIntent );
        break;

    }
  }

  /**
   * 保存草稿对话框按钮监听
   */
  class DialogListener implements DialogInterface.OnClickListener {

    /**
     * Positive saves the draft and finishes; negative finishes without saving; any other button
     * does nothing.
     */
    @Override public void onClick( DialogInterface dialog, int which ) {

      if( which == DialogInterface.BUTTON_POSITIVE ) {
        doSaveDraft();
        finish();
      } else if( which == DialogInterface.BUTTON_NEGATIVE ) {
        finish();
      }
    }
  }
}
