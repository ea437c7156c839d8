package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** D6: point, flower and carbon-reduction rankings, then my reduction detail. */
public class RankinglistTest extends AppTest {

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void ranksUsersByPointsFlowersAndCarbon() throws Exception {
        synchronized (server.state()) { server.state().shares.get("2001").addProperty("state", 2); }
        signIn("13800000001", "123456");
        RankinglistActivity a = Robolectric.buildActivity(RankinglistActivity.class).setup().get();
        BaseAdapter points = (BaseAdapter) field(a, "pointRankingTodayAdapter");
        until(() -> points.getCount() == 5);
        View first = points.getView(0, null, new FrameLayout(a));
        assertEquals("希望小学", ((TextView) first.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("500", ((TextView) first.findViewById(R.id.tv_pointNum)).getText().toString());
        View myPoints = (View) field(a, "point_rankinglist_today_headerView");
        until(() -> "320".equals(((TextView) myPoints.findViewById(R.id.tv_pointNum)).getText().toString()));
        a.findViewById(R.id.right_btn).performClick();
        assertEquals(AboutPointActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.title_tv).performClick();
        ListView types = ((android.widget.PopupWindow) field(a, "mChangeRankingTypePopupWindow")).getContentView().findViewById(R.id.dataListView);
        types.performItemClick(null, 1, 1);
        BaseAdapter flowers = (BaseAdapter) field(a, "flowerRankingAdapter");
        until(() -> flowers.getCount() == 5);
        assertEquals("小明", ((TextView) flowers.getView(0, null, new FrameLayout(a)).findViewById(R.id.tv_userName)).getText().toString());
        a.findViewById(R.id.right_btn).performClick();
        assertEquals(AboutFlowerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        BaseAdapter carbon = (BaseAdapter) field(a, "reduceEmissionsRankingTodayAdapter");
        until(() -> carbon.getCount() == 5);
        View myCarbon = (View) field(a, "reduceEmissions_today_headerView");
        until(() -> myCarbon.getVisibility() == View.VISIBLE);
        myCarbon.performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(3f, main.getFloatExtra("reduceEmissionNum", 0), 0.01);
        ReduceEmissionsMainActivity m = Robolectric.buildActivity(ReduceEmissionsMainActivity.class, main).setup().get();
        assertEquals("3.0", ((TextView) m.findViewById(R.id.tv_reduce_emissions_num)).getText().toString());
        m.findViewById(R.id.ll_reduce_detail).performClick();
        ReduceEmissionsDetailActivity d = Robolectric.buildActivity(ReduceEmissionsDetailActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        BaseAdapter detail = (BaseAdapter) field(d, "reduceEmissionsDetailAdapter");
        until(() -> detail.getCount() == 1);
        assertEquals("九成新童车", ((TextView) detail.getView(0, null, new FrameLayout(d)).findViewById(R.id.tv_title)).getText().toString());
    }
}
