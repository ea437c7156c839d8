/*
 * Lets a user compose and publish an item with a title, story, label, up to three photos, a count
 * and a city. It then uploads the photos and posts the form to a server, or hands types 10 and 18
 * on to EditInfoActivity. The intent's "shareType" value (currentType) decides which fields show
 * and which checks doSubmit runs, and a "draft_bean" extra preloads a saved draft whose row id
 * later drives draft update and deletion. picPathList is the shared photo state: the grid adapter
 * draws it, onActivityResult and a worker thread add to it, and the delete buttons and doSaveDraft
 * remove from it. Submitting runs doSubmit, doUploadImage, FileUploadUtil, then one doUpload*Info
 * method whose PublisRequest callback deletes the draft and photos and finishes, while leaving
 * with unsaved content offers a SQLite draft.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.FileCache;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.bean.ForwardInfoBean;
import com.sf.sfshare.bean.LabelData;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.map.LocationBaseActivity;
import com.sf.sfshare.parse.LabelParse;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.ChangePublishTypePopupWindow;
import com.sf.sfshare.util.CustomPopupWindow;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches the back, submit, two tab buttons and the
 * label field by view id, and inner listeners handle the rest.
 */
public class PublishShareActivity extends BaseActivity implements OnClickListener
{

    private Button publishShare_bt; // 发布分享按钮

    private Button publishRequest_bt; // 发布请求分享按钮

    private Button submit_bt; // 提交按钮

    private Button back_bt; // 返回按钮

    private GridView gridview; // 显示图片

    private LinearLayout take_hint_layout; // 点击拍照提示布局

    private EditText edittitle; // 标题
    private EditText editstory; // 分享故事

    private TextView text_label; // 标签

    private String labelList; // 标签列表

    private CustomPopupWindow mChooseLabelPW;

    private ChangePublishTypePopupWindow mChangePublishTypePopupWindow;

    /**
     * Overwritten from the "shareType" extra in initData. The code branches on 7, 8, 10 and 18
     * here, and on 9 in getUploadRequestInfoParams, to pick visible fields, validation rules and
     * the upload target.
     */
    private int currentType = 7; // 当前页面发布类型：默认是分享类型

    private ProgressDialog waitDialog;

    private SharedPreferences preferences; // 存储标签

    private AsyncImageLoader mImageLoader; // 图片加载器

    private ImgeAdapter adapter;

    private int requestInfo_Code = 102; // 跳转至详情界面

    private int screenWidth; // 获取屏幕信息
    
    /**
     * Photo entries for the grid, at most three real ones. While fewer than three are held,
     * NoPhoto_Path sits at index 0 as the add tile, so [add, newest, older] is the usual shape;
     * remote images start with "http".
     */
    private ArrayList<String> picPathList;

    /**
     * Local file paths only, rebuilt from picPathList before each upload or hand-off. After a
     * successful share post its files are deleted, and getModifyUploadShareInfoParams uses it to
     * find the server-side images that were not re-uploaded.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    /**
     * Marker value, not a file: any list entry equal to it is drawn as the add-photo tile and is
     * skipped when uploading, saving drafts or building file names.
     */
    private String NoPhoto_Path = "default_photo";

    // 草稿相关
    public static final String TAG_DRAFT = "draft";

    /**
     * Non-null only when the screen was opened from the draft box; its id selects update instead
     * of insert in doSaveDraft and marks the row to delete after a successful publish.
     */
    private DraftInfBean draftInfo_bean; // 草稿箱传递过来的bean

    /**
     * 申请次数相关属性 start
     * */
    private Button btnApplyCount1;// 申请次数置为30
    private Button btnApplyCount2;// 申请次数置为20
    private Button btnApplyCount3;// 申请次数置为10
    private Button btnApplyCount4;// 申请次数置为5
    private static final int APPLAY_COUNT1 = 30;
    private static final int APPLAY_COUNT2 = 20;
    private static final int APPLAY_COUNT3 = 10;
    private static final int APPLAY_COUNT4 = 5;
    private final int CODE_CHOOSE_CITY = 10;
    /**
     * Stays 0 or 1 until the user picks one of the four count buttons; doSubmit for type 7 accepts
     * only 30, 20, 10 or 5, so submitting before a choice is rejected.
     */
    private int maxAppCount = 0;// 默认设为0
    private boolean isfirstFocus = true;// 标注第一次获得焦点

    /**
     * 申请次数相关属性 end
     * */

    // 拍照和选图的请求码
    private final int TAKE_PHOTO = 136;
    private final int CHOICE_PHOTO = 153;
    public final int TAKE_PHOTO_SUCESS = 0;
    public static final int TAKE_LABEL_SUCESS = 1;

    private static final String LABEL_CACHE = "label_cache";

    /**
     * Written on the main thread in onActivityResult and then saved and recycled by the worker
     * thread, so a new photo result reuses this one field.
     */
    private Bitmap bitmap = null;

    public String PUBLISH_IMG_FLG = "publish_img_flg";
    public String PUBLISH_SHAREINFO_FLG = "publish_shareinfo_flg";
    public String PUBLISH_REQUESTINFO_FLG = "publish_requestinfo_flg";

    private UploadImgBean imgBean = null;

    /**
     * The "requestId" extra, -1 when absent; it is only forwarded to EditInfoActivity as
     * "requestId".
     */
    private int mGoodId = -1;
    /**
     * Cleared after a successful publish so doKeyBack no longer offers a draft, and goes straight
     * to deleting photos and finishing.
     */
    private boolean isneedSave = true;
    private boolean isUpdateShare;
    /**
     * The "mDonationId" extra, sent as "donationId" only when an existing item is edited
     * (isUpdateShare).
     */
    private int mDonationId;

    private ArrayList<LabelData.LabelBean> labelBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initData must run before initView: the views read screenWidth, currentType, the draft's
        // photo list and the cached city that initData fills in.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        if (currentType != 8)
        {
            ServiceUtil.hintSoftInput(this);
        }

    }

    /**
     * @param view
     * @param result void
     * @description:获取焦点
     */
    private void setFocus(View view, boolean result)
    {
        // Making the view focusable in touch mode and requesting focus pulls focus off the text
        // fields; doEdithint uses this on the back button so the keyboard does not reopen under
        // the label popup.
        view.setFocusable(result);
        view.setFocusableInTouchMode(result);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    // 加载数据
    public void initData()
    {
        // Reads the screen width for tile sizing, then all intent extras with their defaults (type
        // 7, ids -1, not an update).
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        screenWidth = display.getWidth();
        Intent intent = getIntent();
        currentType = intent.getIntExtra("shareType", 7);
        mGoodId = intent.getIntExtra("requestId", -1);
        draftInfo_bean = (DraftInfBean) intent.getSerializableExtra("draft_bean");
        isUpdateShare = intent.getBooleanExtra("isUpdateShare", false);
        mDonationId = intent.getIntExtra("mDonationId", -1);
        picPathList = new ArrayList<String>();
        // Draft photos are added in slot order and null slots skipped, so a draft with photos in
        // slots 1 and 3 gives a two-entry list; initView adds the add tile later.
        if (draftInfo_bean != null)
        {
            id = draftInfo_bean.getId();
            if (draftInfo_bean.getPhoto_path1() != null)
            {
                picPathList.add(draftInfo_bean.getPhoto_path1());
            }
            if (draftInfo_bean.getPhoto_path2() != null)
            {
                picPathList.add(draftInfo_bean.getPhoto_path2());
            }
            if (draftInfo_bean.getPhoto_path3() != null)
            {
                picPathList.add(draftInfo_bean.getPhoto_path3());
            }
            Log.v(TAG_DRAFT, "publishShareActivity ... initData() id=" + id);
        }
        // Last stored coordinates seed latitude and longitude, so the upload parameters still
        // carry a position when doGetPoisiton's location lookup fails or is never run.
        double[] latAndLng = AppConfig.getPosition(this);
        latitude = latAndLng[0];
        longitude = latAndLng[1];
        mImageLoader = new AsyncImageLoader();

        // Fixed at 1 and sent as "donationType" in getUploadShareInfoParams.
        mShareNumType = 1;
        // Loads the most recently cached address so initShareCityViews can show a city straight
        // away and type 7 can pass the city check without picking one.
        readCacheAddrData();
    }

    // 初始化控件
    private void initView()
    {
        setContentView(R.layout.publishshare);

        // The preferences must be opened before readLabelDataCache, which reads the "label_json"
        // key from them.
        preferences = getSharedPreferences(LABEL_CACHE, MODE_PRIVATE);
        labelBeanList = readLabelDataCache();
        publishShare_bt = (Button) findViewById(R.id.share_btn);
        publishShare_bt.setOnClickListener(this);
        publishRequest_bt = (Button) findViewById(R.id.requestshare_btn);
        publishRequest_bt.setOnClickListener(this);
        submit_bt = (Button) findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);
        back_bt = (Button) findViewById(R.id.back_btn);
        back_bt.setOnClickListener(this);

        gridview = (GridView) findViewById(R.id.GridView);
        adapter = new ImgeAdapter();
        // Sets tiles and the hint area to a third of the screen width; on a 1080-pixel-wide screen
        // both are 360 pixels high, matching the square thumbnails the adapter scales to.
        gridview.setAdapter(adapter);
        // 控制GridView 高度
        gridview.getLayoutParams().height = screenWidth / 3;
        // 拍照提示控件
        take_hint_layout = (LinearLayout) findViewById(R.id.take_photo_hint);
        take_hint_layout.getLayoutParams().height = screenWidth / 3;
        take_hint_layout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                doTakePhoto();
            }
        });
        // Type 7 shows the count controls. Type 8 hides the photo area and count controls, so its
        // submit never needs photos, and type 10 relabels the two tab buttons.
        if (currentType == 7)
        {
            publishShare_bt.setSelected(true);
            // 上传分享控件显示
            findViewById(R.id.layoutShowCout).setVisibility(View.VISIBLE);
        }
        else if (currentType == 8)
        {
            publishRequest_bt.setSelected(true);
            gridview.setVisibility(View.GONE);
            take_hint_layout.setVisibility(View.GONE);
            // 上传分享控件隐藏
            findViewById(R.id.layoutShowCout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title_tv)).setText(R.string.request_share);
        }
        else if (currentType == 10)
        {
            publishRequest_bt.setSelected(true);
            publishRequest_bt.setText(getString(R.string.addNewShare));
            publishShare_bt.setText(getString(R.string.chooseHisShare));
        }
        // 标题和标签
        edittitle = (EditText) findViewById(R.id.edit_shar_title);
        editstory = (EditText) findViewById(R.id.edit_shar_story);

        if (currentType == 8)
        {
            edittitle.setHint(R.string.request_name_hint);
            editstory.setHint(R.string.request_story_hint);
        }
        text_label = (TextView) findViewById(R.id.text_shar_label);
        text_label.setOnClickListener(this);

        if (draftInfo_bean != null)
        {
            edittitle.setText(draftInfo_bean.getTitle());
            editstory.setText(draftInfo_bean.getStory());
            // A restored draft with one or two photos gets the add tile at index 0, e.g. [p1, p2]
            // becomes [add, p1, p2]; with three photos no tile is added and only deletion frees a
            // slot.
            if (picPathList.size() > 0)
            {
                if (picPathList.size() < 3)
                {
                    picPathList.add(0, NoPhoto_Path);
                }
                gridview.setVisibility(View.VISIBLE);
                take_hint_layout.setVisibility(View.GONE);
            }
        }
        btnApplyCount1 = (Button) findViewById(R.id.but_apply_count1);
        btnApplyCount2 = (Button) findViewById(R.id.but_apply_count2);
        btnApplyCount3 = (Button) findViewById(R.id.but_apply_count3);
        btnApplyCount4 = (Button) findViewById(R.id.but_apply_count4);
        // Passing 1 sets maxAppCount to 1 because mShareNum is still 0, but no branch matches 1,
        // so no button is highlighted and the type 7 check in doSubmit fails until a real choice
        // is made.
        setBtnApplyStatus(1);
        btnApplyCount1.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                setBtnApplyStatus(APPLAY_COUNT1);
            }
        });
        btnApplyCount2.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                setBtnApplyStatus(APPLAY_COUNT2);
            }
        });
        btnApplyCount3.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                setBtnApplyStatus(APPLAY_COUNT3);
            }
        });
        btnApplyCount4.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                setBtnApplyStatus(APPLAY_COUNT4);
            }

        });
        initShareNumViews();
        initShareCityViews();
        initViewVisiable();
    }

    private void initViewVisiable()
    {
        // Type 18 hides the title, label, count buttons and city rows and shows a separate notice
        // row, which is why doSubmit skips the title and label checks for it.
        if (currentType == 18)
        {
            edittitle.setVisibility(View.GONE);
            text_label.setVisibility(View.GONE);
            findViewById(R.id.canRequestNumItemlayout).setVisibility(View.GONE);
            findViewById(R.id.shareCityItemLayout).setVisibility(View.GONE);
            findViewById(R.id.waringDonationPayItemLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title_tv)).setText(R.string.want2donate);
        }
    }

    private void initShareNumViews()
    {
        mShareNumView = (EditText) findViewById(R.id.share2Num_et);
        // Type 18 allows up to five digits with no upper bound beyond that; other types allow two
        // digits and the watcher below caps the value at 30.
        if (currentType == 18)
        {
            mShareNumView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    5) });
        }
        else
        {
            mShareNumView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    2) });
            mShareNumView.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count)
                {

                    // Any value over 30 is cut back to its first digit, e.g. typing "35" leaves
                    // "3". setText calls this watcher again with the shorter text, which is then
                    // at most 9 and passes through.
                    if (ServiceUtil.safeParseInt(s.toString()) > 30)
                    {
                        /**
                         * 数值超过30时只保留第一个字符
                         */
                        mShareNumView.setText(String.valueOf(s.charAt(0)));
                        mShareNumView.setSelection(mShareNumView.getText().toString()
                                .length());
                    }
                    // Read from the field rather than from s, so the value reflects any truncation
                    // just made; mShareNum is also compared against the count buttons in
                    // setBtnApplyStatus.
                    mShareNum = ServiceUtil.safeParseInt(mShareNumView.getText()
                            .toString());

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {

                }
            });
        }
    }

    private void initShareCityViews()
    {
        mShareCityView = (TextView) findViewById(R.id.shareCity_tv);
        // Shows the cached city when readCacheAddrData found one, otherwise a hint; a city chosen
        // later replaces it in onActivityResult.
        if (mAddressBean != null)
        {
            mShareCityView.setText(mAddressBean.getCityName());
        }
        else
        {
            mShareCityView.setHint(getString(R.string.chooseShareCityHint));
        }
        mShareCityView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ChooseAddrActivity.class);
                intent.putExtra("flagTitle", getString(R.string.sendShareCityTitle));
                intent.putExtra("chooseAddrLevel", String.valueOf(3));
                intent.putExtra("chooseAddrHint", false);
                // The chosen address comes back to onActivityResult under CODE_CHOOSE_CITY as the
                // "addrInfo" extra.
                startActivityForResult(intent, CODE_CHOOSE_CITY);

            }
        });
    }

    /**
     * @param type
     * @Description:设置供货数量显示状态
     */
    private void setBtnApplyStatus(int type)
    {
        // A count button takes effect only if it is not below the number already typed: with 15
        // typed, tapping 10 does nothing and the previous choice and highlight stay.
        if (mShareNum <= type)
        {
            maxAppCount = type;
            if (type == APPLAY_COUNT1)
            {
                btnApplyCount1.setBackgroundResource(R.drawable.applay_count_bg_focus);
                btnApplyCount2.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount3.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount4.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount1.setTextColor(Color.WHITE);
                btnApplyCount2.setTextColor(getResources().getColor(
                        R.color.font_focus));
                btnApplyCount3.setTextColor(getResources().getColor(
                        R.color.font_focus));
                btnApplyCount4.setTextColor(getResources().getColor(
                        R.color.font_focus));

            }
            else if (type == APPLAY_COUNT2)
            {
                btnApplyCount2
                        .setBackgroundResource(R.drawable.applay_count_bg_focus);
                btnApplyCount3.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount4.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount1.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount2.setTextColor(Color.WHITE);
                btnApplyCount3.setTextColor(getResources().getColor(
                        R.color.font_focus));
                btnApplyCount4.setTextColor(getResources().getColor(
                        R.color.font_focus));
                btnApplyCount1.setTextColor(getResources().getColor(
                        R.color.font_focus));

            }
            else if (type == APPLAY_COUNT3)
            {
                btnApplyCount3
                        .setBackgroundResource(R.drawable.applay_count_bg_focus);
                btnApplyCount4.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount1.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount2.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount3.setTextColor(Color.WHITE);
                btnApplyCount4.setTextColor(getResources().getColor(
                        R.color.font_focus));
                btnApplyCount1.setTextColor(getResources().getColor(
                        R.color.font_focus));
                btnApplyCount2.setTextColor(getResources().getColor(
                        R.color.font_focus));

            }
            else if (type == APPLAY_COUNT4)
            {
                btnApplyCount4
                        .setBackgroundResource(R.drawable.applay_count_bg_focus);
                btnApplyCount1.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount2.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount3.setBackgroundResource(R.drawable.applay_count_bg);
                btnApplyCount4.setTextColor(Color.WHITE);
                btnApplyCount1.setTextColor(getResources().getColor(
                        R.color.font_focus));
                btnApplyCount2.setTextColor(getResources().getColor(
                        R.color.font_focus));
                btnApplyCount3.setTextColor(getResources().getColor(
                        R.color.font_focus));
            }
        }

    }

    // 获得照片类别对象，加载拍照和图片库
    public void doTakePhoto()
    {
        // Item 0 opens a picker for any image type and item 1 opens the camera; both return to
        // onActivityResult with their request codes.
        new AlertDialog.Builder(this)
                .setTitle(R.string.set_headimg_hint)
                .setItems(getResources().getStringArray(R.array.take_photo),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case 0:
                                        Intent intentFromGallery = new Intent();
                                        intentFromGallery.setType("image/*"); // 设定文件类型
                                        intentFromGallery
                                                .setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(intentFromGallery,
                                                CHOICE_PHOTO);
                                        break;
                                    case 1:
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera writes its full-size image to the fixed file
                                        // takephoto.jpg in MyContents.PATH_PHOTO, which
                                        // onActivityResult reads and doDeleteDCIMPhoto removes
                                        // afterwards.
                                        intent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(
                                                        MyContents.PATH_PHOTO,
                                                        "takephoto" + ".jpg")));
                                        startActivityForResult(intent, TAKE_PHOTO);
                                        break;
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // 拍照和图片库都需要传入图片路径，进行加载
        if (requestCode == TAKE_PHOTO || requestCode == CHOICE_PHOTO)
        {
            Log.v("onActivityResult=====>resultCode=" + resultCode);
            if (resultCode == Activity.RESULT_OK)
            {
                // Photos are only processed while external storage is mounted; otherwise a
                // successful pick is silently ignored.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED))
                {
                    File path = Environment.getExternalStorageDirectory();
                    Log.v(path.getPath());
                    if (requestCode == TAKE_PHOTO)
                    {
                        // 获取缩放后图片
                        bitmap = FileCache
                                .getInstance()
                                .getBitmapLimit(
                                        new StringBuilder(MyContents.PATH_PHOTO)
                                                .append("takephoto" + ".jpg")
                                                .toString());
                    }

                    else if (requestCode == CHOICE_PHOTO)
                    {
                        try
                        {
                            // The whole picked image is read into memory first so its byte count
                            // can choose a decoding sample size.
                            Uri originalUri = data.getData();
                            // 将原图读成byte[]
                            byte[] mContent = ServiceUtil
                                    .readStream(getContentResolver().openInputStream(
                                            Uri.parse(originalUri.toString())));
                           // A null byte array is reported with the too-large hint and ends
                           // processing without touching the list.
                           if(mContent==null)
                           {
                                CommUtil.showToast(this, getString(R.string.photo_toolargehint));
                                return;
                           }
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // Over 2 * 1024 * 1024 = 2,097,152 bytes decodes at 1/4 width and
                            // height, otherwise at 1/2; a 3 MB file therefore yields a bitmap with
                            // 1/16 of the pixels.
                            if (mContent.length > 2 * 1024 * 1024)// 原图大于2M就缩放成1/4
                                opts.inSampleSize = 4;
                            else
                                // 否则缩放成一半
                                opts.inSampleSize = 2;
                            // 将byte[]转成概略的bitmap
                            bitmap = ServiceUtil.getPicFromBytes(mContent, opts);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            CommUtil.showToast(this, getString(R.string.photo_failhint));
                            return;
                        }
                    }
                    // Covers both a failed camera decode and a gallery decode that returned null.
                    if (bitmap == null)
                    {
                        CommUtil.showToast(this, getString(R.string.photo_failhint));
                    }
                    else
                    {
                        waitDialog = new ProgressDialog(PublishShareActivity.this);
                        waitDialog.setMessage(getString(R.string.manage_photo));
                        waitDialog.setCancelable(false);
                        waitDialog.show();
                        // Saving and list updates run off the main thread behind a non-cancelable
                        // progress dialog; the handler message at the end dismisses it and redraws
                        // the grid on the main thread.
                        new Thread()
                        {

                            @Override
                            public void run()
                            {
                                // The saved copy is named by the current time in milliseconds, so
                                // each processed photo gets its own file in MyContents.PATH_PHOTO.
                                String name = new StringBuilder(String.valueOf(System
                                        .currentTimeMillis())).append(".jpg")
                                        .toString();
                                // 同步压缩原生bitmap
                                PictureUtils.saveBitmap(bitmap, MyContents.PATH_PHOTO,
                                        name, 200 * 1024);

                                // The bitmap is recycled right after saving; only the saved file
                                // path is kept, and the adapter decodes it again for display.
                                if (bitmap != null && !bitmap.isRecycled())
                                {
                                    bitmap.recycle();
                                }
                                Log.v("name = " + MyContents.PATH_PHOTO + name);
                                // Trace from empty: [] becomes [add, a], then [add, b, a], then
                                // the full list drops the tile and inserts at 0 giving [c, b, a];
                                // a fourth photo replaces c at index 0.
                                if (picPathList.size() == 3)
                                {
                                    Log.v("picPathList.size()==3");
                                    // 覆盖原来第一张
                                    picPathList.remove(0);
                                    picPathList.add(0, new StringBuilder(
                                            MyContents.PATH_PHOTO).append(name)
                                            .toString());
                                }
                                else
                                {
                                    Log.v("picPathList.size()!=3");
                                    if (!picPathList.contains(NoPhoto_Path))
                                    {// 包含的不再添加
                                        picPathList.add(0, NoPhoto_Path);// 逆向保存无图添加界面图片
                                    }

                                    picPathList.add(1, new StringBuilder(
                                            MyContents.PATH_PHOTO).append(name)
                                            .toString());
                                }
                                // 删除原生图片
                                if (requestCode == TAKE_PHOTO)
                                {
                                    // Only camera results clear the system copy and the fixed
                                    // takephoto.jpg; gallery images stay where they are.
                                    doDeleteDCIMPhoto(data);
                                }

                                handler.sendEmptyMessage(TAKE_PHOTO_SUCESS);
                            }

                        }.start();
                    }
                }
            }else if(picPathList.size()<=1&&(picPathList.contains(NoPhoto_Path)||picPathList.size()==0))
            {
                gridview.setVisibility(View.GONE);
                take_hint_layout.setVisibility(View.VISIBLE);
            }
            
        }
        
          else if (requestCode == requestInfo_Code)
        {
          //完善信息返回码
            if (resultCode == Activity.RESULT_OK)
            {
                //返回成功
                setResult(RESULT_OK);
                try
                {
                    ((EditShareTabActivity) getParent()).sendResult();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                PublishShareActivity.this.finish();
            }
        } else if(requestCode==CODE_CHOOSE_CITY)
        {
            //返回城市
            //返回成功
            if (resultCode == Activity.RESULT_OK)
            {
                // A result without data or without "addrInfo" keeps the previous city.
                if (data != null)
                {
                    DetailAddressBean tempAddress = (DetailAddressBean) data
                            .getSerializableExtra("addrInfo");
                    if (tempAddress != null)
                    {
                        mAddressBean = tempAddress;
                        mShareCityView.setText(mAddressBean
                                .getCityName());
                    }
                }
            }
        }
    }

    /*
     * 处理解析完的bitmap消息和选中的标签
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case TAKE_PHOTO_SUCESS:
                    // The dialog is checked before dismissing because the activity may have
                    // replaced or closed it meanwhile.
                    if (waitDialog != null && waitDialog.isShowing())
                    {
                        waitDialog.dismiss();
                    }
                    gridview.setVisibility(View.VISIBLE);
                    take_hint_layout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                case TAKE_LABEL_SUCESS:
                    Bundle bundle = msg.getData();
                    labelList = bundle.getString("labelList");
                    if (labelList == null && labelList.equals("")){
                        break;
                    }
                    text_label.setText(labelList);
                    break;
            }

        }

    };

    /**
     * 删除系统照片和临时照片
     */
    public void doDeleteDCIMPhoto(Intent data)
    {
        // Deletes the newest row by DATE_MODIFIED, both the file and its MediaStore entry. Without
        // a URI in the result, no system image is removed. The fixed camera file takephoto.jpg is
        // always deleted, even when data is null.
        Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
        if (data != null && data.getData() != null)
        {
            Uri uri_DCIM = data.getData();
            Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM="
                    + uri_DCIM);
            String DCIMPath = "";
            Cursor cr = getContentResolver().query(uri_DCIM,
                    new String[] { ImageColumns.DATA, }, null, null, Media.DATE_MODIFIED + " desc");// 按修改时间排序
            if (cr != null)
            {
                if (cr.moveToNext())
                {
                    DCIMPath = cr.getString(cr.getColumnIndex(Media.DATA));// 存在则删除系统照片
                }
                cr.close();
                if (!DCIMPath.equals(""))
                {
                    boolean bool_delete = new File(DCIMPath).delete();
                    getContentResolver().delete(uri_DCIM, MediaStore.Images.Media.DATA + "=?", new String[] { DCIMPath });
                    System.out.println(this + "====delete system photo path" + DCIMPath + "result::"
                            + bool_delete);
                }
                else
                {
                    System.out.println(this + "====delete system photo path is null！don't need delete！");
                }
            }
        }

        // 删除临时图片
        File file = new File(MyContents.PATH_PHOTO, "takephoto" + ".jpg");
        if (file.exists())
        {
            file.delete();
        }
    }

    public void doEdithint() {
        // With no cached labels this fetches them and returns; LabelListRequest calls doEdithint
        // again once labels arrive, so the popup opens on the second pass.
        if(labelBeanList==null||labelBeanList.size()<=0)
        {
        	getLabelListRequest();
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text_label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenH = dm.heightPixels;
        String[] labelArr = getLabelArr();
        // The popup spans the label field's width and the full screen height, starts from the
        // current label text and can report back through handler or MyListener.
        mChooseLabelPW = new CustomPopupWindow(getLayoutInflater(), this,
                text_label.getWidth(), screenH, text_label.getText().toString(),
                handler, labelArr);
        mChooseLabelPW.showAtLocation(text_label, Gravity.BOTTOM, 0, 10);// 在父容器下方显示popwindow，且x偏移0，y偏移10
        mChooseLabelPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);//显示键盘
            }
        });
        // Moving focus to the back button keeps the soft keyboard from reappearing while the popup
        // is open; closing the popup toggles the keyboard back.
        setFocus(back_bt, true);//强制获取焦点，避免软键盘弹出
    }

    /**
     * Switches the sibling tab in the parent EditShareTabActivity; it assumes this activity is
     * hosted in that tab activity.
     */
    public void doTabChange(int index)
    {
        ((EditShareTabActivity) getParent()).getTabHost().setCurrentTab(index);
    }

    private int mShareNumType;
    private int mShareNum;
    private TextView mShareCityView;
    private EditText mShareNumView;
    private DetailAddressBean mAddressBean;
    private double latitude = 0;
    private double longitude = 0;

    private int id = -1;// id指的是 数据库表的数据加id,如果是-1，说明数据库没有该数据，不能执行update操作，反正执行insert操作
    public void doSubmit()
    {
        // Checks run in a fixed order and stop at the first failure with a toast: title and label
        // (not for type 18), story, photos, then type-specific counts and city.
        if (currentType != 18 && TextUtils.isEmpty(edittitle.getText().toString()))
        {
            CommUtil.showToast(this, getString(R.string.share_notitle_hint));
            return;
        }
        if (currentType != 18 && TextUtils.isEmpty(text_label.getText().toString()))
        {
            CommUtil.showToast(this, getString(R.string.share_label));
            return;
        }
        String shareStory = editstory.getText().toString();
        // The story needs at least 10 characters, so "short text" (10) passes and "too short" (9)
        // is rejected.
        if (TextUtils.isEmpty(shareStory) || shareStory.length() < 10)
        {
            CommUtil.showToast(this, getString(R.string.error_share_story));
            return;
        }
        // Photos are only checked while the take-photo hint is showing, i.e. the grid has no
        // entries; rebuilding picList here then finds no local path and rejects. Type 8 hides the
        // hint, so it skips this.
        if (take_hint_layout.getVisibility() == View.VISIBLE)
        {
            if (picList != null)
            {
                picList.clear();
            }
            for (String path : picPathList)
            {
                if (!path.equals(NoPhoto_Path)&&!path.startsWith("http"))
                {
                    picList.add(path);
                }
            }
            if (picList == null || picList.isEmpty())
            {
                CommUtil.showToast(this, getString(R.string.noSharePhoto));
                return;
            }
        }
        if (currentType == 7)
        {
            // Type 7 needs a count button choice, a typed number from 1 to 30 not above that
            // choice, and a city; e.g. 25 typed with 20 chosen fails the second check.
            if (maxAppCount != APPLAY_COUNT1 && maxAppCount != APPLAY_COUNT2
                    && maxAppCount != APPLAY_COUNT3 && maxAppCount != APPLAY_COUNT4)
            {
                CommUtil.showToast(this, getString(R.string.maxAppCount));
                return;
            }
            mShareNum = ServiceUtil.safeParseInt(mShareNumView.getText().toString());
            if (mShareNum < 1 || mShareNum > 30)
            {
                CommUtil.showToast(this, getString(R.string.shareNumError));
                return;
            }
            if (mShareNum > maxAppCount)
            {
                CommUtil.showToast(this, getString(R.string.shareNumError2));
                return;
            }
            if (mAddressBean == null)
            {
                CommUtil.showToast(this, getString(R.string.shareCityError));
                return;
            }
        }else if (currentType == 18)
        {
            // Type 18 only requires a positive number; its five-digit field has no upper limit
            // here.
            mShareNum = ServiceUtil.safeParseInt(mShareNumView.getText().toString());
            if (mShareNum < 1)
            {
                CommUtil.showToast(this, getString(R.string.shareNumError));
                return;
            }
        }
        // Types 10 and 18 upload nothing here: the form, local photo paths and counts are handed
        // to EditInfoActivity, whose result returns under requestInfo_Code.
        if (currentType == 10||currentType==18)
        {
            Intent in = new Intent();
            in.putExtra("shareType", currentType);// 分享
            in.putExtra("title", edittitle.getText().toString());
            in.putExtra("story", editstory.getText().toString());
            picList.clear();
            for (String path : picPathList)
            {
                if (!path.equals(NoPhoto_Path)&&!path.startsWith("http"))
                {
                    picList.add(path);
                }
            }
            in.putStringArrayListExtra("photo_list", picList);
            in.putExtra("requestId", mGoodId);// 申请货物的id
            in.putExtra("share_label", text_label.getText().toString());
            in.putExtra("shareApplyCount", String.valueOf(maxAppCount));
            in.putExtra("canRequestCount", mShareNumView.getText().toString());
            in.setClass(this, EditInfoActivity.class);
            startActivityForResult(in, requestInfo_Code);//完善信息跳转
            return;
        }
        // 图片数量验证通过，开始上传图片
        doUploadImage();

    }

    /**
     * Parameters for editing an existing item: like a new share but keyed by "donationId", without
     * coordinates or empty address fields, and with file names merged from uploaded and kept
     * images.
     */
    public HashMap<String, String> getModifyUploadShareInfoParams()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("donationId", "" + mDonationId);
        map.put("ticket", ServiceUtil.getTicket(this));
        map.put("title", edittitle.getText().toString());
        map.put("userId", ServiceUtil.getUserId(this));
        map.put("label", text_label.getText().toString());
        map.put("maxAppCount", String.valueOf(maxAppCount));// 设置最大申请数量
        map.put("whoPay", "0");// 先默认设置为0
        map.put("story", editstory.getText().toString());
        // mAddressBean must be non-null here; doSubmit's type 7 city check is what guarantees it.
        map.put("cityId", mAddressBean.getCityId());
        map.put("cityName", mAddressBean.getCityName());

        String fileNames = getCallbackPicPath();
        if (picPathList != null)
        {
            for (String picPath : picPathList)
            {
                // Entries not re-uploaded (remote images) are reduced to the part after
                // "imgserver/", e.g. a URL ending in imgserver/a/b.jpg gives a/b.jpg; an entry
                // without that marker is kept whole.
                if (picList != null && !picList.contains(picPath) && !NoPhoto_Path.equals(picPath))
                {
                    int index = picPath.indexOf("imgserver/");
                    if (index > 0)
                    {
                        index += "imgserver/".length();
                    } else
                    {
                        index = 0;
                    }
                    picPath = picPath.substring(index);
                    fileNames += "," + picPath;
                }
            }
        }
        // With nothing newly uploaded fileNames starts as "", so appending ",a/b.jpg" leaves a
        // leading comma that is stripped here.
        if (fileNames.startsWith(","))
        {
            fileNames = fileNames.substring(1);
        }

        map.put("fileNames", fileNames);

        if (currentType == 10)
        {
            map.put("newCreatedSpecified", "0");
        }
        // Present only when at least one file was uploaded in this run; the first uploaded name
        // represents the item.
        if (mUploadedFileList != null && mUploadedFileList.size() > 0)
        {
            map.put("firstImgUrl", mUploadedFileList.get(0));
        }
        map.put("donationCount", String.valueOf(mShareNum));
        return map;
    }

    /**
     * Parameters for a new share: form fields, the chosen city, empty address fields, current
     * coordinates and the comma-joined names returned by the upload step.
     */
    public HashMap<String, String> getUploadShareInfoParams()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ticket", ServiceUtil.getTicket(this));
        map.put("title", edittitle.getText().toString());
        map.put("userId", ServiceUtil.getUserId(this));
        map.put("label", text_label.getText().toString());
        map.put("maxAppCount", String.valueOf(maxAppCount));// 设置最大申请数量

        map.put("whoPay", "0");// 先默认设置为0
        map.put("story", editstory.getText().toString());
        map.put("cityId", mAddressBean.getCityId());

        map.put("cityName", mAddressBean.getCityName());
        map.put("districtId", "");
        map.put("districtName", "");
        map.put("address", "");
        map.put("provinceId", "");
        map.put("provinceName", "");
        map.put("tel", "");
        // 添加已经上传成功的图片
        map.put("fileNames", getCallbackPicPath());
        if (currentType == 10)
        {
            map.put("newCreatedSpecified", "0");
        }
        map.put("lng", String.valueOf(longitude));
        map.put("lat", String.valueOf(latitude));
        if (mUploadedFileList != null && mUploadedFileList.size() > 0)
        { // 第一张分享照片地址
            map.put("fisrtImgUrl", mUploadedFileList.get(0));
        }
        map.put("donationType", String.valueOf(mShareNumType));
        map.put("donationCount", String.valueOf(mShareNum));
        return map;
    }

    /**
     * Parameters for a request: address fields are always empty, and type 9 sends only the text as
     * "content" with no label, images or coordinates.
     */
    public HashMap<String, String> getUploadRequestInfoParams()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ticket", ServiceUtil.getTicket(this));
        map.put("title", edittitle.getText().toString());
        map.put("userId", ServiceUtil.getUserId(this));
        map.put("cityId", "");
        map.put("cityName", "");
        map.put("districtId", "");
        map.put("districtName", "");
        map.put("address", "");
        map.put("provinceId", "");
        map.put("provinceName", "");
        map.put("tel", "");
        map.put("storeId", "");
        map.put("storeName", "");

        if (currentType == 9)
        {
            map.put("content", editstory.getText().toString());
        }
        else
        {

            map.put("story", editstory.getText().toString());
            map.put("whoPay", "0");// 先默认设置为0
            map.put("label", text_label.getText().toString());
            // 添加已经上传成功的图片
            map.put("fileNames", getCallbackPicPath());
            if (mUploadedFileList != null && mUploadedFileList.size() > 0)
            { // 第一张分享照片地址
                map.put("firstImgUrl", mUploadedFileList.get(0));
            }
            map.put("lng", String.valueOf(longitude));
            map.put("lat", String.valueOf(latitude));
        }
        return map;
    }

    /**
     * Joins the server file names returned by the upload in order, e.g. ["a.jpg", "b.jpg"] gives
     * "a.jpg,b.jpg"; a null or empty list gives "".
     */
    public String getCallbackPicPath()
    {
        if (mUploadedFileList != null && mUploadedFileList.size() > 0)
        {
            StringBuffer picPath = new StringBuffer();
            for (String path : mUploadedFileList)
            {
                picPath.append(path).append(",");
            }
            // Each name was followed by a comma, so removing the last comma leaves exactly one
            // separator between names.
            picPath.deleteCharAt(picPath.lastIndexOf(","));
            return picPath.toString();
        }
        return "";
    }

    /**
     * @Description:上传商品图片
     */
    public void doUploadImage()
    {
        // The upload dialog shows first and is dismissed by PublisRequest or a failed upload.
        // picList is rebuilt from picPathList with only local files. The add tile and "http"
        // images already on the server are left out.
        FileUploadDialog.showDialog(PublishShareActivity.this,new OnClickListener()
        {
                @Override
                public void onClick(View view)
                {
                }
            } , Gravity.CENTER);
        if (picList != null)
        {
            picList.clear();
        }
        for (String path : picPathList)
        {
            if (!path.equals(NoPhoto_Path)&&!path.startsWith("http"))
            {
                picList.add(path);
            }
        }
        // Only local files are uploaded; on completion the returned server names are stored and
        // the matching info request is sent.
        if (picList != null && picList.size()>0)
        {
            FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
            fileUploadUtil.setUploadFileList(picList);
            fileUploadUtil
                    .setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener()
                    {
                        @Override
                        public void onUploadFileComplete(
                                ArrayList<String> uploadedFileList,
                                ArrayList<String> notUploadFileList)
                        {
                            // The uploaded names must be stored before the info call, because the
                            // parameter builders read mUploadedFileList through
                            // getCallbackPicPath.
                            mUploadedFileList = uploadedFileList;
                            if (currentType == 8)
                            {
                                doUploadRequestInfo();
                            }
                            else if (isUpdateShare)
                            {
                                doUploadModifyShareInfo();
                            }
                            else
                            {
                                doUploadShareInfo();
                            }
                        }

                        @Override
                        public void onUploadFileFailed(ArrayList<String> failedList)
                        {
                            // Any failed file aborts the publish: the dialog closes and nothing is
                            // posted, so the user can submit again.
                            FileUploadDialog.dismissDialog();
                            CommUtil.showToast(getApplicationContext(), getString(R.string.photo_failhint));
                        }
                    });
            fileUploadUtil.doUploadFile();
        }
        else
        {
            // With no local photos, type 7 goes straight to the info post (which for a new share
            // then needs file names) and type 8 posts its request.
            if(currentType == 7)
            {
                if(isUpdateShare)
                {
                    doUploadModifyShareInfo();
                }else
                {
                    doUploadShareInfo();
                }
            }
            else if(currentType == 8)
            {
                doUploadRequestInfo();
            }
           
        }
    }

    private ArrayList<String> mUploadedFileList;

    /** 开始上传分享信息 */
    public void doUploadShareInfo()
    {
        String fileNames = getCallbackPicPath();
        // A new share is only posted with at least one uploaded file name; otherwise a toast asks
        // for images.
        if (fileNames != null && !"".equals(fileNames.trim()))
        {
            // 获取分享信息
            DataRequestControl.getInstance().requestData(
                    new PublisRequest(new UploadInfoParse(), PUBLISH_SHAREINFO_FLG),
                    PUBLISH_SHAREINFO_FLG, "https://www.gift-hub.example/service/publish-donation",
                    DataConfig.CON_TYPE_POST,
                    ServiceUtil.getHead(PublishShareActivity.this, false),
                    getUploadShareInfoParams());
        }
        else
        {
            CommUtil.showToast(getApplicationContext(), "请上传图片");
        }
    }

    /** 开始上传修改分享信息 */
    public void doUploadModifyShareInfo()
    {
        String fileNames = getCallbackPicPath();
        // Same merge of kept remote images as in getModifyUploadShareInfoParams, so an edit that
        // keeps only existing server images still has file names to send.
        if (picPathList != null)
        {
            for (String picPath : picPathList)
            {
                if (picList != null && !picList.contains(picPath) && !NoPhoto_Path.equals(picPath))
                {
                    int index = picPath.indexOf("imgserver/");
                    if (index > 0)
                    {
                        index += "imgserver/".length();
                    } else
                    {
                        index = 0;
                    }
                    picPath = picPath.substring(index);
                    fileNames += "," + picPath;
                }
            }
        }
        if (fileNames.startsWith(","))
        {
            fileNames = fileNames.substring(1);
        }
        if (fileNames != null && !"".equals(fileNames.trim()))
        {
            // 获取分享信息
            DataRequestControl.getInstance().requestData(
                    new PublisRequest(new UploadInfoParse(), PUBLISH_SHAREINFO_FLG),
                    PUBLISH_SHAREINFO_FLG,
                    "https://www.gift-hub.example/service/editDonation",
                    DataConfig.CON_TYPE_POST,
                    ServiceUtil.getHead(PublishShareActivity.this, false),
                    getModifyUploadShareInfoParams());
        }
        else
        {
            CommUtil.showToast(getApplicationContext(), "请上传图片");
        }
    }

    /**
     * Requests are posted whether or not any image names exist; the result arrives in
     * PublisRequest under PUBLISH_REQUESTINFO_FLG.
     */
    public void doUploadRequestInfo()
    {

        DataRequestControl.getInstance().requestData(
                new PublisRequest(new UploadInfoParse(), PUBLISH_REQUESTINFO_FLG),
                PUBLISH_REQUESTINFO_FLG, "https://www.gift-hub.example/service/publish-request",
                DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(PublishShareActivity.this, false),
                getUploadRequestInfoParams());
    }



    // 获取定位服务
    public void doGetPoisiton()
    {
        // Shows the upload dialog, asks for a fresh location and then runs doUploadImage in both
        // outcomes.
        FileUploadDialog.showDialog(PublishShareActivity.this,new OnClickListener()
{
        @Override
        public void onClick(View view)
        {
        }
    }, Gravity.CENTER);
        LocationBaseActivity locationbase = new LocationBaseActivity(this);
        locationbase.setOnLocationListener(new LocationBaseActivity.OnLocationListener()
        {
            @Override
            public void doOnLocationFinish(Location location)
            {

                Log.v("location..............lat=" + location.getLatitude());
                Log.v("location..............log=" + location.getLongitude());
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // 获取定位成功，在上传分享图片
                doUploadImage();
            }

            @Override
            public void doOnLocationFail()
            {
                // On failure the coordinates from AppConfig set in initData are kept and the
                // upload still proceeds.
                doUploadImage();
            }

        });

        locationbase.enableLocation();
    }



    /**
     * @param picpathList void
     * @description:删除照片
     */
    public void deletePhotos(ArrayList<String> picpathList)
    {
        // Paths that do not exist as files, such as the add-tile marker or remote URLs, are passed
        // over.
        for (String path : picpathList)
        {
            File file = new File(path);
            if (file.exists())
            {
                file.delete();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_btn:
                doKeyBack();
                break;
            case R.id.submit_bt:
                doSubmit();
                break;
            case R.id.share_btn:
                doTabChange(0); // 发布分享请求
                break;
            case R.id.requestshare_btn:
                doTabChange(1); // 发布请求分享请求
                break;
            case R.id.text_shar_label:
                doEdithint();
                break;
        }
    }

    /**
     * Draws picPathList as a grid of square thumbnails: the add tile opens the photo chooser and
     * every other tile shows a delete button.
     */
    class ImgeAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return picPathList.size();
        }

        @Override
        public Object getItem(int positon)
        {
            return picPathList.get(positon);
        }

        @Override
        public long getItemId(int positon)
        {
            return positon;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            final String imgPath = picPathList.get(position);// 图片地址
            ViewHolder holder;
            // Views are recycled through a ViewHolder kept in the tag, so every branch below must
            // reset the image, delete visibility and listeners it uses.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(PublishShareActivity.this).inflate(
                        R.layout.show_photo, null);
                holder = new ViewHolder();
                holder.photoimg = (ImageView) convertView
                        .findViewById(R.id.photo);
                holder.delete = convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add-tile image is decoded from resources and scaled on every bind, with no
            // delete button.
            if (imgPath.equals(NoPhoto_Path))// 无图片才加载添加界面图片
            {
                // 缩略显示
                holder.photoimg.setImageBitmap(PictureUtils.scaleBitmap(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.add_photo), screenWidth / 3, screenWidth / 3));

                holder.delete.setVisibility(View.INVISIBLE);
                holder.photoimg.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        doTakePhoto();
                    }
                });
            }
            else
            {
            //加载本地或网络图片
                if (!imgPath.startsWith("http"))
                {
                    try
                    {
                        holder.photoimg.setImageBitmap(PictureUtils
                                .scaleBitmap(BitmapFactory.decodeFile(imgPath),
                                        screenWidth / 3 - 3, screenWidth / 3 - 3));

                    }
                    catch (OutOfMemoryError e)
                    {
                        Log.v(e.toString());
                    }
                }
                else
                {
                    // Remote entries are fetched asynchronously and set on the ImageView passed
                    // back by the loader.
                    mImageLoader.loadDrawable(imgPath, holder.photoimg,
                            new AsyncImageLoader.ImageCallBack()
                            {

                                @Override
                                public void imageLoaded(String imageUrl,
                                        Drawable imageDrawable, ImageView imgView)
                                {
                                    imgView.setImageDrawable(imageDrawable);
                                }
                            });
                }
                holder.delete.setVisibility(View.VISIBLE);

                // Replaces any add-tile listener left on a recycled view, so tapping a photo does
                // nothing.
                holder.photoimg.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                    }
                });
            }
            // 删除照片
            holder.delete.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    PictureUtils.deleteTempFile(imgPath);
                    // position was captured when this view was bound; the grid redraws after every
                    // change, so it matches the list at tap time.
                    picPathList.remove(position);

                    if (!picPathList.contains(NoPhoto_Path))
                    {
                        picPathList.add(0, NoPhoto_Path);
                    }
                    // When only the add tile remains the list is emptied and the large hint
                    // replaces the grid, e.g. [add, a] minus a ends as [].
                    if (picPathList.size() == 1
                            && picPathList.contains(NoPhoto_Path))
                    {
                        take_hint_layout.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.GONE);
                        picPathList.clear();
                    }

                    adapter.notifyDataSetChanged();

                }
            });

            return convertView;
        }

        final class ViewHolder
        {
            ImageView photoimg;

            View delete;

        }

    }

    // 发布请求回调
    class PublisRequest extends RequestObject
    {
        /**
         * One class serves the image, share and request calls; requestflag picks the branch in
         * sucess.
         */
        public PublisRequest(BaseParse dataparse, String requestFlag)
        {
            super(dataparse, requestFlag);
        }

        @Override
        public void sucess(ResultData result)
        {
            // After an image-upload result, type 7 continues with the share or edit post and type
            // 8 with the request post, as in doUploadImage's no-photo path.
            if (requestflag.equals(PUBLISH_IMG_FLG))
            {// 提取上传图片的文件名
                imgBean = (UploadImgBean) result;
                if(currentType == 7)
                {
                    if(isUpdateShare)
                    {
                        doUploadModifyShareInfo();
                    }else
                    {
                        doUploadShareInfo();
                    }
                }
                else if(currentType == 8)
                {
                    doUploadRequestInfo();
                }

            }
            else if (requestflag.equals(PUBLISH_SHAREINFO_FLG))
            {// 上传分享信息
                // A published share closes the upload dialog, drops the draft row if one was
                // loaded, deletes the uploaded local copies, broadcasts a refresh and opens the
                // success screen before finishing.
                FileUploadDialog.dismissDialog();
                UploadInfoBean info_bean = (UploadInfoBean) result;
                Log.v("info_bean....id=" + info_bean.getId());
                CommUtil.showToast(
                        PublishShareActivity.this,
                        getResources().getString(R.string.submit_success_audit));
                // RESULT_CANCELED is reported here, unlike the EditInfoActivity path, which
                // reports RESULT_OK.
                setResult(RESULT_CANCELED);
                if (id != -1)
                {
                    // 删除该项草稿
                    SQLUtil.delete(PublishShareActivity.this,
                            TAG_DRAFT, "_id=?",
                            new String[] { String.valueOf(id) });
                }
                // 删除缓存图片
                deletePhotos(picList);
                // 发送分享更新的广播
                ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
                // 对于发布分享，需要跳转到发布完成的分享的结果页面
                isneedSave = false;
                ForwardInfoBean forwardInfo = null;
                if (info_bean != null)
                {
                    forwardInfo = info_bean.getForwardInfo();
                }
                Intent intent = new Intent(getApplicationContext(),
                        PublishShareSuessActivity.class);
                // The success screen gets the first uploaded name appended to the image server's
                // fixed prefix as "imgUrl", plus the forward info and the new item's id.
                if (mUploadedFileList != null && mUploadedFileList.size() > 0)
                {
                    intent.putExtra("imgUrl", "http://www.gift-hub.example/imgserver/" + mUploadedFileList.get(0));
                }
                intent.putExtra("forwardInfo", forwardInfo);
                intent.putExtra("shareId", info_bean.getId() + "");
                startActivity(intent);
                PublishShareActivity.this.finish();
            }
            else if (requestflag.equals(PUBLISH_REQUESTINFO_FLG))// 上传求货信息
            {
                // A published request follows the same cleanup as a share, without deleting photos
                // or showing the success screen.
                FileUploadDialog.dismissDialog();
                UploadInfoBean bean = (UploadInfoBean) result;
                Log.v(TAG_DRAFT, "publishShareActivity -- PublisRequest ... sucess() info_bean-id="
                        + id);
                CommUtil.showToast(PublishShareActivity.this, getResources()
                        .getString(R.string.submit_success_audit));
                setResult(RESULT_CANCELED);
                if (id != -1)
                {
                    // 删除该项草稿
                    int delete_result = SQLUtil.delete(PublishShareActivity.this,
                            TAG_DRAFT, "_id=?",
                            new String[] { String.valueOf(id) });
                    Log.v(TAG_DRAFT,
                            "publishShareActivity -- PublisRequest ... sucess() delResult="
                                    + delete_result);
                }
                // 发送刷新分享的广播
                ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
                isneedSave = false;
                PublishShareActivity.this.finish();

            }

        }

        @Override
        public void Fail(int failCode, String failInfo)
        {
            // The dialog is always closed; failure text containing "errorCode: 1366" shows the
            // illegalCharacter message, and everything else goes to ServiceUtil.doFail.
            FileUploadDialog.dismissDialog();
            if (!TextUtils.isEmpty(failInfo)
                    && failInfo.contains("errorCode: 1366"))
            {
                CommUtil.showToast(getApplicationContext(),
                        getString(R.string.illegalCharacter));
                return;
            }

            ServiceUtil.doFail(failCode, failInfo, PublishShareActivity.this);
        }
    }

    ;

    // 退出提示
    class DialogListener implements DialogInterface.OnClickListener
    {
        /**
         * Yes saves a draft and finishes; No deletes every photo in picPathList, draft photos
         * included, and finishes.
         */
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == AlertDialog.BUTTON_POSITIVE)
            {
                // 保存至草稿箱

                doSaveDraft();
                PublishShareActivity.this.finish();
            }
            else if (which == AlertDialog.BUTTON_NEGATIVE)
            {
                // 直接退出 并 删除手机临时照片
                deletePhotos(picPathList);
                PublishShareActivity.this.finish();

            }
        }

    }

    public void doSaveDraft()
    {
        // Nothing is saved when title, story and photos are all empty.
        if (TextUtils.isEmpty(edittitle.getText().toString())
                && TextUtils.isEmpty(editstory.getText().toString())
                && picPathList.size() <= 0)
        {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("use_id", ServiceUtil.getUserId(this));
        values.put("user_name", "username");
        if (!TextUtils.isEmpty(edittitle.getText().toString()))
        {// 标题不为空才保存
            values.put("title", edittitle.getText().toString());
        }
        if (!TextUtils.isEmpty(editstory.getText().toString()))
            values.put("story", editstory.getText().toString());

        values.put("shareType", currentType);
        // Removing the add tile mutates picPathList itself, so after this call the grid data no
        // longer holds the tile.
        if (picPathList.contains(NoPhoto_Path))
        {
            picPathList.remove(NoPhoto_Path);// 不保存进数据库
        }

        // 保存草稿的位置
        values.putNull("photo_path1");
        values.putNull("photo_path2");
        values.putNull("photo_path3");
        // Slots follow list order, e.g. [c, a] stores c in photo_path1 and a in photo_path2, with
        // photo_path3 left null.
        for (int i = 1; i < picPathList.size() + 1; i++)
        {
            switch (i)
            {
                case 1:
                    values.put("photo_path1", picPathList.get(i - 1));
                    break;
                case 2:
                    values.put("photo_path2", picPathList.get(i - 1));
                    break;
                case 3:
                    values.put("photo_path3", picPathList.get(i - 1));
                    break;
            }
        }
        // id is -1 unless the screen was opened from a draft, so a new draft is inserted and a
        // reopened one updated by its _id.
        if (id == -1)
        {// 数据库不存在该数据的id
            SQLUtil.insert(PublishShareActivity.this, TAG_DRAFT, values);
        }
        else
        {// 数据库存在该数据的id
            String[] whereArg = { String.valueOf(id) };
            SQLUtil.update(PublishShareActivity.this, TAG_DRAFT, values,
                    SQLUtil.whereClause_id, whereArg);
        }
        CommUtil.showToast(PublishShareActivity.this, getResources()
                .getString(R.string.save_draft_hint));
    }

    public void doKeyBack()
    {
        Log.v("PublishShareActivity............doKeyBack()....isneedSaveyyyyy");
        // Only types other than 10 and 18 with unsaved content get the save-draft prompt; every
        // other path deletes the listed photos and finishes.
        if (isneedSave)
        {
            if (currentType != 10&&currentType!=18)
            {
                // 修改草稿箱
                if (!TextUtils.isEmpty(edittitle.getText().toString())
                        || !TextUtils.isEmpty(editstory.getText().toString())
                        || picPathList.size() > 0)
                {// 有标题、故事或图片时提示保存草稿
                    Log.v("PublishShareActivity............onDestory()....isneedSaveyyyyy");
                    showAlertDialog(getString(R.string.savedraft_dialogtitle),
                            getString(R.string.savedraft_dialogmsg), 0,
                            getString(R.string.dialog_yes), getString(R.string.dialog_no),
                            new OnDialogClickListener()
                            {
                                @Override
                                public void onPositiveButtonClick()
                                {
                                    // 是，保存至草稿箱
                                    doSaveDraft();
                                    PublishShareActivity.this.finish();
                                }

                                @Override
                                public void onNegativeButtonClick()
                                {
                                    // 否,直接删除临时图片
                                    ArrayList<String> tempPaths = new ArrayList<String>(picPathList);
                                    if (draftInfo_bean != null)
                                    {
                                        tempPaths.remove(draftInfo_bean.getPhoto_path1());
                                        tempPaths.remove(draftInfo_bean.getPhoto_path2());
                                        tempPaths.remove(draftInfo_bean.getPhoto_path3());
                                    }
                                    deletePhotos(tempPaths);
                                    PublishShareActivity.this.finish();
                                }

                            }, true);
                }
                else
                {
                    deletePhotos(picPathList);
                    finish();
                }
            }
            else
            {
                deletePhotos(picPathList);
                finish();
            }
        }
        else
        {
            deletePhotos(picPathList);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always goes through doKeyBack; false is returned without calling super, so the key
        // is reported as not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            doKeyBack();
        }
        return false;
    }

    /**
     * Loads the newest row of detail_addr_data by "time" and deserializes its "addr_data" blob as
     * the default city.
     */
    private void readCacheAddrData()
    {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        try
        {
            MySQLiteHelper helper = MySQLiteHelper.getInstance(this);
            sqLiteDatabase = helper.getReadableDatabase();
            // The read is skipped while another thread holds the database, leaving mAddressBean
            // null.
            if (sqLiteDatabase.isOpen() && !sqLiteDatabase.isDbLockedByOtherThreads())
            { // 防止并发操作数据库
                String orderBy = "time" + " DESC";// 降序，最上面是最近缓存数据
                cursor = sqLiteDatabase.query("detail_addr_data", null, null,
                        null, null, null, orderBy);
                if (cursor != null && cursor.moveToFirst())
                {
                    int contentIndex = cursor.getColumnIndex("addr_data");
                    // Any failure to deserialize is caught below, which also leaves the city
                    // unset.
                    mAddressBean = (DetailAddressBean) SQLUtil.deserializeObject(cursor.getBlob(contentIndex));
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Cursor and database are closed in finally so an exception during the query does not
            // leave them open.
            if (cursor != null)
            {
                cursor.close();
            }
            if (sqLiteDatabase != null)
            {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Turns the label beans into their stuff names, in list order, for the popup.
     */
    private String[] getLabelArr()
    {
        String[] labelArr = new String[labelBeanList.size()];
        for (int i = 0; i < labelBeanList.size(); ++i)
        {
            LabelData.LabelBean labelBean = labelBeanList.get(i);
            labelArr[i] = labelBean.getStuffName();
        }
        return labelArr;
    }

    private void getLabelListRequest()
    {
        // The result is handled by LabelListRequest under the "stuffTagShow" flag.
        DataRequestControl.getInstance().requestData(
                new LabelListRequest(new LabelParse()),
                "stuffTagShow", "https://www.gift-hub.example/service/stuffTagShow", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                getLabelListRequestParams());
    }

    private HashMap<String, String> getLabelListRequestParams()
    {
        HashMap<String, String> map = new HashMap<String, String>();

        // The label request sends only the level, fixed at "2".
        map.put("stuffLevel", "2");
        return map;
    }



    public class MyListener implements CustomPopupWindow.Listener
    {
        // 回调方法得到弹框中选中的字符串进行下一步处理
        @Override
        public void callback(String choiceData)
        {// 得到用户设置的标签
            // Puts the chosen label in the field, moves the cursor to its end when the text is
            // spannable, then closes the popup and refocuses the field.
            text_label.setText(choiceData);
            CharSequence text = text_label.getText();
            if (text instanceof Spannable)
            {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            mChooseLabelPW.dismiss();
            text_label.requestFocus();
        }

    }

    class LabelListRequest extends RequestObject
    {

        public LabelListRequest(BaseParse dataparse)
        {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result)
        {
            // On success the list is cached as JSON and doEdithint reopens with it; an empty
            // result stops here, so doEdithint is not called again and no fetch loop starts.
            WaitingManagerUtil.dismissWaitingView(PublishShareActivity.this);
            LabelData labelData = (LabelData) result;
            labelBeanList = labelData.getLabelBeanList();
            if (labelBeanList != null && labelBeanList.size() > 0)
            {
                Gson gson = new Gson();
                String labeljsonStr = gson.toJson(labelBeanList);
                saveLabelDataCache(labeljsonStr);
                doEdithint();
            }
        }

        @Override
        public void Fail(int failCode, String failInfo)
        {
            // A failed fetch only clears the waiting view; the next tap on the label tries again.
            WaitingManagerUtil.dismissWaitingView(PublishShareActivity.this);
        }
    }

    private ArrayList<LabelData.LabelBean> readLabelDataCache()
    {
        ArrayList<LabelData.LabelBean> labelBeans = new ArrayList<LabelData.LabelBean>();
        // Missing or empty cache gives an empty list, which makes doEdithint fetch labels from the
        // server.
        String labelJsonStr = preferences.getString("label_json", "");
        if (labelJsonStr != null && !"".equals(labelJsonStr))
        {
            Gson g = new Gson();
            try
            {
                JSONArray jsonArray = new JSONArray(labelJsonStr);
                for (int i = 0; i < jsonArray.length(); ++i)
                {
                    JSONObject object = jsonArray.getJSONObject(i);
                    LabelData.LabelBean labelBean = g.fromJson(
                            object.toString(), LabelData.LabelBean.class);
                    labelBeans.add(labelBean);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return labelBeans;
    }

    private void saveLabelDataCache(String labelDataJson)
    {
        // Empty JSON is never written; commit writes synchronously so the cache is in place before
        // the popup opens.
        if (labelDataJson != null && !"".equals(labelDataJson))
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("label_json", labelDataJson);
            editor.commit();
        }
    }

}
