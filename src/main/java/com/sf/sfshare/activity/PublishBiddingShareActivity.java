/*
 * Builds and submits an auction-style share form: title, story, expected bean value, auction days,
 * degree, category label, up to three photos, share count and city. Category labels come from the
 * server and are cached as JSON in SharedPreferences; the last chosen city is read from a local
 * SQLite cache. Photos are picked or shot, re-saved by a worker thread into picPathList, and shown
 * by ImgeAdapter. On submit, doSubmit validates the fields, then either hands off to
 * EditInfoActivity (types 10 and 18) or uploads the photos through FileUploadUtil and posts the
 * share info, whose reply PublisRequest handles. picPathList is the shared state read by the
 * adapter, the photo thread, submit and back handling.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.sf.client.fmk.view.DefinedScrollView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ChooseLabelAdapter;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ForwardInfoBean;
import com.sf.sfshare.bean.LabelData.LabelBean;
import com.sf.sfshare.bean.LabelData;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.LabelParse;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.CustomPopupWindow;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick sends the publish, back and degree views to their
 * handlers.
 */
public class PublishBiddingShareActivity extends BaseActivity implements
        View.OnClickListener {
    private Button bt_publish;
    private Button bt_back;
    private EditText edittitle, editstory;
    private EditText et_share_bean;// 预期需要的爱心值
    private TextView tv_degree, tv_title;
    private ArrayList<LabelBean> labelBeanList;
    /**
     * Set only by mHandler when ChooseLabelAdapter reports a choice; doSubmit requires it for
     * every type except 18, and it is sent as "label".
     */
    private String selectedLabel;
    private GridView gv_label;
    /**
     * Each day option carries its day count as a String tag; the checked one becomes
     * shareDayCount, which doSubmit requires to be positive.
     */
    private RadioGroup rg_shareDay;
    private ChooseLabelAdapter tagGridAdapter;
    private CustomPopupWindow mChooseLabelPW;
    private DefinedScrollView scrollView;
    private LayoutInflater inflater;
    private LinearLayout mLinearLayout, take_hint_layout;
    private LinearLayout.LayoutParams param;
    private SharedPreferences preferences;// 记录标签分类数据

    private ProgressDialog waitDialog;// 等待进度条对话框
    private final int CODE_CHOOSE_CITY = 10;// 选择分享城市时的请求码
    /**
     * Request code for the camera; its result is read back from the fixed takephoto.jpg file, not
     * from the returned Intent.
     */
    private final int TAKE_PHOTO = 136;
    /**
     * Request code for the gallery picker; its result URI is read into memory in onActivityResult.
     */
    private final int CHOICE_PHOTO = 153;

    /**
     * Request code for EditInfoActivity; a RESULT_OK reply makes this screen report success to its
     * parent and finish.
     */
    private int requestInfo_Code = 102;
    /**
     * Written in onActivityResult on the main thread and then saved and recycled by the worker
     * thread, so it only lives until the compressed copy is on disk.
     */
    private Bitmap bitmap;
    /**
     * Message code the photo worker thread sends to handler once picPathList has the new photo.
     */
    public final int TAKE_PHOTO_SUCESS = 0;
    /**
     * Message code CustomPopupWindow uses when a degree is picked; mDegreeHandler reads the
     * "labelList" string from its Bundle.
     */
    public static final int TAKE_LABEL_SUCESS = 1;
    public static final String CHANNEL_ID = "channel_id";
    public static final String SECTION_CODE = "section_code";
    public static final String TAG_DRAFT = "draft";// 草稿
    private static final String LABEL_CACHE = "label_cache";// 标签分类缓存文件

    private ArrayList<String> picPathList = new ArrayList<String>();// 相机返回值，放的是本地路径
    /**
     * Rebuilt from picPathList before each submit or upload with only local, non-http entries;
     * after a successful publish its files are deleted.
     */
    private ArrayList<String> picList = new ArrayList<String>();// 临时拷贝的图片list
    /**
     * Sentinel entry in picPathList that renders the add-photo tile; it names no file, so the
     * exists() checks in deletePhotos skip it.
     */
    private String NoPhoto_Path = "default_photo";
    private GridView gridview;

    private TextView mShareCityView;// 分享城市
    private EditText mShareNumView;// 分享数量
    private DetailAddressBean mAddressBean;// 当前城市信息(可能为null)
    /**
     * Parsed again in doSubmit before it is checked, so the watcher's copy is only a running
     * value; sent as "donationCount".
     */
    private int mShareNum;// 分享数量

    private ImgeAdapter adapter;
    /**
     * Server file names returned by FileUploadUtil; the first one is sent as "firstImgUrl" and
     * becomes the success screen's image.
     */
    private ArrayList<String> mUploadedFileList;

    /**
     * Used to size the photo grid and every tile to one third of this width.
     */
    private int screenWidth;
    private int maxAppCount = 0;
    /**
     * Request flags given to PublisRequest; its sucess method branches on which flag the finished
     * request carries.
     */
    public String PUBLISH_IMG_FLG = "publish_img_flg";
    public String PUBLISH_SHAREINFO_FLG = "publish_shareinfo_flg";
    public String PUBLISH_REQUESTINFO_FLG = "publish_requestinfo_flg";
    /**
     * Taken from the "requestId" extra, -1 when absent, and forwarded unchanged to
     * EditInfoActivity.
     */
    private int mGoodId = -1;
    private String channelId = "";
    private String degree = "";
    private String sectionCode = "";
    private String shareBeanCount = "";// 预期需要的爱心值
    /**
     * Stays empty until a day option is checked, which makes doSubmit reject the form.
     */
    private String shareDayCount = "";// 分享天数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before initView because initView reads currentType (hints, share-count
        // limits) and mAddressBean (city text).
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_bidding_share_main);
        initData();
        initView();
    }

    private void initData() {
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        // Display.getWidth gives the width in pixels; for example 1080 later gives a 360-pixel
        // grid row.
        screenWidth = display.getWidth(); //获得宽度
        Intent intent = getIntent();
        channelId=intent.getStringExtra(CHANNEL_ID);
        sectionCode=intent.getStringExtra(SECTION_CODE);
        // Defaults to 7 when the extra is missing; this value selects which checks doSubmit runs
        // and whether it uploads here or hands off.
        currentType = intent.getIntExtra("shareType", 7);
        mGoodId=intent.getIntExtra("requestId", -1);
        // Created before initView builds the adapter, which uses it for photo paths that start
        // with "http".
        mImageLoader = new AsyncImageLoader();
        // 获取当前城市信息(读缓存)
        readCacheAddrData();
    }

    /**
     * Builds the form inside the custom scroll view and wires every listener; it must run after
     * initData.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("竞拍分享");
        scrollView = (DefinedScrollView) findViewById(R.id.dsv_content_scrollview);
        param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        inflater = getLayoutInflater();
        // Each inflated part is wrapped in its own LinearLayout before being added to the scroll
        // view; tv_degree and gv_label are then looked up in part_two and part_three.
        View part_one = inflater.inflate(R.layout.publish_bidding_share_part_one, null);
        View part_two = inflater.inflate(R.layout.publish_bidding_share_part_two, null);
        View part_three = inflater.inflate(R.layout.publish_bidding_share_part_three, null);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.addView(part_one, param);
        scrollView.addView(mLinearLayout);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.addView(part_two, param);
        scrollView.addView(mLinearLayout);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.addView(part_three, param);
        scrollView.addView(mLinearLayout);

        // preferences must be assigned here, before readLabelDataCache reads "label_json" from it.
        preferences = getSharedPreferences(LABEL_CACHE, MODE_PRIVATE);
        // The cached list is only held in labelBeanList; the label grid gets its data when
        // LabelListRequest succeeds.
        labelBeanList = readLabelDataCache();
        bt_publish = (Button) findViewById(R.id.bt_publish);
        bt_publish.setOnClickListener(this);
        bt_back = (Button) findViewById(R.id.left_btn);
        bt_back.setOnClickListener(this);

        rg_shareDay = (RadioGroup) findViewById(R.id.rg_shareDay);
        rg_shareDay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                shareDayCount = (String) radioButton.getTag();
            }
        });
        gridview = (GridView) findViewById(R.id.GridView);
        adapter = new ImgeAdapter();
        gridview.setAdapter(adapter);

        // The grid holds one row of three tiles, so its height equals one tile: with a 1080-pixel
        // screen, 1080 / 3 = 360.
        gridview.getLayoutParams().height = screenWidth / 3;

        take_hint_layout = (LinearLayout) findViewById(R.id.take_photo_hint);
        // The hint takes the same height as the grid so that swapping between the two does not
        // shift the form.
        take_hint_layout.getLayoutParams().height = screenWidth / 3;
        take_hint_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTakePhoto();
            }
        });

        // 添加监听
        edittitle = (EditText) findViewById(R.id.edit_shar_title);
        editstory = (EditText) findViewById(R.id.edit_shar_story);
        // Stops the scroll view from taking the gesture so the multi-line story box can scroll its
        // own text; returning false keeps the EditText's normal touch handling.
        editstory.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // 请求类型使用对应的输入提示
        if (currentType == 8) {
            edittitle.setHint(R.string.request_name_hint);
            editstory.setHint(R.string.request_story_hint);
        }
        et_share_bean= (EditText) findViewById(R.id.et_share_bean);

        // 初始化分享数量和分享城市view
        initShareNumViews();
        initShareCityViews();
        tv_degree = (TextView) part_two.findViewById(R.id.tv_degree);
        tv_degree.setOnClickListener(this);

        gv_label = (GridView) part_three.findViewById(R.id.gv_label);
        // The adapter posts the chosen label as msg.obj to mHandler, which stores it in
        // selectedLabel.
        tagGridAdapter = new ChooseLabelAdapter(this, mHandler);
        // 给标签网格控件设置数据
        gv_label.setAdapter(tagGridAdapter);
        // Fetched on every creation, so a successful reply replaces both the grid contents and the
        // cached JSON.
        getLabelListRequest();
        //注册监听，点击空白处延时隐藏软键盘
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden 1000 ms after any touch on the scroll view; returning
                // false lets the scroll view still handle the touch.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ServiceUtil.hintSoftInput(PublishBiddingShareActivity.this, edittitle);
                    }
                }, 1000);
                return false;
            }
        });
    }

    /**
     * 请求分类数据
     */
    private void getLabelListRequest() {
        // POSTs the channel id with the common headers; LabelListRequest receives the parsed
        // LabelData or the failure.
        DataRequestControl.getInstance().requestData(new LabelListRequest(new LabelParse()), "getLabelWithChannel", "https://www.bidapp.example/service/getCategories", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), getLabelListRequestParams());
    }

    private HashMap<String, String> getLabelListRequestParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Concatenating with "" turns a null channelId into the text "null" rather than leaving
        // the value null.
        map.put("channelId", channelId + "");
        return map;
    }

    // 从缓存中读取分类数据
    private ArrayList<LabelBean> readLabelDataCache() {
        // Returns an empty list when nothing is cached; if the JSON breaks partway, the labels
        // parsed before the JSONException are still returned.
        ArrayList<LabelBean> labelBeans = new ArrayList<LabelBean>();
        String labelJsonStr = preferences.getString("label_json", "");
        if (labelJsonStr != null && !"".equals(labelJsonStr)) {
            Gson g = new Gson();
            try {
                JSONArray jsonArray = new JSONArray(labelJsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    LabelBean labelBean = g.fromJson(object.toString(), LabelBean.class);
                    labelBeans.add(labelBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return labelBeans;
    }

    // 将从服务器获取到的分类数据按json格式缓存
    private void saveLabelDataCache(String labelDataJson) {
        // Null or empty input is ignored so a bad reply cannot wipe an existing cache; commit
        // writes synchronously.
        if (labelDataJson != null && !"".equals(labelDataJson)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("label_json", labelDataJson);
            editor.commit();
        }
    }

    /**
     * 初始化分享数量
     */
    private void initShareNumViews() {
        // Sets how many digits the share count may take and, outside type 18, caps the value at 30
        // as the user types.
        mShareNumView = (EditText) findViewById(R.id.share2Num_et);
        if (currentType == 18) {//互助请求设置最大长度
            // Type 18 is only length-limited; its lower bound of 1 is checked in doSubmit and it
            // has no upper cap here.
            mShareNumView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});//最多输入5位
        } else {
            mShareNumView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});//默认最多输入2位
            mShareNumView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                    // With two digits allowed, typing "35" parses to 35 > 30, so the text is cut
                    // back to its first character "3" and the cursor moves to its end; the setText
                    // call fires this watcher again with "3", which passes.
                    if (ServiceUtil.safeParseInt(charsequence.toString()) > 30) {//最多30个,屏蔽超出
                        mShareNumView.setText(String.valueOf(charsequence.charAt(0)));
                        mShareNumView.setSelection(mShareNumView.getText().toString().length());
                    }
                    // Reads the field after any truncation, so typing "35" leaves mShareNum at 3.
                    mShareNum = ServiceUtil.safeParseInt(mShareNumView.getText().toString());
                }
                @Override
                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * 初始化分享城市
     */
    private void initShareCityViews() {
        mShareCityView = (TextView) findViewById(R.id.shareCity_tv);
        // Shows the cached city when one was loaded in initData; otherwise a hint, and doSubmit
        // will demand a city for type 7.
        if (mAddressBean != null) {
            mShareCityView.setText(mAddressBean.getCityName());
        } else {
            mShareCityView.setHint(getString(R.string.chooseShareCityHint));
        }
        mShareCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ChooseAddrActivity with a title, level "3" and hint flag false; the chosen
                // DetailAddressBean comes back under CODE_CHOOSE_CITY as "addrInfo".
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ChooseAddrActivity.class);
                intent.putExtra("flagTitle",
                        getString(R.string.sendShareCityTitle));
                intent.putExtra("chooseAddrLevel",
                        String.valueOf(3));
                intent.putExtra("chooseAddrHint",
                        false);
                startActivityForResult(intent, CODE_CHOOSE_CITY);
            }
        });
    }

    /**
     * 弹出选择框，从相册选择或拍照
     */
    private void doTakePhoto() {
        // Shows a two-item chooser: item 0 opens the gallery, item 1 the camera; both replies
        // arrive in onActivityResult.
        new AlertDialog.Builder(PublishBiddingShareActivity.this)
                .setTitle(R.string.getPhotoType)
                .setItems(getResources().getStringArray(R.array.take_photo),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                switch (which) {
                                    case 0:
                                        // ACTION_GET_CONTENT with an image type returns a content
                                        // URI in the result Intent's data.
                                        Intent intentFromGallery = new Intent();
                                        intentFromGallery.setType("image/*"); // 选择图片
                                        intentFromGallery
                                                .setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(intentFromGallery,
                                                CHOICE_PHOTO);
                                        break;
                                    case 1:
                                        // 相机intent
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 创建一个路径
                                        intent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(
                                                        MyContents.PATH_PHOTO,
                                                        "takephoto.jpg")));

                                        // The camera writes the full image to the fixed
                                        // takephoto.jpg under PATH_PHOTO, so each capture
                                        // overwrites the last one; doDeleteDCIMPhoto removes it
                                        // after processing.
                                        startActivityForResult(intent, TAKE_PHOTO);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with MobclickAgent.onResume so the analytics session covers only the time this
        // screen is in front.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both photo sources share one path: decode to a Bitmap, save a compressed copy on a
        // worker thread, then refresh the grid.
        if (requestCode == TAKE_PHOTO || requestCode == CHOICE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // When external storage is not mounted the result is silently ignored and
                // picPathList is unchanged.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File path = Environment.getExternalStorageDirectory();
                    Log.v(path.getPath());
                    if (requestCode == TAKE_PHOTO) {
                        bitmap = FileCache.getInstance().getBitmapLimit(MyContents.PATH_PHOTO + "takephoto.jpg");
                    } else if (requestCode == CHOICE_PHOTO) {
                        try {
                            Uri originalUri = data.getData();
                            // Reads the whole picked image into memory; a null result is reported
                            // with the too-large hint and the photo is dropped.
                            byte[] mContent = ServiceUtil.readStream(PublishBiddingShareActivity.this.getContentResolver().openInputStream(Uri.parse(originalUri.toString())));
                            if (mContent == null) {
                                CommUtil.showToast(PublishBiddingShareActivity.this, getString(R.string.photo_toolargehint));
                                return;
                            }
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // Sources over 2,097,152 bytes (2 MiB) decode at a quarter of their
                            // width and height, smaller ones at half; e.g. a 3 MB photo of
                            // 4000×3000 decodes to 1000×750.
                            if (mContent.length > 2097152) {
                                opts.inSampleSize = 4;
                            } else {
                                opts.inSampleSize = 2;
                            }
                            bitmap = ServiceUtil.getPicFromBytes(mContent, opts);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommUtil.showToast(PublishBiddingShareActivity.this, getString(R.string.photo_failhint));
                            return;
                        }
                    }
                    // Either source can leave bitmap null, in which case only the failure toast is
                    // shown.
                    if (bitmap == null) {
                        CommUtil.showToast(PublishBiddingShareActivity.this, getString(R.string.photo_failhint));
                    } else {
                        // 显示图片处理进度
                        waitDialog = new ProgressDialog(PublishBiddingShareActivity.this);
                        waitDialog.setMessage(getString(R.string.manage_photo));
                        // 不可按返回键取消对话框
                        waitDialog.setCancelable(false);
                        waitDialog.show();
                        // Saving and recycling happen off the main thread; the UI is only touched
                        // back on the main thread through handler.
                        new Thread() {
                            @Override
                            public void run() {
                                // A millisecond timestamp name gives each saved copy its own file,
                                // unlike the reused takephoto.jpg.
                                String name = String.valueOf(System
                                        .currentTimeMillis())
                                        + ".jpg";
                                PictureUtils.saveBitmap(bitmap,
                                        MyContents.PATH_PHOTO, name, 200 * 1024);

                                // Recycled once the copy is saved, since only the file path is
                                // kept in picPathList.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                Log.v("name = " + MyContents.PATH_PHOTO + name);
                                // Keeps at most three tiles. Starting empty: [A, sentinel]; second
                                // photo gives [B, A, sentinel]; third finds size 3, drops the
                                // sentinel and appends, giving [B, A, C] with no add tile left.
                                if (picPathList.size() == 3) {
                                    Log.v("picPathList.size()==3");
                                    int index = picPathList.indexOf(NoPhoto_Path);
                                    if (index >= 0 && index < picPathList.size()) {
                                        picPathList.remove(index);
                                    }
                                    picPathList.add(MyContents.PATH_PHOTO + name);
                                } else {
                                    Log.v("picPathList.size()!=3");
                                    if (!picPathList.contains(NoPhoto_Path)) {
                                        picPathList.add(NoPhoto_Path);
                                    }
                                    picPathList.add(0, MyContents.PATH_PHOTO + name);
                                }
                                // Only camera results leave the system photo and the temp file
                                // behind, so only they are cleaned up.
                                if (requestCode == TAKE_PHOTO) {
                                    doDeleteDCIMPhoto(data);
                                }
                                // The message is handled on the main thread, where the progress
                                // dialog is dismissed and the grid is shown.
                                handler.sendEmptyMessage(TAKE_PHOTO_SUCESS);
                            }
                        }.start();
                    }
                }
            } else if (picPathList.size() <= 1 && (picPathList.contains(NoPhoto_Path) || picPathList.size() == 0)) {
                // 如果只有一个默认图
                gridview.setVisibility(View.GONE);
                take_hint_layout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == requestInfo_Code) {
            // Any other result code from EditInfoActivity leaves this screen open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                try {
                    ((EditShareTabActivity) getParent()).sendResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        } else if (requestCode == CODE_CHOOSE_CITY && resultCode == RESULT_OK) {
            // 从选择城市界面返回时，数据不为空时更新城市信息
            if (data != null) {
                DetailAddressBean tempAddress = (DetailAddressBean)
                        data.getSerializableExtra("addrInfo");
                if (tempAddress != null) {
                    mAddressBean = tempAddress;
                    mShareCityView.setText(mAddressBean.getCityName());
                }
            }
        }
    }

    /**
     * 删除系统拍照照片
     *
     * @param data
     */
    private void doDeleteDCIMPhoto(Intent data) {
        // 1.从系统相册获取不到数据的则跳过以下删除照片的操作
        if (data != null && data.getData() != null) {
            // Only the image named by the result URI is queried and deleted; a result without a
            // URI skips this step.
            Uri uri_DCIM = data.getData();
            Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM="
                    + uri_DCIM);
            String DCIMPath = "";
            Cursor cr = getContentResolver().query(uri_DCIM,
                    new String[] { MediaStore.MediaColumns.DATA }, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " desc");
            if (cr != null) {
                // 2.获取按修改时间排序的系统照片集合时看是否有照片
                if (cr.moveToNext()) {
                    DCIMPath = cr.getString(cr
                            .getColumnIndex(MediaStore.MediaColumns.DATA));
                }
                cr.close();
                if (!DCIMPath.equals("")) {
                    boolean bool_delete = (new File(DCIMPath)).delete();// 先删除文件
                    this.getContentResolver().delete(uri_DCIM,
                            MediaStore.MediaColumns.DATA + "=?", new String[] { DCIMPath }); // 再删除媒体库记录
                    // 删除文件和媒体库不是要同时成功和失败的
                    System.out.println(this + "====delete system photo path"
                            + DCIMPath + "result::" + bool_delete);
                } else {
                    System.out
                            .println(this + "====delete system photo path is null！don't need delete！");
                }
            }
        }
        // 删除拍照临时文件
        File file = new File(MyContents.PATH_PHOTO, "takephoto.jpg");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Paths whose file no longer exists are skipped, and the result of delete is not checked.
     */
    private void deletePhotos(ArrayList<String> picpathList) {
        //删除列表中的图片文件
        for (String path : picpathList) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    // 异步加载图片
    private AsyncImageLoader mImageLoader;

    /**
     * 显示图片列表
     *
     * @ClassName: ImgeAdapter
     */
    private class ImgeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count includes the sentinel, so [A, sentinel] shows a photo tile and an add
            // tile.
            return picPathList.size();

        }

        @Override
        public Object getItem(int positon) {
            return picPathList.get(positon);
        }

        @Override
        public long getItemId(int positon) {
            return positon;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String imgPath = picPathList.get(position);
            final ViewHolder holder;

            // A recycled view reuses its ViewHolder, so both branches below must reset the image,
            // delete button and click listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(PublishBiddingShareActivity.this).inflate(R.layout.show_photo, null);

                holder = new ViewHolder();
                holder.photoimg = (ImageView) convertView.findViewById(R.id.photo);
                holder.delete = convertView.findViewById(R.id.delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The sentinel tile shows the add image scaled to a full third of the screen, hides
            // the delete button, and opens the photo chooser on tap.
            if (imgPath.equals(NoPhoto_Path)) {
                holder.photoimg.setImageBitmap(PictureUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.add_photo), (screenWidth / 3), screenWidth / 3)); //重绘界面
                holder.delete.setVisibility(View.INVISIBLE);
                holder.photoimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        doTakePhoto();
                    }
                });
            } else {
                // Local paths are decoded from disk; "http" entries are fetched by the async
                // loader and set in its callback.
                if (!imgPath.startsWith("http")) {
                    try {
                        // Local tiles are 3 pixels smaller than the add tile; an OutOfMemoryError
                        // while decoding is logged and the tile keeps whatever image it had.
                        holder.photoimg.setImageBitmap(PictureUtils.scaleBitmap(BitmapFactory.decodeFile(imgPath), (screenWidth / 3) - 3, screenWidth / 3 - 3));
                        //重绘界面,否则当前屏幕宽度太宽，图片没有附满全部
                    } catch (OutOfMemoryError error) {
                        Log.v(error.toString());
                    }
                } else {
                    mImageLoader.loadDrawable(imgPath, holder.photoimg, new AsyncImageLoader.ImageCallBack() {
                        public void imageLoaded(String imageUrl,
                                                Drawable imageDrawable, ImageView imgView) {
                            imgView.setImageDrawable(imageDrawable);
                        }
                    });
                }
                holder.delete.setVisibility(View.VISIBLE);
                // An empty listener replaces any doTakePhoto listener a recycled sentinel view may
                // still carry.
                holder.photoimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });
            }
            // Deleting from [B, A, C] removes C, then re-adds the sentinel: [B, A, sentinel].
            // Deleting A from [A, sentinel] leaves only the sentinel, so the list is cleared and
            // the hint replaces the grid.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 删除本地图片
                    PictureUtils.deleteTempFile(imgPath);
                    picPathList.remove(position);
                    if (!picPathList.contains(NoPhoto_Path)) {
                        picPathList.add(NoPhoto_Path);
                    }
                    // 如果只有一个默认图
                    if (picPathList.size() == 1
                            && picPathList.contains(NoPhoto_Path)) {
                        take_hint_layout.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.GONE);
                        picPathList.clear();
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        final class ViewHolder {
            ImageView photoimg;
            View delete;
        }
    }

    /**
     * Handles the category reply: the first non-empty list is cached as JSON and whatever arrives
     * goes to the label grid.
     */
    private class LabelListRequest extends RequestObject {
        public LabelListRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            //关闭等待框
            WaitingManagerUtil.dismissWaitingView(PublishBiddingShareActivity.this);
            // A null or empty list is still handed to the adapter but is not cached, so the last
            // good cache survives.
            LabelData labelData = (LabelData) result;
            labelBeanList=labelData.getLabelBeanList();
            if (labelBeanList != null && labelBeanList.size() > 0) {
                // 将获取分类数据按json格式存到缓存中
                Gson gson = new Gson();
                String labeljsonStr = gson.toJson(labelBeanList);
                saveLabelDataCache(labeljsonStr);
            }
            tagGridAdapter.setData(labelBeanList);
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            // On failure only the waiting view is closed; the grid gets no data.
            WaitingManagerUtil.dismissWaitingView(PublishBiddingShareActivity.this);
        }
    }

    /**
     * Handles the publish reply; each branch closes the upload dialog, refreshes data via a
     * broadcast, and finishes this screen.
     */
    private class PublisRequest extends RequestObject {
        public PublisRequest(BaseParse dataparse,String requestFlag) {
            super(dataparse,requestFlag);
        }

        @Override
        public void sucess(ResultData result) {
            // The share-info branch opens the success screen with the first uploaded image, the
            // channel, forward info and the new share id.
            if(requestflag.equals(PUBLISH_SHAREINFO_FLG)) {
                FileUploadDialog.dismissDialog();
                UploadInfoBean info_bean = (UploadInfoBean) result;
                Log.v("info_bean....id=" + info_bean.getId());
                CommUtil.showToast(PublishBiddingShareActivity.this, getResources()
                                .getString(R.string.submit_success_audit)
                );
                // RESULT_CANCELED is set before finishing, so a caller waiting on RESULT_OK does
                // not treat this path as a submitted request.
                PublishBiddingShareActivity.this.setResult(RESULT_CANCELED);
                // The compressed local copies are no longer needed once the server has the share.
                deletePhotos(picList);
                ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
                ForwardInfoBean forwardInfo = null;
                if (info_bean != null) {
                    forwardInfo = info_bean.getForwardInfo();
                }
                Intent intent = new Intent(getApplicationContext(), PublishBiddingShareSuccessActivity.class);
                if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
                    intent.putExtra("imgUrl", "http://www.bidapp.example/imgserver/" + mUploadedFileList.get(0));
                }
                intent.putExtra("channelId",channelId);
                intent.putExtra("forwardInfo", forwardInfo);
                intent.putExtra("shareId", String.valueOf(info_bean.getId()));
                startActivity(intent);
                finish();
            }else if(requestflag.equals(PUBLISH_REQUESTINFO_FLG)) {
                FileUploadDialog.dismissDialog();
                UploadInfoBean bean = (UploadInfoBean) result;
                CommUtil.showToast(PublishBiddingShareActivity.this,getResources()
                        .getString(R.string.submit_success_audit)
                );
                PublishBiddingShareActivity.this.setResult(RESULT_CANCELED);
                ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
                finish();
            }
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            FileUploadDialog.dismissDialog();
            if (!TextUtils.isEmpty(failInfo) && failInfo.contains("errorCode: 1366")) {//非法字符
                CommUtil.showToast(getApplicationContext(), getString(R.string.illegalCharacter));
            } else {
                // Failures without the 1366 marker go to ServiceUtil.doFail with their code and
                // text.
                ServiceUtil.doFail(failCode, failInfo, PublishBiddingShareActivity.this);
            }
        }
    }
    /**
     * Receives the label chosen in ChooseLabelAdapter as msg.obj; the latest message wins.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            selectedLabel = (String)msg.obj;
        }
    };

    //显示可选择等级label
    private void showSelectDegreeDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup takes two thirds of the screen height, e.g. 1920 gives 1280, and the degree
        // view's width.
        int screenH = dm.heightPixels * 2 / 3;// 获取屏幕高度的2/3
        String[] degreeArr = getResources().getStringArray(R.array.degree_label);
        mChooseLabelPW = new CustomPopupWindow(getLayoutInflater(), this, tv_degree.getWidth(),
                screenH, tv_degree.getText().toString(), mDegreeHandler, degreeArr);
        mChooseLabelPW.showAtLocation(tv_degree, Gravity.CENTER_VERTICAL, 0, 10);
    }

    //等级选择
    private Handler mDegreeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TAKE_LABEL_SUCESS:
                    Bundle labelBundle = msg.getData();
                    String labelList = labelBundle.getString("labelList");
                    if (labelList != null && !"".equals(labelList)) {
                        tv_degree.setText(labelList);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /*** 执行提交分享*/
    private void doSubmit() {
        // 检测是否提交
         if(currentType!=18&&TextUtils.isEmpty(edittitle.getText().toString())) {
            CommUtil.showToast(this, getString(R.string.share_notitle_hint));
            return;
        }
        String shareStory=editstory.getText().toString();
        // The story must be at least 10 characters long.
        if(TextUtils.isEmpty(shareStory)||shareStory.length()<10){
            CommUtil.showToast(this, getString(R.string.error_share_story));
            return;
        }
        // 判断用户是否输入预期数量
        shareBeanCount = et_share_bean.getText().toString();
        // The expected bean value must parse to a number above zero; it is sent as "price".
        if (TextUtils.isEmpty(shareBeanCount) || ServiceUtil.safeParseInt(shareBeanCount) <= 0 ){
            CommUtil.showToast(this, "预期豆值必须大于0且不能为空");
            return;
        }
        if (TextUtils.isEmpty(shareDayCount) || ServiceUtil.safeParseInt(shareDayCount) <= 0){
            CommUtil.showToast(this, "竞拍天数必须大于0且不能为空");
            return;
        }
        if(currentType!=18&&TextUtils.isEmpty(tv_degree.getText().toString())) {
            CommUtil.showToast(this, getString(R.string.share_nodegree_hint));
            return;
        }
        degree = tv_degree.getText().toString();
        if (currentType!=18&&TextUtils.isEmpty(selectedLabel)) {
            CommUtil.showToast(this, getString(R.string.share_label));
            return;
        }
        // Only while the take-photo hint is shown, at least one local photo path is required
        // before going on.
        if (take_hint_layout.getVisibility() == View.VISIBLE) {
            // 提交前检查一下是否有真实图片
            if (picList != null)
                picList.clear();
            for (String path : picPathList) {
                if (!path.equals(NoPhoto_Path) && !path.startsWith("http")) {
                    picList.add(path);
                }
            }
            if (picList == null || picList.isEmpty()) {
                CommUtil.showToast(this, getString(R.string.noSharePhoto));
                return;
            }
        }

        // Type 7 needs a share count from 1 to 30 and a chosen city.
        if(currentType == 7) {//闲置分享
            mShareNum = ServiceUtil.safeParseInt(mShareNumView.getText().toString());
            if (mShareNum < 1 || mShareNum > 30) {
                CommUtil.showToast(this, getString(R.string.shareNumError));
                return;
            }
            if (mAddressBean == null) {
                CommUtil.showToast(this, getString(R.string.shareCityError));
                return;
            }
        }else if(currentType == 18) {
            mShareNum = ServiceUtil.safeParseInt(mShareNumView.getText().toString());
            if (mShareNum < 1) {
                CommUtil.showToast(this, getString(R.string.shareNumError));
                return;
            }
        }
        // Types 10 and 18 pass the form and local photo paths to EditInfoActivity, which returns
        // under requestInfo_Code; every other type uploads from here.
        if (currentType == 10 || currentType == 18) {
            //跳到下一步后再上传图片
            Intent in = new Intent();
            in.putExtra("shareType", currentType);
            in.putExtra("title", edittitle.getText().toString());
            in.putExtra("story", editstory.getText().toString());
            // 图片列表
            picList.clear();
            for (String path : picPathList) {
                if(!path.equals(NoPhoto_Path)&&!path.startsWith("http")){
                    picList.add(path);
                }
            }
            in.putStringArrayListExtra("photo_list", picList);
            in.putExtra("requestId", mGoodId);
            in.putExtra("share_label", selectedLabel);
            // maxAppCount is never changed in this class, so this sends "0".
            in.putExtra("shareApplyCount", String.valueOf(maxAppCount));
            in.putExtra("canRequestCount", mShareNumView.getText().toString());
            in.setClass(this, EditInfoActivity.class);
            startActivityForResult(in, requestInfo_Code);
        } else {
            doUploadImage();
        }
    }
    /**
     * Default used before initData reads the "shareType" extra.
     */
    private int currentType = 7;

    /**
     * 上传分享
     */
    private HashMap<String, String> getUploadShareInfoParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ticket", ServiceUtil.getTicket(this));
        map.put("title", edittitle.getText().toString());
        map.put("userId", ServiceUtil.getUserId(this));
        map.put("label", selectedLabel);
        map.put("story", editstory.getText().toString());
        // City fields are sent only when a city is known; other types may publish without one.
        if (mAddressBean != null) {
            map.put("cityId", mAddressBean.getCityId());
            map.put("cityName", mAddressBean.getCityName());
        }
        map.put("fileNames", getCallbackPicPath());
        if(mUploadedFileList!=null&&mUploadedFileList.size()>0) {
            map.put("firstImgUrl", mUploadedFileList.get(0));
        }
        map.put("donationCount", String.valueOf(mShareNum));
        // The share type is sent as "GOODS" whatever currentType is.
        map.put("shareType", "GOODS");
        map.put("degree", degree);
        map.put("channelId", channelId + "");
        map.put("sectionCode", sectionCode);
        map.put("price", shareBeanCount);// 预期需要的爱心值
        map.put("auctionDays", shareDayCount);// 分享天数
        return map;
    }

    /**
     * Joins the uploaded names with commas: ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg"; no uploads
     * give "".
     */
    private String getCallbackPicPath() {
        if(mUploadedFileList!=null&&mUploadedFileList.size()>0) {
            StringBuffer picPath = new StringBuffer();
            for (String path : mUploadedFileList) {
                picPath.append(path);
                picPath.append(",");
            }
            // Removes the comma added after the last name.
            picPath.deleteCharAt(picPath.lastIndexOf(","));
            return picPath.toString();
        }
        return "";
    }
    /**
     * 上传分享图片
     */
    private void doUploadImage() {
        FileUploadDialog.showDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        }, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        if (picList != null)
            picList.clear();
        for (String path : picPathList) {
            if (!path.equals(NoPhoto_Path) && !path.startsWith("http")) {
                picList.add(path);
            }
        }

        if (picList != null && picList.size() > 0) {
            FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
            fileUploadUtil.setUploadFileList(picList);
            fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {
                @Override
                public void onUploadFileComplete(ArrayList<String> uploadedFileList, ArrayList<String> fileUploadFailedList) {
                    mUploadedFileList = uploadedFileList;
                    doUploadShareInfo();
                }
                @Override
                public void onUploadFileFailed(ArrayList<String> uploadFailedList) {
                    FileUploadDialog.dismissDialog();
                    CommUtil.showToast(getApplicationContext(), "图片上传失败");
                }
            });
            fileUploadUtil.doUploadFile();
        }else{
            // With no local photos only type 7 calls doUploadShareInfo, which then rejects the
            // empty file-name list.
            if(currentType==7) {//只有闲置分享没有图片
                doUploadShareInfo();
            }
        }
    }
    /**
     * 上传分享信息
     */
    private void doUploadShareInfo() {
        String fileNames=getCallbackPicPath();
        if(fileNames==null||"".equals(fileNames.trim())){
            CommUtil.showToast(getApplicationContext(), "请上传图片");
            return;
        }
        // The flag PUBLISH_SHAREINFO_FLG makes PublisRequest.sucess take its share-info branch.
        DataRequestControl.getInstance().requestData(new PublisRequest(
                        new UploadInfoParse(),PUBLISH_SHAREINFO_FLG),PUBLISH_SHAREINFO_FLG, "https://www.bidapp.example/service/publishShare", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), getUploadShareInfoParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_publish:
                doSubmit();
                break;
            case R.id.left_btn:
                doKeyBack();
                break;
            case R.id.tv_degree:
                showSelectDegreeDialog();
                break;
            default:
                break;
        }
    }
    /**
     * Deletes every listed file before closing; the sentinel has no file and is skipped by
     * deletePhotos.
     */
    private void doKeyBack() {
        if(picPathList!=null&&picPathList.size()>0) {
            deletePhotos(picPathList);
        }
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // doKeyBack already finishes the screen, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doKeyBack();
        }
        return false;
    }

    // 当前城市信息缓存数据读取
    private void readCacheAddrData() {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = MySQLiteHelper.getInstance(this).getReadableDatabase();
            // The query is skipped when the database is locked by another thread, leaving
            // mAddressBean null.
            if (sqLiteDatabase.isOpen() && !sqLiteDatabase.isDbLockedByOtherThreads()) {
                cursor = sqLiteDatabase.query(
                        "detail_addr_data",
                        null, null, null, null, null,
                        "time DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    int contentIndex = cursor.getColumnIndex("addr_data");
                    mAddressBean = (DetailAddressBean) SQLUtil.deserializeObject(cursor.getBlob(contentIndex));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and database are closed in finally so they are released on both success and
            // failure.
            if (cursor != null)
                cursor.close();
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }

    /**
     * Runs on the main thread to finish a photo save: closes the progress dialog, shows the grid
     * in place of the hint, and redraws the tiles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TAKE_PHOTO_SUCESS:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    gridview.setVisibility(View.VISIBLE);
                    take_hint_layout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

}
