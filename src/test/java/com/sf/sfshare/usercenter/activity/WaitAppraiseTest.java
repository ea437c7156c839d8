package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** D7: evaluate the other side of a finished trade from the wait-to-evaluate list. */
public class WaitAppraiseTest extends AppTest {

    @Test
    public void ratesAReceivedItemsApplicant() throws Exception {
        JsonObject apply = new JsonObject();
        synchronized (server.state()) {
            apply.addProperty("kind", "APP"); apply.addProperty("userId", "1002"); apply.addProperty("shareId", "2001"); apply.addProperty("state", 3);
            server.state().add("applies", apply);
        }
        signIn("13800000001", "123456");
        WaitAppraiseActivity a = Robolectric.buildActivity(WaitAppraiseActivity.class).setup().get();
        until(() -> MySharesTest.field(a, "adapter") != null && ((BaseAdapter) MySharesTest.field(a, "adapter")).getCount() == 1);
        BaseAdapter list = (BaseAdapter) MySharesTest.field(a, "adapter");
        View row = list.getView(0, null, new FrameLayout(a));
        assertEquals("九成新童车", ((TextView) row.findViewById(R.id.shareGoodsName)).getText().toString());
        assertEquals("小红", ((TextView) row.findViewById(R.id.shareUserName)).getText().toString());
        assertEquals("分享", ((TextView) row.findViewById(R.id.shareType)).getText().toString());

        row.findViewById(R.id.appraiseSubmit).performClick();
        assertEquals("请选择评分星级", ShadowToast.getTextOfLatestToast());
        RatingBar stars = row.findViewById(0); // the adapter gives the bar its row position as id
        stars.setRating(5);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5f, true);
        row.findViewById(R.id.appraiseSubmit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.et_content)).setText("物品很好，谢谢");
        row.findViewById(R.id.appraiseSubmit).performClick();
        until(() -> list.getCount() == 0);
        assertEquals("提交评价成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            JsonObject star = server.state().list("stars").get(0);
            assertEquals("1002", star.get("targetId").getAsString());
            assertEquals(5, star.get("star").getAsInt());
            assertEquals("物品很好，谢谢", star.get("content").getAsString());
        }
    }
}
