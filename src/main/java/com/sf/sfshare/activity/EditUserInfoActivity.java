/*
 * Lets the signed-in user edit their profile: nickname and declaration, with a new square avatar
 * taken from the gallery or the camera. Stored user data fills the fields on start, and the avatar
 * is fetched asynchronously. A picked or captured image goes to the system crop activity, and the
 * cropped bitmap is saved to a fixed file and shown. On submit, a changed avatar is uploaded first
 * and its returned path is passed to the profile update request. The profile update request saves
 * the result to preferences, broadcasts a change and closes the screen. The two flags
 * ISHeadImgChange and ISUserInfoChange are shared between these steps and decide what is uploaded.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadUserInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.UploadUserInfoParse;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener
{
    private Button left_btn;
    private Button right_btn;

    private TextView title_text;

    private ImageView headimg;
    /**
     * File name of the cropped avatar under MyContents.PATH_PHOTO; getImageToView writes it,
     * doUploadImage uploads it and deletePhoto removes it, so all three must use the same path.
     */
    private String HEADIMG_NAME = "headimg.jpg";
    private String UPLOAD_HEAD_THREADNAME = "uplaod_headimg";
    /**
     * Thread names passed to DataRequestControl to label the requests.
     */
    private String UPLOAD_USERINFO_THREADNAME = "uplaod_userinfo";

    private EditText edit_declaration;
    private EditText edit_nickname;
    private EditText et_comeFrom;
    private TextView tv_invite_code;
    private TextView tv_login_type;

    private UploadUserInfoBean userInfoBean;
    private UploadImgBean imgBean;

    /**
     * Request codes routed in onActivityResult: gallery and camera results both lead to a crop
     * request, whose result is code 2.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;

    /**
     * Set only when a cropped avatar is shown, reset after a successful profile update; it decides
     * whether submit uploads the image first and whether portraitImg is sent.
     */
    private boolean ISHeadImgChange = false;
    private boolean ISUserInfoChange = false;

    /**
     * Paths returned by FileUploadUtil after the avatar upload; read by getUploadNickParam to
     * build portraitImg.
     */
    private ArrayList<String> mUploadedFileList;
    private LinearLayout ll_userIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_userinfo);
        initView();
    }

    /**
     * Must run after setContentView, since every view lookup depends on the edit_userinfo layout.
     */
    public void initView()
    {
        title_text = (TextView) findViewById(R.id.title_tv);
        title_text.setText(R.string.set_title);

        left_btn = (Button) findViewById(R.id.left_btn);
        left_btn.setText("取消");
        left_btn.setBackgroundResource(R.drawable.transpColor);
        left_btn.setTextColor(getResources().getColor(R.color.color_white));

        right_btn = (Button) findViewById(R.id.right3_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setBackgroundResource(R.drawable.transpColor);
        right_btn.setTextColor(getResources().getColor(R.color.color_white));
        right_btn.setText("完成");
        right_btn.setOnClickListener(this);

        ll_userIcon = (LinearLayout) findViewById(R.id.ll_userIcon);
        ll_userIcon.setOnClickListener(this);

        headimg = (ImageView) findViewById(R.id.head_img);

        edit_declaration = (EditText) findViewById(R.id.edit_declaration);
        edit_nickname = (EditText) findViewById(R.id.edit_nickname);

        et_comeFrom = (EditText) findViewById(R.id.et_comeFrom);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        tv_invite_code.setOnClickListener(this);

        tv_login_type = (TextView) findViewById(R.id.tv_login_type);

        // Fields are filled from locally stored user data, so no network call is needed to show
        // them.
        doRefresh();
        loadHeadImg();
    }

    public void loadHeadImg()
    {
        UserInfoBean userinfo = ServiceUtil.getUserInfo(this);

        AsyncImageLoader loader = new AsyncImageLoader();
        // The loader calls back with the fetched drawable, which is cast to BitmapDrawable and
        // drawn with rounded corners of radius 8; a null drawable leaves the placeholder image.
        loader.loadDrawable(userinfo.getUsrImg(), headimg, new AsyncImageLoader.ImageCallBack() {
            @Override
            public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView)
            {
                if (imageDrawable != null && imgView != null) {
                    imgView.setImageBitmap(PictureUtils
                            .getRoundedCornerBitmap(((BitmapDrawable) imageDrawable).getBitmap(), 8));
                }
            }
        });
    }

    /**
     * Also called after a successful update, where it refills the fields from the stored user data
     * before finish.
     */
    public void doRefresh()
    {
        UserInfoBean userinfo = ServiceUtil.getUserInfo(this);
        edit_nickname.setText(userinfo.getUserNikeName());
        // Moves the cursor to the end of the nickname so typing appends to it.
        if (edit_nickname.getText() instanceof Spannable) {
            Spannable spanText = edit_nickname.getText();
            Selection.setSelection(spanText, edit_nickname.getText().length());
        }
        String declaration = userinfo.getDeclaration();
        // An empty declaration leaves the field untouched instead of writing an empty string.
        if (!TextUtils.isEmpty(declaration)) {
            edit_declaration.setText(declaration);
            edit_declaration.setSelection(declaration.length());
        }
        // When no origin is stored, a fixed placeholder text is shown; in both cases the field is
        // disabled right after, so it is display-only.
        String comeFrom = userinfo.getComeFrom();
        if (!TextUtils.isEmpty(comeFrom)) {
            et_comeFrom.setText(comeFrom);
            et_comeFrom.setSelection(comeFrom.length());
        }
        else {
            et_comeFrom.setText("保密");
        }
        et_comeFrom.setEnabled(false);

        String inviteCode = userinfo.getInviteCode();

        if (!TextUtils.isEmpty(inviteCode))
        {
            tv_invite_code.setText(inviteCode);
        }
        else
        {
            tv_invite_code.setText("");
        }

        String userLoginType = userinfo.getLoginType();
        // The label comes from the login type in getUserDataBean, not from the userinfo object
        // read above.
        String login_type = ServiceUtil.getUserDataBean(getApplicationContext()).getLoginType();
        tv_login_type.setText(getUserLoginType(login_type));
    }

    /**
     * Maps a login-type code to a display label by exact, case-sensitive match; for example "WB"
     * yields its own label, while null, "wb" or any other unlisted code falls through to the final
     * fallback label.
     */
    private String getUserLoginType(String login_type)
    {

        String user_login_type = "";
        if ("SF".equals(login_type))
        {
            user_login_type = "顺丰分享官网用户";
        }
        else if ("WB".equals(login_type))
        {
            user_login_type = "新浪微博用户";
        }
        else if ("QQ".equals(login_type))
        {
            user_login_type = "QQ用户";
        }
        else if ("WX".equals(login_type))
        {
            user_login_type = "微信用户";
        }
        else if ("AL".equals(login_type))
        {
            user_login_type = "支付宝用户";
        }
        else if ("APP_WX".equals(login_type))
        {
            user_login_type = "微信开放平台用户";
        }
        else if ("HK_WX".equals(login_type))
        {
            user_login_type = "嘿客微信用户";
        }
        else
        {
            user_login_type = "来自火星的用户";
        }
        return user_login_type;
    }

    /**
     * Index 0 of the take_photo array starts a gallery pick and index 1 starts the camera; any
     * other index does nothing, and both routes continue in onActivityResult.
     */
    public void doModifyHeadimg()
    {
        new AlertDialog.Builder(this).setTitle(R.string.set_headimg_hint)
                .setItems(getResources().getStringArray(R.array.take_photo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        switch (which)
                        {
                        case 0:

                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*");
                            intentFromGallery.setAction(Intent.ACTION_PICK);
                            startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

                            break;
                        case 1:
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                            break;
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 200 by 200 pixels, returned as a
     * bitmap in the result extras under "data" because return-data is true.
     */
    public void startPhotoZoom(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Reads the bitmap from the "data" extra, writes it to PATH_PHOTO plus HEADIMG_NAME for later
     * upload, and shows a rounded copy; with no extras the avatar and the flag stay unchanged.
     */
    private void getImageToView(Intent data)
    {
        Bundle extras = data.getExtras();
        Log.v("getImageToView....data.....uri=" + data.getData());
        if (extras != null)
        {
            Bitmap photo = extras.getParcelable("data");
            PictureUtils.savePhoto2File(MyContents.PATH_PHOTO, HEADIMG_NAME, photo, 100);
            Drawable drawable = new BitmapDrawable(PictureUtils.getRoundedCornerBitmap(photo, 8));
            headimg.setImageDrawable(drawable);
            // Only this line marks the avatar as changed, so dosubmit uploads the image only after
            // a crop or camera bitmap was received.
            ISHeadImgChange = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("txl", "EditUserInfoActivity ... onActivityResult() requestCode=" + requestCode + ", resultCode="
                + resultCode);

        // Cancelled or empty results are ignored for all three request codes.
        if (data != null && resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case IMAGE_REQUEST_CODE:
                startPhotoZoom(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                Log.v("txl", "EditUserInfoActivity ... onActivityResult() uri=" + data.getData());
                // A camera that returns a content URI goes through cropping; one that returns only
                // a bitmap in extras is shown directly without cropping.
                if (data.getData() != null)
                {
                    // keep the camera result so the original photo can be removed after cropping
                    startPhotoZoom(data.getData());
                    // Stored after the crop request is started and read when its result arrives;
                    // if the crop is cancelled, it stays set until a later successful crop result.
                    photodata = data;
                }
                else
                {
                    getImageToView(data);
                }
                break;

            // The crop result carries the bitmap, then the original camera photo is removed from
            // the media store and storage.
            case RESULT_REQUEST_CODE:
                if (data != null)
                {
                    getImageToView(data);
                }
                if (photodata != null)
                {
                    doDeleteDCIMPhoto(photodata);
                    photodata = null;
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Camera result kept between the camera step and the crop step; non-null only while a camera
     * photo awaits deletion.
     */
    private Intent photodata = null;

    /**
     * Finds the most recently modified image under the result URI, or under the external images
     * table if the intent has no URI, then deletes both the file and its media row.
     */
    public void doDeleteDCIMPhoto(Intent data)
    {
        Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
        if (data != null)
        {
            Uri uri_DCIM = null;
            if (data.getData() != null)
            {
                uri_DCIM = data.getData();
            }
            else
            {
                uri_DCIM = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM=" + uri_DCIM);
            String DCIMPath = "";
            // Sorting by DATE_MODIFIED descending makes the first row the newest image, which is
            // the one taken.
            Cursor cr = getContentResolver().query(uri_DCIM, new String[] { MediaStore.Images.Media.DATA }, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cr != null)
            {
                if (cr.moveToNext())
                {
                    DCIMPath = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                cr.close();
                // An empty path means no row was found, so nothing is deleted.
                if (!DCIMPath.equals(""))
                {
                    File photo = new File(DCIMPath);
                    boolean bool_delete = photo.delete();
                    // Removes the media store row for the same path so galleries stop listing a
                    // file that no longer exists.
                    getContentResolver().delete(uri_DCIM, "_data=?", new String[] { DCIMPath });
                    System.out.println(this + "====delete system photo path" + DCIMPath + "result::" + bool_delete);
                }
                else
                {
                    System.out.println(this + "====delete system photo path is null！don't need delete！");
                }
            }
        }

    }

    /**
     * Because ISUserInfoChange is set first, a submit without a new avatar always sends the
     * profile update; with a new avatar, the image upload runs first and chains into the profile
     * update.
     */
    public void dosubmit()
    {
        ISUserInfoChange = true;
        if (ISHeadImgChange)
        {
            doUploadImage();
        }
        else if (ISUserInfoChange)
        {
            doUploadNickName();
        }
        else
        {
            CommUtil.showToast(this, getString(R.string.save_noinfo));
        }
    }

    /**
     * Concatenates every uploaded path without a separator; for example ["a.jpg", "b.jpg"] yields
     * "a.jpg b.jpg" without the space, and a null or empty list yields "".
     */
    public String getCallbackPicPath()
    {
        if (mUploadedFileList != null)
        {
            if (mUploadedFileList.size() > 0)
            {
                StringBuffer picPath = new StringBuffer();
                for (String path : mUploadedFileList)
                {
                    picPath.append(path);
                }
                return picPath.toString();

            }
        }
        return "";
    }

    /**
     * Builds the POST form: ticket, userId and declaration are always sent, nickname when
     * ISUserInfoChange is set, and portraitImg only when the avatar changed and at least one
     * upload path came back.
     */
    public HashMap<String, String> getUploadNickParam()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ticket", ServiceUtil.getTicket(this));
        map.put("userId", ServiceUtil.getUserId(this));
        if (ISUserInfoChange)
        {
            map.put("nickname", edit_nickname.getText().toString());
        }
        map.put("declaration", edit_declaration.getText().toString());
        if (ISHeadImgChange)
        {
            if (mUploadedFileList != null && mUploadedFileList.size() > 0)
            {
                map.put("portraitImg", getCallbackPicPath());
            }
        }

        return map;
    }

    /**
     * Shows the progress dialog before the request; UpLoadUserinfo dismisses it on success or
     * failure.
     */
    public void doUploadNickName()
    {
        FileUploadDialog.showDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

            }
        }, Gravity.CENTER);

        // The form is built at call time, so mUploadedFileList must already hold the upload result
        // when this runs after an avatar upload.
        DataRequestControl.getInstance().requestData(new UpLoadUserinfo(new UploadUserInfoParse()),
                UPLOAD_USERINFO_THREADNAME,
                "https://www.appservice.example/service/updateUser", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), getUploadNickParam());

    }

    /**
     * Uploads only the saved cropped avatar file, and on success continues with the profile update
     * in the same progress dialog.
     */
    public void doUploadImage()
    {
        FileUploadDialog.showDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

            }
        }, Gravity.CENTER);

        ArrayList<String> headPath = new ArrayList<String>();
        headPath.add(MyContents.PATH_PHOTO + HEADIMG_NAME);
        FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());

        fileUploadUtil.setUploadFileList(headPath);
        fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {
            @Override
            public void onUploadFileComplete(ArrayList<String> uploadedFileList, ArrayList<String> failedList)
            {
                // Stores the result before doUploadNickName reads it; the local avatar file is
                // removed once uploaded, and the failed list is not consulted here.
                mUploadedFileList = uploadedFileList;
                deletePhoto(MyContents.PATH_PHOTO + HEADIMG_NAME);
                doUploadNickName();
            }

            @Override
            public void onUploadFileFailed(ArrayList<String> failedList)
            {
                // On failure the local avatar file and ISHeadImgChange are kept, so a later submit
                // retries the same image.
                FileUploadDialog.dismissDialog();
                CommUtil.showToast(EditUserInfoActivity.this, "头像上传失败，请重试");
            }
        });
        fileUploadUtil.doUploadFile();
    }

    /**
     * Writes the returned profile fields to the "login_info" preferences; commit writes
     * synchronously before the broadcast and finish that follow it in sucess.
     */
    public void saveUserInfo(UploadUserInfoBean userinfoBean)
    {
        SharedPreferences save = getSharedPreferences("login_info", MODE_PRIVATE);
        SharedPreferences.Editor edit = save.edit();
        edit.putString("true_name", userinfoBean.getTrue_name());
        edit.putString("phone", userinfoBean.getPhone());
        edit.putString("email", userinfoBean.getEmail());
        edit.putString("usr_img", userinfoBean.getUsr_img());
        edit.putString("rank", userinfoBean.getRank());
        edit.putString("declaration", userinfoBean.getDeclaration());
        edit.commit();
    }

    /**
     * Callback for the profile update request; its parser supplies an UploadUserInfoBean as the
     * ResultData.
     */
    class UpLoadUserinfo extends RequestObject
    {

        public UpLoadUserinfo(BaseParse dataparse)
        {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result)
        {
            FileUploadDialog.dismissDialog();
            CommUtil.showToast(EditUserInfoActivity.this, getString(R.string.save_info_result));
            // The declaration in the result is replaced with the text the user typed before it is
            // saved, so the stored value matches the edit field.
            userInfoBean = (UploadUserInfoBean) result;
            userInfoBean.setDeclaration(edit_declaration.getText().toString());
            saveUserInfo(userInfoBean);
            // Both flags are cleared so a later submit on this instance starts from a clean state.
            ISUserInfoChange = false;
            ISHeadImgChange = false;
            doRefresh();
            // Broadcasts the change action so other components can reload user info, then closes
            // the editor.
            ServiceUtil.sendReceiver(getApplicationContext(), "com.sf.sfshare.changeUserInfo");
            finish();
        }

        @Override
        public void Fail(int failCode, String failInfo)
        {
            FileUploadDialog.dismissDialog();
            // The generic failure handling runs only when containIllegalInfo returns false for the
            // failure text.
            if (!ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo))
                ServiceUtil.doFail(failCode, failInfo, EditUserInfoActivity.this);

        }

    }

    /**
     * Callback for an avatar upload request: on success it keeps the returned image bean, deletes
     * the local avatar file and continues with the profile update.
     */
    class UpLoadHeadImg extends RequestObject
    {

        public UpLoadHeadImg(BaseParse dataparse)
        {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result)
        {
            imgBean = (UploadImgBean) result;
            deletePhoto(MyContents.PATH_PHOTO + HEADIMG_NAME);
            doUploadNickName();
        }

        @Override
        public void Fail(int failCode, String failInfo)
        {
            FileUploadDialog.dismissDialog();
            ServiceUtil.doFail(failCode, failInfo, EditUserInfoActivity.this);

        }

    }

    /**
     * Deletes the file only if it exists; the return value of delete is ignored.
     */
    public void deletePhoto(String path)
    {
        File file = new File(path);
        if (file.exists())
        {
            file.delete();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.right3_btn:
            dosubmit();

            break;
        case R.id.ll_userIcon:
            doModifyHeadimg();
            break;

        // The invite code label opens the invitation screen instead of being edited here.
        case R.id.tv_invite_code:

            // 打开邀请码页面
            Intent intent = new Intent(EditUserInfoActivity.this, FriendInvitationActivity.class);
            startActivity(intent);

            break;

        default:
            break;
        }

    }
}
