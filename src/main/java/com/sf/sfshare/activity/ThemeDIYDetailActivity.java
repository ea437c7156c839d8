/*
 * Shows a theme's detail screen: the template passed in the launching Intent supplies the title,
 * introduction and an auto-advancing image pager, and a pull-to-refresh list below shows paged
 * entries fetched by a POST request. On creation the views are built first, then initData fills
 * the header and shows cached entries, requesting fresh data when no cache exists or it is stale.
 * A refresh resets to page 1 and replaces the list, while the footer's load-more increments the
 * page and appends; type_load and sPage are shared between the request callbacks and dataLoad. A
 * Handler runnable advances the image pager every four seconds until a touch pauses it, and
 * onDestroy stops it and caches the first page.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.view.CustomListView;
import com.sf.client.fmk.view.SlideImageLayout;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.bean.ThemeDIYDetailInfoBean;
import com.sf.sfshare.bean.ThemeDIYDetailListBean;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.ThemeDIYDetailParse;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 我求BD详情
 * */
public class ThemeDIYDetailActivity extends BaseActivity {

    private static final String TAG = "ThemeDIYDetailActivity";

    // 缓存数据标识

    private static final int TAG_ID = 0x1001;

    
    public static final String TO_HTML_STATUS = "1";    

    // 加载更多布局
    private View moreView;

    // 加载更多布局内的数据
    private ProgressBar moreProgressBar; // 进度条
    private TextView loadMoreView; // 加载更多


    /**
     * Loading indicator, hidden by dataLoad as soon as any result, cached or fetched, is handled.
     */
    private LinearLayout wait_hint;

    // 显示数据
    private CustomListView lViThemeList = null;

    // 适配器
    private ThemeDIYListAdapter dataAdapter = null;

    /**
     * Entries currently shown: replaced on refresh, appended to on load-more, and read by the
     * click handler that maps list positions onto it. It stays null until the first result
     * arrives.
     */
    private ArrayList<ThemeDIYDetailInfoBean> dataList;

    private Button btnPublish;

    public static ThemeDataHandler themeDataHandler = null;

    private String reqPutUrl;

    /**
     * Template read from the launching Intent; it supplies the header texts and images, the
     * templateId request parameter and the extras passed to the detail and publish screens.
     */
    private TemplateBean.TemplateResult templateResult;

    private String shaRedirectStatus = "true";

    private String reqRedirectStatus = "true";

    private String shaPutUrl;

    private String templateId = "";

    /**
     * Page size sent to the server as text; it is also parsed to an int to cap the cached entries
     * and to recompute sPage after a failure.
     */
    private String pageSize = "10";

    /**
     * One-based page number sent with each request; reset to 1 on refresh and incremented by
     * load-more.
     */
    private int sPage = 1;

    /**
     * Chooses whether dataLoad replaces the list (refresh) or appends to it (load more); it is set
     * before each request and read when that request's result arrives.
     */
    private int type_load = TYPE_LOAD_REFRESH;

    private DataCacheHandler  dataCacheHandler;

    private static final int TYPE_LOAD_MORE = 2;// 加载更多

    private static final int TYPE_LOAD_REFRESH = 1;// 下拉刷新处理

    // title
    private TextView txtTitle, txtIntroduction;

    private TextView  txtThemeTitle;

    // 图片滑动
    private ArrayList<View> mImagePageViewList = null;

    private HashMap<String, Bitmap> mImageMap = null;

    private ViewPager mViewPager = null;

    private ViewGroup mImageCircleViewGroup = null;

    private ImageView[] mImageCircleViews = null;

    private SlideImageLayout mSlideLayout = null;

    /**
     * Number of monitor ticks that touchTimeIndex must exceed before auto-sliding starts;
     * touchTimeIndex is capped at one above this value.
     */
    private final int TOUCH_TIME_UNIT = 2;

    private int touchTimeIndex = 1;

    private boolean animationLogo = false;

    /**
     * Last page index chosen by the auto-slide, -1 until the first advance.
     */
    private int imageShowIndex = -1;

    /**
     * True while the auto-slide moves forward, false while it moves back; it flips at either end
     * of the pager.
     */
    private boolean moveDirection = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.theme_diy_detail_layout);

        // initView must run before initData, because initData writes into the text views and the
        // pager that initView looks up.
        initView();

        initData();
    }

    /**
     * Shows the title bar with a default title; initData later replaces it with the template name
     * when a template is present.
     */
    private void initTitle() {

        findViewById(R.id.titileBar).setVisibility(View.VISIBLE);

        // title
        txtThemeTitle = (TextView) findViewById(R.id.title_tv);
        txtThemeTitle.setText(R.string.eventDetailTitle);

    }

    private void initView() {

        initTitle();

        lViThemeList = (CustomListView) this.findViewById(R.id.lViThemeDIYList);

        // The refresh listener is attached and the header is put in its finished state before any
        // data loads, so the list starts idle.
        addRefreshListener();

        // 设置为下载完成
        refreshFinish();

        lViThemeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks act only when ServiceUtil.checkNeedLoad returns false.
                if ( !ServiceUtil.checkNeedLoad(getApplicationContext())) {

                    // List positions count the header view. With one header, position 1 maps to
                    // dataList index 0, and the footer at position size+1 maps past the end, so
                    // the check below ignores it.
                    int dataIndex = position - lViThemeList.getHeaderViewsCount();

                    // 点击的是头部或底部时忽略
                    if (dataList == null || dataIndex < 0 || dataIndex >= dataList.size()) {
                        return;
                    }

                    String donationId = dataList.get(dataIndex).getDonationInfo().getId();

                    // 点击条目相应方法
                    Intent intent = new Intent(getApplicationContext(), ThemeRequestDetailActivity.class);

                    intent.putExtra("mShareId", donationId);
                    
                    // Template values are read fresh from templateResult here; these locals shadow
                    // the fields of the same names.
                    String reqPutUrl = templateResult.getReqPutUrl();
                    String reqRedirectStatus = templateResult.getReqRedirectStatus();
                    String templateId = templateResult.getTemplateId();

                    intent.putExtra("templateId", templateId);
                    intent.putExtra("reqRedirectStatus", reqRedirectStatus);
                    intent.putExtra("reqPutUrl", reqPutUrl);
                    startActivity(intent);
                }

            }
        });

        // The header and footer are added before initData sets the adapter; the footer acts as the
        // load-more button.
        View headView = LayoutInflater.from(this).inflate(R.layout.theme_diy_detail_head, null);

        lViThemeList.addHeaderView(headView);

        moreView = LayoutInflater.from(this).inflate(R.layout.listfooter_more, null);

        moreView.setVisibility(View.VISIBLE);
        moreView.setBackgroundResource(R.drawable.content_bottom_bg);;

        // 进度条 文字
        moreProgressBar = (ProgressBar) moreView.findViewById(R.id.loadMore_progress);
        loadMoreView = (TextView) moreView.findViewById(R.id.load_more);

        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onMoreLoad();
            }
        });


        lViThemeList.addFooterView(moreView);

        txtIntroduction = (TextView) findViewById(R.id.txtIntroduction);
        txtTitle = (TextView) findViewById(R.id.txtEventTitle);

        btnPublish = (Button) findViewById(R.id.btnPublish);

        btnPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the publish screen with the whole template object, under the same
                // checkNeedLoad condition as item clicks.
                if ( !ServiceUtil.checkNeedLoad(getApplicationContext())) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ThemeDIYPublishShareActivity.class);
                    intent.putExtra("templateResult", templateResult);
                    startActivity(intent);
                }
            }
        });

        wait_hint = (LinearLayout) findViewById(R.id.waitingItem);
    }

    private void initData() {

        // 获取传过来的模板信息
        templateResult = (TemplateBean.TemplateResult) getIntent().getSerializableExtra("templateResult");

        // Header texts and the image pager are filled only when a template was passed.
        if (templateResult != null) {

            txtThemeTitle.setText(templateResult.getName());
            
            txtTitle.setText(templateResult.getName());

            String introduction = templateResult.getIntroduction();

            txtIntroduction.setText(introduction);

            templateResult.getDetailImgUrls();

            // showEventViews reads the image URLs itself and starts the auto-slide runnable.
            showEventViews();

        }

        // 请求当前的我求BD列表 并显示
        type_load = TYPE_LOAD_REFRESH;

        // Cache first: cached entries show immediately, and a network request is made only when
        // none exist or they are stale.
        getCacheData();

    }
    
    
    private void getCacheData(){
    	
        dataCacheHandler = new DataCacheHandler(this);
        DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(TAG_ID);
        // Any exception thrown inside, including from the cast or from dataLoad, ends the method
        // silently.
        try {
        	ResultData data = (ResultData) cacheDataInfo.getDataObj();
        	if (data != null) {
        		dataLoad(data);
        		String tm = cacheDataInfo.getTm();
        		// timeDiff stays 0 when the stored time cannot be parsed, so an unparseable
        		// timestamp never triggers a request.
        		long timeDiff = 0l;
        		try {
        			long timeV = Long.parseLong(tm);
        			timeDiff = (new Date().getTime()) - timeV;
        		} catch(Exception e){}
        		// This uses integer division in minutes: 179999 ms gives 2 and no request, while
        		// 180000 ms gives 3 and a request, so cached data younger than three whole minutes
        		// is kept as is.
        		if (((timeDiff) / (1000 * 60)) > 2) {
        			requestData();
        		}
        	} else {
        		// No cached result, so the first page is fetched with the initial sPage of 1.
        		requestData();
        	}
        } catch(Exception e){}
    }
    
    /**
     * Caches at most the first pageSize entries in a new list bean. For example, 23 loaded entries
     * store only 10, so the next start shows one page, matching sPage 1.
     */
    private void setCacheData(){
        if (dataList != null) {
        	ThemeDIYDetailListBean data = new ThemeDIYDetailListBean();
        	// The subList is copied into a new ArrayList so the cached bean does not hold a view
        	// backed by dataList.
        	data.setThemeDIYDatailInfoBean(new ArrayList<ThemeDIYDetailInfoBean>(dataList.subList(0,
        	        Math.min(dataList.size(), Integer.parseInt(pageSize)))));
        	dataCacheHandler.updateCacheData(TAG_ID, data);
        }
    }

    /**
     * 加载数据
     * 
     * @param dataObj
     */
    private void dataLoad(ResultData dataObj) {

        // The wait hint is hidden for every result, including empty ones.
        wait_hint.setVisibility(View.GONE);

        ThemeDIYDetailListBean dataBean = (ThemeDIYDetailListBean) dataObj;

        // A non-null bean with an empty list falls through both branches, leaving the current list
        // untouched.
        if ((dataBean != null) && (dataBean.getThemeDIYDatailInfoBean().size() > 0)) {

            switch (type_load) {
                case TYPE_LOAD_REFRESH:
                    // A refresh adopts the bean's list itself as dataList; the adapter is created
                    // once and afterwards is only handed the new list.
                    dataList = dataBean.getThemeDIYDatailInfoBean();
                    if (dataAdapter == null) {
                        dataAdapter = new ThemeDIYListAdapter(this, dataList);// 绑定适配器
                        lViThemeList.setAdapter(dataAdapter);
                    } else {
                        dataAdapter.dataChange(dataList);
                    }

                    break;

                case TYPE_LOAD_MORE:
                    // Appends to the shared list, then passes the same reference to the adapter to
                    // trigger a redraw.
                    dataList.addAll(dataBean.getThemeDIYDatailInfoBean());
                    dataAdapter.dataChange(dataList);
                    break;

                default:
                    break;
            }

        } else if (dataBean == null) {
            // A null result gives an empty list; an adapter is created only if none exists yet, so
            // after a null first result the list view still gets one.
            dataList = new ArrayList<ThemeDIYDetailInfoBean>();
            if (dataAdapter == null) {
                dataAdapter = new ThemeDIYListAdapter(this, dataList);// 绑定适配器
                lViThemeList.setAdapter(dataAdapter);
            }
        }

    }

    /**
     * Called at startup and after every response, success or failure, to end the pull-to-refresh
     * header animation.
     */
    private void refreshFinish() {
        lViThemeList.setState(2);// 初始化刷新控件状态
        lViThemeList.changeHeaderViewByState();
        lViThemeList.onRefreshComplete();
    }

    /**
     * 添加刷新监听
     */
    private void addRefreshListener() {

        // Pull-to-refresh restarts at page 1 and marks the result to replace the list.
        lViThemeList.setonRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                sPage = 1;
                type_load = TYPE_LOAD_REFRESH;
                requestData();
            }
        });
    }

    /**
     * Shows the footer spinner, then requests the following page. For example, with sPage 2 the
     * request asks for page 3, and its entries are appended.
     */
    private void onMoreLoad() {
        moreProgressBar.setVisibility(View.VISIBLE); // 显示进度条
        loadMoreView.setText(getString(R.string.load_more)); // 设置显示内容
        type_load = TYPE_LOAD_MORE;
        sPage++ ;
        requestData();
    }

    /**
     * Hides the footer spinner and restores the footer text after each response.
     */
    private void toMoreLoad() {

        moreProgressBar.setVisibility(View.GONE); // 关闭进度条
        loadMoreView.setText(getString(R.string.more_data)); // 设置显示内容

    }

    /**
     * 显示图片
     */
    private void showEventViews() {
        // The pager is built first because showDetialImages uses mViewPager and mSlideLayout. The
        // monitor runnable is then posted and reschedules itself every 4000 ms.
        initImageViews();
        showDetialImages( true, templateResult.getDetailImgUrls());
        monitorHandler.post(monitorThread);
    }

    /**
     * 初始化视图
     */
    private void initImageViews() {
        mViewPager = (ViewPager) findViewById(R.id.images_slide_page);

        // Pager height is width/1.5, a 3:2 ratio; for example, 720 gives 480, and the enclosing
        // layout gets the same height.
        int imageViewW = CommUtil.getMinScreenArgu(this);
        int imageViewH = (int) (imageViewW / 1.5f);
        mViewPager.getLayoutParams().width = imageViewW;
        mViewPager.getLayoutParams().height = imageViewH;

        findViewById(R.id.imagesLayout).getLayoutParams().height = imageViewH;

        mImageCircleViewGroup = (ViewGroup) findViewById(R.id.circle_images_layout);

        // mSlideLayout builds both the page views and the dot indicators used by showDetialImages.
        mSlideLayout = new SlideImageLayout(this);
    }

    /**
     * 页面切换监听事件
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Tells mSlideLayout the new index, marks that dot checked and marks every other dot
         * unchecked.
         */
        @Override
        public void onPageSelected(int index) {
            mSlideLayout.setPageIndex(index);
            for (int i = 0; i < mImageCircleViews.length; i++ ) {
                mImageCircleViews[index].setBackgroundResource(R.drawable.dot_checked);
                if (index != i) {
                    mImageCircleViews[i].setBackgroundResource(R.drawable.dot_unchecked);
                }
            }
        }

    }

    /**
     * 页面适配器
     */
    private class SlideImageAdapter extends PagerAdapter {

        /**
         * Pages are the prebuilt views in mImagePageViewList. Each view serves as its own key,
         * which is why isViewFromObject compares by identity.
         */
        @Override
        public int getCount() {
            return mImagePageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removing the view lets instantiateItem add the same prebuilt view again when the page
         * comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View contentView = mImagePageViewList.get(position);
            ((ViewPager) container).addView(contentView);
            return contentView;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }
    }

    /**
     * Created as an activity field, so it is bound to the thread that builds the activity, and the
     * runnable touches the views there.
     */
    Handler monitorHandler = new Handler();

    /**
     * touchTimeIndex starts at 1: the first run raises it to 2, the second to 3, and the third
     * sees 3 > 2 and starts sliding. Because showEventViews posts it at once, the first slide
     * comes about 8 seconds later.
     */
    Runnable monitorThread = new Runnable() {
        @Override
        public void run() {
            if (TOUCH_TIME_UNIT < touchTimeIndex) {
                animationLogo = true;
            }
            touchTimeIndex++ ;
            // Capping at TOUCH_TIME_UNIT + 1 keeps the counter from growing on every tick while
            // sliding continues.
            touchTimeIndex = touchTimeIndex > TOUCH_TIME_UNIT ? TOUCH_TIME_UNIT + 1 : touchTimeIndex;

            if (animationLogo) {
                setImageShowIndex();
            }

            // Reposts itself every 4000 ms until onDestroy removes it.
            monitorHandler.postDelayed(monitorThread, 4000);
        }
    };

    /**
     * Called on touch. Resetting the counter to 0 means the first three ticks only count up, and
     * the fourth run after the touch advances the page again.
     */
    private void setStopImageAnimation() {
        touchTimeIndex = 0;
        animationLogo = false;
    }

    /**
     * Moves one page in ping-pong order. With 3 pages the sequence is 0,1,2,1,0,1; reaching the
     * first page turns forward and reaching the last turns back.
     */
    private void setImageShowIndex() {
        int count = mImagePageViewList.size();
        int nowIndex = mViewPager.getCurrentItem();
        if (nowIndex == 0) {
            moveDirection = true;
        } else if (nowIndex == (count - 1)) {
            moveDirection = false;
        }
        if (moveDirection) {
            nowIndex++ ;
        } else {
            nowIndex-- ;
        }
        imageShowIndex = nowIndex;
        mViewPager.setCurrentItem(imageShowIndex);
    }

    /**
     * 展示事件详情描述图片
     * 
     */
    private void showDetialImages(boolean needLoading, ArrayList <String > urlList) {
        
        // A null URL list is treated as empty, giving no pages and no dots.
        int length = (urlList == null)? 0 : urlList.size() ;
        
        if (null == mImagePageViewList) {
            mImagePageViewList = new ArrayList <View>();
        }

        // Old pages and dots are cleared, so calling this again rebuilds from the given URLs only.
        mImagePageViewList.clear();

        mImageCircleViews = new ImageView[length];

        mSlideLayout.setCircleImageLayout(length);

        mImageCircleViewGroup.removeAllViews();

        for (int i = 0; i < length; i++ ) {
            mImagePageViewList.add(mSlideLayout.getSlideImageLayout(urlList, i, needLoading, this));
            mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
            mImageCircleViews[i].setPadding(5, 5, 5, 5);
            mImageCircleViewGroup.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // With a single image, the one dot that was just added is removed again.
        if (length == 1) {
            mImageCircleViewGroup.removeAllViews();
        }

        mViewPager.setAdapter(new SlideImageAdapter());
        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());

        // Any touch pauses auto-sliding; returning false leaves the event to the pager, so manual
        // swiping still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 停止切换
                setStopImageAnimation();

                return false;
            }

        });

    }

    /**
     * 初始化imageMap
     */
    private void initImageMap() {
        // Creates the map lazily, then calls clearImageMap, whose one-argument form has an empty
        // body here.
        if (mImageMap == null) {
            mImageMap = new HashMap <String, Bitmap>();
        }
        clearImageMap();
    }

    public void clearImageMap() {
        clearImageMap(null);
    }

    public void clearImageMap(String key) {
    }


    /**
     * 主题活动的请求
     */
    private void requestData() {

        // The parser given to RequestObject turns the response into the ResultData passed to
        // sucess; both callbacks reset the refresh header and the footer first.
        RequestObject request = new RequestObject(new ThemeDIYDetailParse()) {

            @Override
            public void sucess(ResultData result) {

                Log.v(TAG, ".......loadData() result=" + result);
                refreshFinish();
                toMoreLoad();

                // type_load, set before this request was made, decides whether the result replaces
                // or extends the list.
                dataLoad(result);

            }

            @Override
            public void Fail(int failCode, String failInfo) {
                // On failure the page number is recomputed from what is loaded. With pageSize 10
                // and 23 entries it becomes (23+9)/10 = 3, so the next load-more asks for page 4;
                // with no list it is 1.
                refreshFinish();
                toMoreLoad();
                // Steps back to the last page already shown in the list, never going below page 1.
                sPage = dataList == null ? 1 : Math.max(1,
                        (dataList.size() + Integer.parseInt(pageSize) - 1) / Integer.parseInt(pageSize));
                // Codes 100 to 199 trigger a broadcast to obtain cookies and ticket again; other
                // failures only reset the views.
                if ((failCode < 200)
                        && (failCode >= 100)) {
                    // 重新获取cookies和ticket
                    ServiceUtil.sendLoadNextDataReceiver(getApplicationContext());
                }
            }
        };

        // Posts under the tag themeDIYRequest with headers from ServiceUtil.getHead and parameters
        // built at call time, so the current sPage is sent.
        DataRequestControl.getInstance().requestData(request, "themeDIYRequest",
                "https://www.giftplatform.example/service/actDonationList", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this,false), getThemeParams());
    }

    /**
     * 获取请求参数
     */
    protected HashMap <String, String> getThemeParams() {
        // Builds the five POST parameters; sPage is sent as a decimal string, so page 2 becomes
        // "2".
        HashMap <String, String> params = new HashMap <String, String>();

        // 放入参数
        params.put("sPage", String.valueOf(sPage));
        params.put("pageSize", pageSize);
        params.put("templateId", templateResult.getTemplateId());
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        return params;
    }

    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are removed so the self-reposting runnable stops; the first page is then
        // cached for the next start.
        monitorHandler.removeCallbacks(monitorThread);
        setCacheData();
    }

    /**
     * 
     * 我求BD适配器
     */
    class ThemeDIYListAdapter extends BaseAdapter {

        /**
         * The adapter keeps its own reference to the list; dataChange swaps that reference and
         * redraws.
         */
        private ArrayList <ThemeDIYDetailInfoBean> dataList;

        private LayoutInflater mInflater;

        private Context context;

        public ThemeDIYListAdapter(Context con, ArrayList <ThemeDIYDetailInfoBean> list) {
            this.dataList = list;
            this.mInflater = LayoutInflater.from(con);
            this.context = con;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int positon) {
            return dataList.get(positon);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Rows are inflated once and reused; the ViewHolder stored as the tag spares repeated
            // findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.theme_diy_detail_item, null);
                holder = new ViewHolder();

                holder.imgViewUserIcon = (ImageView) convertView
                        .findViewById(R.id.imgViewUserIcon);
                
                holder.txtUserName = (TextView) convertView
                        .findViewById(R.id.txtUserName);
                
                holder.txtCityName = (TextView) convertView
                        .findViewById(R.id.txtCityName);
                
                holder.txtMaxAppCount = (TextView) convertView
                        .findViewById(R.id.txtMaxAppCount);
                
                holder.imgViewGoodsIcon = (ImageView) convertView
                        .findViewById(R.id.imgViewGoodsIcon);
                
                holder.txtGoodsTitle = (TextView) convertView
                        .findViewById(R.id.txtGoodsTitle);
                
                holder.txtGoodsIntro = (TextView) convertView
                        .findViewById(R.id.txtGoodsIntro);
                
                holder.txtGoodsNum = (TextView) convertView
                        .findViewById(R.id.txtGoodsNum);
                
                holder.txtGoodsCreateTm = (TextView) convertView
                        .findViewById(R.id.txtGoodsCreateTm);
                
                holder.txtRequestNum = (TextView) convertView
                        .findViewById(R.id.txtRequestNum);
                
                holder.txtCommentNum = (TextView) convertView
                        .findViewById(R.id.txtCommentNum);
                
                holder.txtPraiseNum = (TextView) convertView
                        .findViewById(R.id.txtPraiseNum);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // 设置头像
            final String usr_img = dataList.get(position).getDonatorInfo().getUsr_img();
            
            // Defaults are set before the async load so a reused row does not keep showing the
            // previous row's image.
            holder.imgViewUserIcon.setBackgroundResource(R.drawable.avatar1);
            
            loadIcon(usr_img, holder.imgViewUserIcon);

            // 设置名字
            holder.txtUserName.setText(dataList.get(position).getDonatorInfo()
                    .getTrue_name());

            // 地址
            String cityName = dataList.get(position).getDonationInfo().getDetailAddress().getCityName();
            
            // A null or empty city name is replaced by the unknown-address text.
            if(cityName == null || cityName.length() == 0){
                cityName = context.getString(R.string.unkownAddr);
            }
            
            holder.txtCityName.setText(context.getString(R.string.detailAddrHint,
                    cityName));
            // maxCount
            String state = dataList.get(position).getDonationInfo().getState();
            
            // State "2" shows the finished text; any other state shows the member limit, so
            // maxAppCount 5 gives 限5人.
            if (state.equals(String.valueOf(2))) {
                holder.txtMaxAppCount.setText(context.getString(R.string.state_over));
            } else {
                holder.txtMaxAppCount.setText("限"
                        + dataList.get(position).getDonationInfo().getMaxAppCount() + "人");
            }
            String goodsIcon = dataList.get(position).getDonationInfo().getIcon();
            
            holder.imgViewGoodsIcon.setBackgroundResource(R.drawable.icon_nomal);
            
            loadGoodsIcon(goodsIcon, holder.imgViewGoodsIcon);
            
            holder.txtGoodsTitle.setText(dataList.get(position).getDonationInfo()
                    .getTitle());
            
            holder.txtGoodsIntro.setText(dataList.get(position).getDonationInfo().getStory());
            
            String donationCount = dataList.get(position).getRelateToSHA().getDonationCount();
            
            // The donation count is shown only when present. A null count hides the view, and the
            // VISIBLE branch restores it on reused rows.
            if(donationCount != null){
            	holder.txtGoodsNum.setVisibility(View.VISIBLE);
            	holder.txtGoodsNum.setText(donationCount);
            }else{
            	holder.txtGoodsNum.setVisibility(View.GONE);
            
            }
            String requestNum = dataList.get(position).getRelateToSHA().getReq_counts();

            holder.txtRequestNum.setText(context.getString(R.string.requestNumHint,
            		requestNum));
            
            String commentNum = dataList.get(position).getRelateToSHA().getCommentNum();
            
            holder.txtCommentNum.setText(context.getString(R.string.commentNumHint,
            		commentNum));
            
            String praiseNum = dataList.get(position).getRelateToSHA().getPraiseNum();
            
            holder.txtPraiseNum.setText(context.getString(R.string.praiseNumHint1,
            		praiseNum));                     
            
            String time = dataList.get(position).getDonationInfo().getCreateTm();
            // createTm is reformatted by ServiceUtil.parseDateTime2Str into a year-month-day
            // hour:minute pattern.
            holder.txtGoodsCreateTm.setText(ServiceUtil.parseDateTime2Str(time,
                    "yyyy-MM-dd HH:mm"));

            return convertView;
        }

        /**
         * Loads the avatar asynchronously with a new loader per call and turns the result into a
         * rounded-corner bitmap; avatar1 is used when rounding yields null.
         */
        private void loadIcon(String usr_img, ImageView imgView) {

            AsyncImageLoader imageLoader = new AsyncImageLoader();

            imageLoader.loadDrawable(usr_img, imgView,
                    new AsyncImageLoader.ImageCallBack() {

                        @Override
                        public void imageLoaded(String imageUrl, Drawable imageDrawable,
                                ImageView imgView) {

                            if ((imageDrawable != null) && (imgView != null)) {

                                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;

                                // 设置为圆角头像背景
                                Bitmap headBitmap = PictureUtils.getRoundedCornerBitmap(bitmapDrawable
                                        .getBitmap());

                                if (headBitmap != null) {
                                    imgView.setBackgroundDrawable(new BitmapDrawable(headBitmap));
                                } else {
                                    imgView.setBackgroundResource(R.drawable.avatar1);
                                }
                            }

                        }
                    });

        }
        
        /**
         * The goods image is set as loaded. When loading yields no drawable nothing changes,
         * leaving the icon_nomal default set in getView.
         */
        private void loadGoodsIcon(String usr_img, ImageView imgView) {

            AsyncImageLoader imageLoader = new AsyncImageLoader();

            imageLoader.loadDrawable(usr_img, imgView,
                    new AsyncImageLoader.ImageCallBack() {

                        @Override
                        public void imageLoaded(String imageUrl, Drawable imageDrawable,
                                ImageView imgView) {

                            if ((imageDrawable != null) && (imgView != null)) {

                            	imgView.setBackgroundDrawable(imageDrawable);
                            }

                        }
                    });

        }

        /**
         * Replaces the list reference and asks the list view to redraw; callers pass dataList, so
         * both sides share one list.
         */
        public void dataChange(ArrayList <ThemeDIYDetailInfoBean> list) {
            dataList = list;
            notifyDataSetChanged();
        }

        final class ViewHolder {
            
            ImageView imgViewUserIcon;
            
            TextView txtUserName;
            
            TextView txtCityName;
            
            TextView txtMaxAppCount;
            
            ImageView imgViewGoodsIcon;
            
            TextView txtGoodsTitle;
            
            TextView txtGoodsIntro;
            
            TextView txtGoodsNum;
            
            TextView txtGoodsCreateTm;
            
            TextView txtRequestNum;
            
            TextView txtCommentNum;
            
            TextView txtPraiseNum;
            
        }
    }
    /**
     * 
     * 主题推广活动接收
     */
    @SuppressLint("HandlerLeak")
    public class ThemeDataHandler extends Handler {


        /**
         * Messages get only the base Handler behaviour.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
