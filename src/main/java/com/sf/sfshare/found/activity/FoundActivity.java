/*
 * Hosts an InformationFragment in the infolist_frame container under a title bar whose left button
 * closes the activity.
 */
package com.sf.sfshare.found.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.found.fragment.InformationFragment;

/**
 * @description 爱在当下页面
 */
public class FoundActivity extends FragmentActivity {

    private TextView tv_title;
    private Button left_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informationlist);
        Fragment fg = new InformationFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // Using replace means that when onCreate runs again, the fragment in the container is
        // swapped for a new one instead of stacking a second on top.
        fragmentTransaction.replace(R.id.infolist_frame, fg);
        fragmentTransaction.commit();
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("\u7231\u5728\u5f53\u4e0b");
        left_btn = (Button) findViewById(R.id.left_btn);
        // The back button is made visible explicitly, and its only action is to finish this
        // activity.
        left_btn.setVisibility(View.VISIBLE);
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }
}
