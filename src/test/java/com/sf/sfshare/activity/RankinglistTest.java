/*
 * Checks the ranking screen after a sign-in has earned points today. The screen's adapters and
 * header views are read by reflection through field, and the test waits for each list to fill to
 * five rows. It switches between today's and all-time points, flowers and all-time carbon
 * reduction with radio buttons and the type popup. It then follows my carbon header into the
 * reduction main page and its detail list, whose one entry is share 2001. The test sets that share
 * to state 2 on the server before anything starts.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.channel.activity.ChannelFeedTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Point (today's and all-time), flower and carbon-reduction rankings, then my reduction detail. */
public class RankinglistTest extends AppTest {

    /**
     * Looks the field up only among those declared on the object's own class, not inherited ones,
     * and opens it with setAccessible. A renamed field fails the test with NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void ranksUsersByPointsFlowersAndCarbon() throws Exception {
        // Changed while holding the state object's lock, so the change cannot interleave with
        // server code holding the same lock. Share 2001 is the entry the reduction detail lists at
        // the end.
        synchronized (server.state()) { server.state().shares.get("2001").addProperty("state", 2); }
        signIn("13800000001", "123456");
        ChannelActivity channel = ChannelFeedTest.open(ChannelFeedTest.channel("1", "MUYING", "母婴"));
        TextView sign = channel.findViewById(R.id.btnSign);
        // The click only counts once the button is clickable and reads 签到. Afterwards the text
        // must turn to 已签到.
        until(() -> sign.isClickable() && "签到".contentEquals(sign.getText()));
        sign.performClick(); // 2 points today
        until(() -> "已签到".contentEquals(sign.getText()));
        RankinglistActivity a = Robolectric.buildActivity(RankinglistActivity.class).setup().get();
        BaseAdapter today = (BaseAdapter) field(a, "pointRankingTodayAdapter");
        until(() -> today.getCount() == 5);
        // getView needs a parent, and a fresh FrameLayout serves as one for each row read.
        View first = today.getView(0, null, new FrameLayout(a));
        assertEquals("小明", ((TextView) first.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.tv_pointNum)).getText().toString());
        ((RadioButton) a.findViewById(R.id.rb_point_rankinglist_all)).setChecked(true);
        BaseAdapter points = (BaseAdapter) field(a, "pointRankingAllAdapter");
        until(() -> points.getCount() == 5);
        assertEquals("500", ((TextView) points.getView(0, null, new FrameLayout(a)).findViewById(R.id.tv_pointNum)).getText().toString());
        View myPoints = (View) field(a, "point_rankinglist_all_headerView");
        // The header row shows my own all-time total, 322, which is filled separately from the
        // ranking rows.
        until(() -> "322".equals(((TextView) myPoints.findViewById(R.id.tv_pointNum)).getText().toString()));
        a.findViewById(R.id.right_btn).performClick();
        assertEquals(AboutPointActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.title_tv).performClick();
        // Tapping the title opens the type popup. Its list is reached through the popup's content
        // view, and item 1 switches to the flower ranking.
        ListView types = ((android.widget.PopupWindow) field(a, "mChangeRankingTypePopupWindow")).getContentView().findViewById(R.id.dataListView);
        types.performItemClick(null, 1, 1);
        BaseAdapter flowers = (BaseAdapter) field(a, "flowerRankingAdapter");
        until(() -> flowers.getCount() == 5);
        assertEquals("小明", ((TextView) flowers.getView(0, null, new FrameLayout(a)).findViewById(R.id.tv_userName)).getText().toString());
        a.findViewById(R.id.right_btn).performClick();
        assertEquals(AboutFlowerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        ((RadioButton) a.findViewById(R.id.rb_reduce_emissions_all)).setChecked(true);
        BaseAdapter carbon = (BaseAdapter) field(a, "reduceEmissionsRankingAllAdapter");
        until(() -> carbon.getCount() == 5);
        View myCarbon = (View) field(a, "reduceEmissions_all_headerView");
        until(() -> myCarbon.getVisibility() == View.VISIBLE);
        assertEquals("3.0", ((TextView) myCarbon.findViewById(R.id.tv_reduceEmissionsNum)).getText().toString());
        myCarbon.performClick(); // the page opens with today's reduction, none yet
        Intent main = shadowOf(a).getNextStartedActivity();
        // The extra is read with a default of -1, so a missing extra fails instead of passing as
        // 0.
        assertEquals(0f, main.getFloatExtra("reduceEmissionNum", -1), 0.01);
        ReduceEmissionsMainActivity m = Robolectric.buildActivity(ReduceEmissionsMainActivity.class, main).setup().get();
        assertEquals("0.0", ((TextView) m.findViewById(R.id.tv_reduce_emissions_num)).getText().toString());
        m.findViewById(R.id.ll_reduce_detail).performClick();
        ReduceEmissionsDetailActivity d = Robolectric.buildActivity(ReduceEmissionsDetailActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        BaseAdapter detail = (BaseAdapter) field(d, "reduceEmissionsDetailAdapter");
        // The detail list must hold exactly one reduction entry, titled with share 2001's goods
        // name.
        until(() -> detail.getCount() == 1);
        assertEquals("九成新童车", ((TextView) detail.getView(0, null, new FrameLayout(d)).findViewById(R.id.tv_title)).getText().toString());
    }
}
