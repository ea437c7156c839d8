/*
 * A failed getChannels call shows the reload layout, and reloading brings the channel picker.
 * Picking the third grid item switches the shown name and introduction, and confirming starts
 * HomeActivity with that channel. The choice is also saved through ChannelParamUtil as JSON under
 * channel_paramkey.
 */
package com.sf.sfshare.index.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.HomeActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.model.ChannelParamUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The channel picker; a failed getChannels offers a reload; the picked channel is saved and opens the home screen. */
public class ChannelPickTest extends AppTest {

    @Test
    public void picksAndSavesChannel() throws Exception {
        // The first channel load fails, so the reload path is exercised before any picking.
        server.failNext("getChannels", 0, "网络错误");
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View reload = a.findViewById(R.id.reloadItemLayout);
        until(() -> reload.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.clickReload_tv).performClick();
        until(() -> a.findViewById(R.id.btn_channel_select).getVisibility() == View.VISIBLE);
        // The first channel's name is shown before anything is picked.
        assertEquals("母婴", ((TextView) a.findViewById(R.id.tv_channelName)).getText().toString());

        ((AdapterView<?>) a.findViewById(R.id.gridview_radio)).getChildAt(2).performClick();
        // contentEquals compares the CharSequence directly, without toString.
        until(() -> "数码".contentEquals(((TextView) a.findViewById(R.id.tv_channelName)).getText()));
        assertEquals("闲置数码", ((TextView) a.findViewById(R.id.tv_channelIntroduce)).getText().toString());
        a.findViewById(R.id.btn_channel_select).performClick();

        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Grid child 2 corresponds to channel id "3".
        assertEquals("3", ((Channel) home.getSerializableExtra("channelInfo")).getId());
        // The saved value is parsed back with Gson, and its code must be DIGITAL.
        assertEquals("DIGITAL", new com.google.gson.Gson().fromJson(ChannelParamUtil.getValue(app, "channel_paramkey"), Channel.class).getCode());
    }
}
