/*
 * Drives the owner's donation flow for share 2001 against the test server. The benefit list is
 * built twice from the same extras. The first time, the test picks the first NGO row, opens that
 * NGO's page, and confirms a donation through two dialogs, an edit screen and a confirm screen.
 * The second time, it checks that a repeat tap on the same row only shows a toast. The server's
 * applies and shares maps are read between the two, so the steps must run in this order within one
 * signed-in session.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner opens the NGO list of a share, views an NGO's page and gives the share to it. */
public class NgoDonationTest extends AppTest {

    /**
     * Builds the benefit-list intent with the extras that make the viewer the owner of goods 2001.
     * The second list near the end reuses it, so both screens show the same share and the same NGO
     * row.
     */
    private Intent benefits() {   // as the share detail's layoutBenefit starts it
        return new Intent(app, BenefitListActivity.class).putExtra("isMyself", true).putExtra("shareType", 1).putExtra("goodsId", 2001)
                .putExtra("goodsState", 1).putExtra("goodsName", "九成新童车").putExtra("donationType", "1").putExtra("shareLastNum", "1");
    }

    @Test
    public void ownerGivesShareToNgo() throws Exception {
        signIn("13800000001", "123456");
        BenefitListActivity list = Robolectric.buildActivity(BenefitListActivity.class, benefits()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.dataList_lv);
        // The adapter count includes header and footer views, so the wait ends only once at least
        // one data row has loaded. The first data row is then at index getHeaderViewsCount(), not
        // 0.
        until(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("希望小学", ((TextView) row.findViewById(R.id.userName_tv)).getText().toString());

        row.findViewById(R.id.userIcon_iv).performClick();
        // The icon click starts the NGO page through the application, so its intent comes from the
        // application's started-activity queue. The page built from it must show the same name as
        // the row.
        Intent page = shadowOf(app).getNextStartedActivity();
        Activity ngo = Robolectric.buildActivity(PublicWelfareOrganizationMainActivity.class, page).setup().get();
        assertEquals("希望小学", ((TextView) ngo.findViewById(R.id.tv_username)).getText().toString());

        row.findViewById(R.id.btnShare).performClick();
        // Each until with an always-true condition precedes a read of the latest dialog, so work
        // queued by the previous click has its turn first.
        until(() -> true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) reason.findViewById(R.id.shareReason_et)).setText("给孩子们");
        // The reason dialog is left through its negative button, and the list is then expected to
        // start EditInfoActivity for a result.
        reason.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> true);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class, edit).setup().get();
        info.findViewById(R.id.send_see_tv).performClick();
        Intent sure = shadowOf(info).getNextStartedActivityForResult().intent;
        // The confirm screen must carry user 1004, the same id the server's apply record is
        // matched on below.
        assertEquals("1004", sure.getStringExtra("userId"));
        ShareSureActivity ss = Robolectric.buildActivity(ShareSureActivity.class, sure).setup().get();
        ss.findViewById(R.id.sendNow_btn).performClick();
        until(() -> server.state().applies.values().stream().anyMatch(a -> "1004".equals(a.get("userId").getAsString())
                && "2001".equals(a.get("shareId").getAsString()) && a.get("state").getAsInt() == 1));
        // Once an apply for 1004 and 2001 reaches state 1, share 2001 itself must be at state 2 on
        // the server.
        assertEquals(2, server.state().shares.get("2001").get("state").getAsInt());

        // listed again, the NGO shows as already given: a second tap is refused
        BenefitListActivity again = Robolectric.buildActivity(BenefitListActivity.class, benefits()).setup().get();
        ListView lv2 = (ListView) again.findViewById(R.id.dataList_lv);
        until(() -> lv2.getAdapter().getCount() > lv2.getHeaderViewsCount() + lv2.getFooterViewsCount());
        lv2.getAdapter().getView(lv2.getHeaderViewsCount(), null, lv2).findViewById(R.id.btnShare).performClick();
        until(() -> true);
        // The refusal is shown as a toast whose text is the benefitInfo string, read through the
        // second list activity.
        assertEquals(again.getString(R.string.benefitInfo), ShadowToast.getTextOfLatestToast());
    }
}
