/*
 * Screen for publishing a wish: the user writes text, optionally attaches photos and sets a reward
 * in share beans, then picks a receiving address before anything is sent. The send button only
 * opens the address screen; the address it returns is checked in onActivityResult, which starts
 * the upload. Photos beyond the placeholder entry are uploaded first, and their server names go
 * into the wish request. A successful post opens a share dialog that closes the screen. The cached
 * bean balance is lowered after posting and saved back to user data in onDestroy, which also
 * passes the photo list to deletePhotos.
 */
package com.sf.sfshare.wish.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseTakePhotoActivity;
import com.sf.sfshare.activity.ReceiveInfoActivity;
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.bean.UserDataBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.UploadImgParse;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.SunShare2FriendManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布心愿
 */
public class AddWishActivity extends BaseTakePhotoActivity implements View.OnClickListener {

    private EditText et_wishContent;
    private EditText et_reward;
    private TextView tv_whats_reward_bean;
    private GridView mShowPhotoGridView;
    private ImageButton mAddPhotoBtn;
    private View mAddPhotoView;
    private Button mSendWishBtn;

    /**
     * Server-side names of the photos that uploaded. It is filled by the upload callback and stays
     * null when no photos were sent, which getUploadWishInfoParams, getPicPathList and the share
     * dialog all check for.
     */
    private ArrayList<String> mUploadedFileList;
    private UploadImgBean mUploadImgBean;
    /**
     * Set together with mReciveAddressBean in onActivityResult, only after checkReciveAddress
     * passes. getUploadWishInfoParams reads both without null checks, so they must be set before
     * any upload starts.
     */
    private DetailAddressBean mDetailAddressBean;
    private ReceiveAddressBean mReciveAddressBean;
    private ShowPhotoAdapter mShowPhotoAdapter;
    /**
     * Captured by checkWishInfos just before sending, then reused for the request body and the
     * share text.
     */
    private String mWishContent;
    private UserDataBean userDataBean = new UserDataBean();
    /**
     * Local copy of the user's share-bean balance. It caps the reward field, is lowered after a
     * successful post and is written back by saveUserDataBean.
     */
    private int useableBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wish);
        initData();
        initViews();
    }

    private void initData() {
        // The sentinel "default_photo" marks the add-photo tile in the grid. Code elsewhere treats
        // a list of size 1 as "no real photos", and that relies on this single sentinel entry.
        mPicPathList.add("default_photo");
        userDataBean = ServiceUtil.getUserDataBean(AddWishActivity.this);
        useableBean = userDataBean.getBeans();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        initTitleStr();
        et_wishContent = (EditText) findViewById(R.id.et_wish_content);
        et_reward = (EditText) findViewById(R.id.et_reward);
        et_reward.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A lone "-" is skipped because Integer.parseInt cannot parse it.
				if (s!= null&&s.length()>0&&!"-".equals(s.toString())) {
					int num = Integer.parseInt(s.toString());
					// With a balance of 30, typing 45 rewrites the field to "30". That re-fires
					// this watcher, but 30 is no longer above the balance, so the rewrite does not
					// loop.
					if (num > useableBean) {
						et_reward.setText(useableBean+"");
						// setText puts the cursor at the start, so it is moved back to the end for
						// further typing.
						et_reward.setSelection(et_reward.getText().length());
						CommUtil.showToast(getApplicationContext(), "您当前可用的分享豆只有" + useableBean+"颗，如有疑问，可去个人中心查看");
					}else if (num < 0) {
						et_reward.setText("");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        tv_whats_reward_bean = (TextView) findViewById(R.id.tv_whats_reward_bean);
        ServiceUtil.addHyperlinks(tv_whats_reward_bean, 0, tv_whats_reward_bean.getText().length(), this);
        initPhotoViews();
        initSendWishViews();
    }

    /**
     * 初始化展示图片控件
     */
    private void initPhotoViews() {
        mAddPhotoView = findViewById(R.id.addPhotoItem);
        // The add-photo row and the grid are one third of the screen width tall, while the icon is
        // a quarter. For example, 1080 px gives a 360 px row and a 270 px icon.
        mAddPhotoView.getLayoutParams().height = screenWidth / 3;
        mAddPhotoBtn = (ImageButton) findViewById(R.id.addPhoto);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.add_photo_bg);
        bitmap = PictureUtils.scaleBitmap(bitmap, screenWidth / 4, screenWidth / 4);
        mAddPhotoBtn.setImageBitmap(bitmap);
        mAddPhotoBtn.setOnClickListener(this);
        mShowPhotoGridView = (GridView) findViewById(R.id.showPhoto_gv);
        mShowPhotoGridView.getLayoutParams().height = screenWidth / 3;
        mShowPhotoAdapter = new ShowPhotoAdapter();
        mShowPhotoGridView.setAdapter(mShowPhotoAdapter);
    }

    /**
     * 初始化发送心愿控件
     */
    private void initSendWishViews() {
        mSendWishBtn = (Button) findViewById(R.id.right3_btn);
        mSendWishBtn.setVisibility(View.VISIBLE);
        mSendWishBtn.setBackgroundResource(R.drawable.publish_submitbtn_bg);
        mSendWishBtn.setOnClickListener(this);
    }

    @Override
    protected String getBaseTitleStr() {
        return "发心愿";
    }

    @Override
    protected boolean needBackBtn() {
        return true;
    }

    @Override
    protected void takePhotoSucess() {
        super.takePhotoSucess();
        // Once a photo is taken, the grid replaces the standalone add button, and the placeholder
        // tile inside the grid takes over adding more photos.
        mShowPhotoGridView.setVisibility(View.VISIBLE);
        mShowPhotoAdapter.notifyDataSetChanged();
        mAddPhotoView.setVisibility(View.GONE);
    }

    @Override
    protected void takePhotoFaild() {
        super.takePhotoFaild();
    }

    @Override
    protected void noPhoto() {
        super.noPhoto();
        mShowPhotoGridView.setVisibility(View.GONE);
        mAddPhotoView.setVisibility(View.VISIBLE);
        mAddPhotoBtn.setVisibility(View.VISIBLE);
        // Rebuilds the add-button bitmap and sets a fresh adapter on the grid, so the grid starts
        // clean when it is shown again.
        initPhotoViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right3_btn:
            //判断是否填写了心愿内容
            String wishContent = et_wishContent.getText().toString();
            if (wishContent == null || "".equals(wishContent.trim())) {
                CommUtil.showToast(getApplicationContext(), "请输入您的心愿内容");
            } else {
            	Intent i = new Intent();
            	i.setClass(getApplicationContext(), ReceiveInfoActivity.class);
            	startActivityForResult(i, 0);
            }
            break;
        case R.id.addPhoto:
            doTakePhoto();
            break;
        case R.id.tv_whats_reward_bean:
        	Intent intent = new Intent();
    		intent.setClass(getApplicationContext(), SimpleWebActivity.class);
    		intent.putExtra("title", getString(R.string.about_reward_bean));
    		intent.putExtra("url", "http://www.giftbox.example/wap/aboutRewardBean.html");
    		startActivity(intent);
        	break;
        }
    }

	private void sendWishInfos() {
		if (checkWishInfos()) {
			FileUploadDialog.showDialog(AddWishActivity.this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}, Gravity.CENTER);
			// The button stays disabled from here on. Only the failure callbacks enable it again,
			// so a successful post leaves it off until the screen finishes.
			mSendWishBtn.setEnabled(false);
			// A list of size 0 or 1 holds at most the placeholder, so there is nothing to upload.
			if (mPicPathList == null || mPicPathList.size() <= 1) {
				//没上传照片，直接上传心愿信息
				doUploadWishInfo();
			} else {
				//先上传照片
				doUploadImage();
			}
		}
	}

	private boolean checkWishInfos() {
		boolean result = false;
		if (null == (mWishContent = et_wishContent.getText().toString()) || TextUtils.isEmpty(mWishContent)) {
			CommUtil.showToast(getApplicationContext(), "请输入您的心愿内容");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 上传照片
	 */
	private void doUploadImage() {
		// Works on a copy so the sentinel can be dropped from the upload while the grid keeps
		// showing its add tile.
		ArrayList<String> tempPicList = new ArrayList<String>(mPicPathList);
		tempPicList.remove("default_photo");
		FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
		fileUploadUtil.setUploadFileList(tempPicList);
		fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {

			@Override
			public void onUploadFileComplete(ArrayList<String> uploadedFileList, ArrayList<String> failedList) {
				mUploadedFileList = uploadedFileList;
				doUploadWishInfo();
			}

			@Override
			public void onUploadFileFailed(ArrayList<String> failedList) {
				FileUploadDialog.dismissDialog();
				mSendWishBtn.setEnabled(true);
				ServiceUtil.doFail(101, null, getApplicationContext());
			}
		});
		fileUploadUtil.doUploadFile();
	}

	/**
	 * 上传信息
	 */
	private void doUploadWishInfo() {
		DataRequestControl.getInstance().requestData(mUploadWishInfoRequestObject, "publish_wish",
				"https://www.giftbox.example/service/publish-wish", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false), getUploadWishInfoParams());
	}

	/**
	 * Builds the form for the publish request. The address fields come from the beans stored in
	 * onActivityResult. fileNames is an empty string when nothing was uploaded, and firstImgUrl is
	 * only added when at least one file uploaded.
	 */
	private HashMap<String, String> getUploadWishInfoParams() {
		String rewardBeanStr = et_reward.getText().toString();
		String rewardBean = null;
		// An empty reward or a lone "-" is sent as "0". Otherwise parseInt normalizes the text,
		// for example " 05" becomes "5".
		if (rewardBeanStr == null || "".equals(rewardBeanStr.trim()) || "-".equals(rewardBeanStr.trim())) {
			rewardBean = "0";
		} else {
			rewardBean = String.valueOf(Integer.parseInt(rewardBeanStr.trim()));
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("story", mWishContent);
		params.put("rewardBean", rewardBean);
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			params.put("firstImgUrl", mUploadedFileList.get(0));
		}
		params.put("fileNames", getPicPathList());
		params.put("tel", mReciveAddressBean.getPhone());
		params.put("name", mReciveAddressBean.getRealName());
		params.put("provinceId", mDetailAddressBean.getProvinceId());
		params.put("provinceName", mDetailAddressBean.getProvinceName());
		params.put("cityId", mDetailAddressBean.getCityId());
		params.put("cityName", mDetailAddressBean.getCityName());
		params.put("districtId", mDetailAddressBean.getDistrictId());
		params.put("districtName", mDetailAddressBean.getDistrictName());
		params.put("address", mDetailAddressBean.getAddress());
		return params;
	}

	/**
	 * 上传照片结果回调
	 */
	private final RequestObject mUpdateImageRequestObject = new RequestObject(new UploadImgParse()) {

		@Override
		public void sucess(ResultData resultData) {
			mUploadImgBean = ((UploadImgBean) resultData);
			if (mUploadImgBean == null) {
				FileUploadDialog.dismissDialog();
				mSendWishBtn.setEnabled(true);
				ServiceUtil.doFail(101, null, getApplicationContext());
			} else {
				doUploadWishInfo();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			mSendWishBtn.setEnabled(true);
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	};

	private final RequestObject mUploadWishInfoRequestObject = new RequestObject(new UploadInfoParse()) {

		@Override
		public void sucess(ResultData resultData) {
			UploadInfoBean uploadInfoBean = (UploadInfoBean) resultData;
			// Stays 0 when the parser returns no bean, and that id is still handed to the share
			// dialog.
			int wishid = 0;
			if (uploadInfoBean != null) {
				wishid = uploadInfoBean.getId();
			}
			// The reward is read again from the field using the same blank or "-" rule as the
			// request. For example, "20" lowers a balance of 50 to 30 locally, and onDestroy then
			// saves it.
			String sbean = et_reward.getText().toString();
			if ("".equals(sbean.trim()) || "-".equals(sbean.trim())) {
				sbean = "0";
			}
			int bean = Integer.parseInt(sbean.trim());
			useableBean -= bean;
			FileUploadDialog.dismissDialog();
			showPublishWishSuccessDialog(wishid);

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			mSendWishBtn.setEnabled(true);

			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	};

	/**
	 * Joins the uploaded names with commas and removes the trailing one. For example, ["a.jpg",
	 * "b.jpg"] gives "a.jpg,b.jpg". A null or empty list gives "".
	 */
	private String getPicPathList() {
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			StringBuffer picPath = new StringBuffer();
			for (String file : mUploadedFileList) {
				picPath.append(file);
				picPath.append(",");
			}
			picPath.deleteCharAt(picPath.lastIndexOf(","));
			return picPath.toString();
		}
		return "";
	}

    class ShowPhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count includes the sentinel, so the placeholder takes up a grid cell like a real
            // photo.
            return mPicPathList == null ? 0 : mPicPathList.size();
        }

        @Override
        public Object getItem(int positon) {
            return mPicPathList.get(positon);
        }

        @Override
        public long getItemId(int positon) {
            return positon;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then recycled, with the ViewHolder keeping the looked-up
            // child views.
            if (view == null) {
                view = LayoutInflater.from(AddWishActivity.this).inflate(R.layout.show_photo, null);
                holder = new ViewHolder();
                holder.photoimg = (ImageView) view.findViewById(R.id.photo);
                holder.delete = view.findViewById(R.id.delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final String picPath = mPicPathList.get(position);
            // The sentinel tile shows the add image, has no delete mark, and starts a new capture
            // when tapped.
            if ("default_photo".equals(picPath)) {
                Bitmap bitmap = BitmapFactory.decodeResource(AddWishActivity.this.getResources(),
                        R.drawable.add_photo_bg);
                bitmap = PictureUtils.scaleBitmap(bitmap, screenWidth / 3, screenWidth / 3);
                holder.photoimg.setImageBitmap(bitmap);
                holder.delete.setVisibility(View.INVISIBLE);
                holder.photoimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doTakePhoto();
                    }
                });
            } else {
                // Full-size photos can exhaust memory during decoding; the error is only logged,
                // and the cell keeps whatever image it had before.
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                    bitmap = PictureUtils.scaleBitmap(bitmap, screenWidth / 3 - 3, screenWidth / 3 - 3);
                    holder.photoimg.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    Log.v(e.toString());
                }
                holder.delete.setVisibility(View.VISIBLE);
                holder.photoimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            // The listener captures position and picPath from this bind, so it removes the entry
            // this cell was last bound to.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureUtils.deleteTempFile(picPath);
                    // For example, ["default_photo", "a.jpg"] with a.jpg deleted at position 1
                    // becomes ["default_photo"]. Size 1 with the sentinel triggers noPhoto, which
                    // hides the grid and shows the standalone add button.
                    mPicPathList.remove(position);
                    // Puts the sentinel back at the front if it was missing, so the add tile stays
                    // in the list.
                    if (!mPicPathList.contains("default_photo")) {
                        mPicPathList.add(0, "default_photo");
                    }
                    if (mPicPathList.size() == 1 && mPicPathList.contains("default_photo")) {
                        noPhoto();
                    }
                    notifyDataSetChanged();
                }
            });
            return view;

        }

        final class ViewHolder {
            ImageView photoimg;
            View delete;
        }
    }

    /**
     * Returns false for a null bean, a null detail address, a missing or blank name or phone, or
     * any of the seven address fields being null or blank after trimming.
     */
    private boolean checkReciveAddress(ReceiveAddressBean reciveAddressBean) {
    	boolean result = true;
    	if (reciveAddressBean == null) {
    		result = false;
    	} else {
    		//检测基本信息
    		String realName = reciveAddressBean.getRealName();
    		String phone = reciveAddressBean.getPhone();
    		DetailAddressBean detailAddressBean = reciveAddressBean.getDetailAddress();
    		if (realName == null || phone == null || detailAddressBean == null || "".equals(realName.trim()) || "".equals(phone.trim())) {
    			result = false;
    		} else {
    			//检测地址信息
    			String provinceId = detailAddressBean.getProvinceId();
    			String provinceName = detailAddressBean.getProvinceName();
    			String cityId = detailAddressBean.getCityId();
    			String cityName = detailAddressBean.getCityName();
    			String districtId = detailAddressBean.getDistrictId();
    			String districtName = detailAddressBean.getDistrictName();
    			String address = detailAddressBean.getAddress();
    			if (provinceId == null || provinceName == null|| cityId == null || cityName == null || districtId == null || districtName == null || address == null || "".equals(provinceId.trim()) || "".equals(provinceName.trim()) || "".equals(cityId.trim()) || "".equals(cityName.trim()) || "".equals(districtId.trim()) || "".equals(districtName.trim()) || "".equals(address.trim())) {
    				result = false;
    			}
    		}
    	}
		return result;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 0 is the one the send button uses, and -1 is Activity.RESULT_OK; cancelled
    	// or other results are ignored.
    	if (requestCode == 0 && resultCode == -1) {
    		ReceiveAddressBean reciveAddressBean = (ReceiveAddressBean) data.getSerializableExtra("receiveAddress");
    		if (checkReciveAddress(reciveAddressBean)) {
    			DetailAddressBean detailAddressBean = reciveAddressBean.getDetailAddress();
    			mReciveAddressBean = reciveAddressBean;
    			mDetailAddressBean = detailAddressBean;
    			sendWishInfos();
    		} else {
    			CommUtil.showToast(getApplicationContext(), "地址信息不完善，请重新填写");
    		}
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The balance is saved here rather than at posting time, so the local decrement is only
		// kept once the screen is destroyed.
		saveUserDataBean();
		deletePhotos(mPicPathList);
	}
	
	private void saveUserDataBean(){
		userDataBean.setBeans(useableBean);
    	ServiceUtil.saveUserData(AddWishActivity.this, userDataBean);
	}

	private void showPublishWishSuccessDialog(int id) {
		SunShare2FriendManager share2FriendManager = new SunShare2FriendManager(this);
		String wishContent = mWishContent;
		StringBuffer buf = new StringBuffer();
		// The share text keeps at most 40 characters, adding "..." only when the wish is longer. A
		// 50-character wish becomes its first 40 characters plus "...", while exactly 40 stays as
		// is.
		int showNum = 40;
		int textLength = 0;
		if (wishContent.length() < showNum) {
			textLength = wishContent.length();
		} else {
			textLength = showNum;
		}
		buf.append(wishContent.substring(0, textLength));
		if (wishContent.length() > showNum) {
			buf.append("...");
		}

		String picPath = "";
		// The share image is the first uploaded photo on the image server, or a default picture
		// when no photos were sent.
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			picPath = "http://www.giftbox.example/imgserver/" + mUploadedFileList.get(0);
		} else {
			picPath = "http://www.giftbox.example/images/default.png";
		}
		share2FriendManager.initData(getWeiboContent(buf.toString()), picPath, "", buf.toString(), 0, id);
		share2FriendManager.setShare2FriendListener(new Share2FriendManager.Share2FriendListener() {

			@Override
			public void onShare2Friend(int share2FriendType) {
				// Sharing, whatever its type, ends the screen; onDestroy then saves the bean
				// balance.
				finish();
			}
		});
		share2FriendManager.showShare2FriendDialog(getString(R.string.sendWishSuccess));
	}

	/**
	 * Concatenates the shortened wish, a promotional line with the site address, and a download
	 * line ending in the current user id.
	 */
	private String getWeiboContent(String info) {
		String themeinfo = getString(R.string.weibo_share_detail) + "http://www.giftbox.example";
		String download = getString(R.string.weibo_info_download) + Share2FriendManager.download_url + ServiceUtil.getUserId(this);
		String result = info + themeinfo + download;
		return result;
	}
}
