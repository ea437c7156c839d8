/*
 * Test screen with two manual checks: taking a photo with the camera app and saving it to external
 * storage, and starting UpdateService with a fixed update description. initView wires the photo
 * button to testPhoto, whose camera result comes back in onActivityResult. The update case lives
 * in onClick, keyed on the testUpdate view id.
 */
package com.sf.sfshare.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.update.UpdateService;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;

public class TestActivity extends BaseActivity implements View.OnClickListener {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          setContentView(R.layout.test_layout);

          initView();
     }

     private void initView() {
         Button photoBtn = (Button)findViewById(R.id.photoBtn);
         photoBtn.setOnClickListener(new View.OnClickListener() {
              
              @Override
              public void onClick(View v) {
                   testPhoto();
              }
         });
     }
     
     private void testPhoto() {
         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // onActivityResult does not check request code 0, so it treats any successful result that
         // carries extras as a photo.
         startActivityForResult(intent, 0);
     }
     
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled capture, or one with no intent or no extras, saves nothing.
        if(resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // 缓存路径
        String savePath = Environment.getExternalStorageDirectory().getPath();
        // With no output URI in the request, the camera app returns a small thumbnail bitmap under
        // the "data" extra, so that thumbnail is what gets saved.
        Bitmap bitmap = (Bitmap)data.getExtras().get("data");
        Log.v("txl", "onActivityResult=" + bitmap);
        if(bitmap == null) {
            return;
        }
        //将相机获得的照片保存到固定的路径中
        PictureUtils.savePhoto2File(savePath + "/sfShare/pic/","test.png",bitmap);
     }
     
     
     
     @Override
     public void onClick(View view) {
          switch (view.getId()) {
          case R.id.testUpdate:
               String savePath = Environment.getExternalStorageDirectory().getPath()
		        		+ "/sfShare/update/";

               // The values travel to the service as string-keyed extras, and savePath already
               // ends with a slash.
               Intent intent = new Intent(getApplicationContext(), UpdateService.class);
               intent.putExtra("updateIcon", R.drawable.ic_launcher);
               intent.putExtra("updateTitle", getString(R.string.app_name));
               intent.putExtra("updateContent", "有更新，请点击下载更新");
               intent.putExtra("updateUrl", "http://localhost:8080/sfShare/update/test.rar");
               intent.putExtra("updateVersion", "2.0");
               intent.putExtra("updateInfo", "更新页面");
               intent.putExtra("savePath", savePath);
               intent.putExtra("saveFileName", "sfShare");
               startService(intent);
               break;
          }

     }

}
