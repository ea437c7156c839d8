package com.sf.sfshare.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.index.bean.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J05: the channel feed lists its shares 10 a page, loads the next page, filters by section, shows the banners and opens a row's detail. */
public class ChannelFeedTest extends AppTest {

    public static Channel channel(String id, String code, String name) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"code\":\"" + code + "\",\"name\":\"" + name + "\"}", Channel.class);
    }

    public static ChannelActivity open(Channel c) {
        return Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra("channelInfo", c)).setup().get();
    }

    public static BaseAdapter rows(ChannelActivity a) {
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lViChannelShare)).getAdapter()).getWrappedAdapter();
    }

    public static String title(ChannelActivity a, int i) {
        return ((com.sf.sfshare.bean.ChannelShareData) rows(a).getItem(i)).getShareInfo().getTitle();
    }

    @Test
    public void feedPagesFiltersAndOpensDetail() throws Exception {
        signIn("13800000001", "123456");
        for (int i = 1; i <= 11; i++) {
            JsonObject sh = new Gson().fromJson("{\"kind\":\"SHA\",\"userId\":\"1002\",\"channelId\":\"1\",\"donationType\":1,\"state\":1}", JsonObject.class);
            sh.addProperty("title", "童书" + i);
            sh.addProperty("sectionCode", i == 11 ? "STORY" : "GOODS");
            sh.addProperty("shareType", i == 11 ? "STORY" : "GOODS");
            server.state().add("shares", sh);
        }
        ChannelActivity a = open(channel("1", "MUYING", "母婴"));
        until(() -> rows(a).getCount() == 10);
        assertEquals("童书11", title(a, 0)); // newest first
        ViewGroup banners = (ViewGroup) a.findViewById(R.id.rg_ad_round);
        until(() -> banners.getChildCount() == 1); // getTemplates: the channel's one banner
        View more = (View) a.findViewById(R.id.txtMore).getParent().getParent();
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick(); // next page: the 3 older shares
        until(() -> rows(a).getCount() == 13);
        assertEquals(View.GONE, more.getVisibility());
        assertTrue(server.state().log.toString().contains("minTm=2"));

        a.findViewById(R.id.btn_story).performClick();
        until(() -> rows(a).getCount() == 1);
        assertEquals("童书11", title(a, 0));
        a.findViewById(R.id.btn_goodshare).performClick();
        until(() -> rows(a).getCount() == 10 && !"童书11".equals(title(a, 0)));
        more.performClick(); // under the filter the next page follows the last row shown
        until(() -> rows(a).getCount() > 10);
        assertEquals("九成新童车", title(a, rows(a).getCount() - 1));

        rows(a).getView(0, null, (ListView) a.findViewById(R.id.lViChannelShare)).findViewById(R.id.commonShareLayoutBg).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailMainActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.state().shares.values().stream().filter(s -> "童书10".equals(s.get("title").getAsString())).findFirst().get().get("id").getAsString(),
                detail.getStringExtra("shareId"));
    }
}
