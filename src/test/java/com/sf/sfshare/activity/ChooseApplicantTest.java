/*
 * Drives the owner's side of giving a share away, from start to finish. User 1002's apply for
 * share 2001 is seeded and the owner signs in. The test then walks from the applicants list
 * through the confirm and reason dialogs, EditInfoActivity and ShareSureActivity to the success
 * screen. Each screen is built from the intent the previous one started, so the screens run in the
 * order the app chains them. Finally the server state is checked: the apply's state must reach 1
 * and the share's 2, and sharing by Weibo from the success screen must log a promotionReward for
 * share 2001.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.sf.sfshare.bean.ForwardInfoBean;

/** The owner picks an applicant from the applicants list and ships the share to them. */
public class ChooseApplicantTest extends AppTest {

    @Test
    public void ownerPicksApplicantAndShips() throws Exception {
        // addApply returns the stored apply. Its generated id is read again later to look the
        // apply up in server state.
        JsonObject apply = addApply("1002", "2001", 0);   // 小红 (1002) has applied for 小明's (1001) share 2001
        apply.addProperty("reason", "孩子刚好用得上");
        apply.addProperty("cityId", "440100");
        apply.addProperty("cityName", "广州");
        apply.addProperty("address", "天河路1号");
        apply.addProperty("tel", "13800000002");
        // The owner signs in only after the apply exists, so the list screen's first load already
        // includes it.
        signIn("13800000001", "123456");

        // as DetailMainActivity's applicants page starts it
        RequestListActivity list = Robolectric.buildActivity(RequestListActivity.class, new Intent(app, RequestListActivity.class)
                .putExtra("isMyself", true).putExtra("shareType", "SHA").putExtra("goodsId", 2001).putExtra("goodsState", 1)
                .putExtra("goodsName", "九成新童车").putExtra("donationType", 1).putExtra("shareLastNum", "1")).setup().get();
        // The adapter counts header and footer views, so data rows exist only once the count
        // exceeds both. For example, with one header and no footer the count must reach 2, and the
        // first data row sits at index 1.
        ListView lv = (ListView) list.findViewById(R.id.dataList_lv);
        until(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        ListAdapter a = lv.getAdapter();
        // Passing a null convertView makes the adapter build a fresh row, whose buttons act on
        // this apply.
        View row = a.getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("小红", ((TextView) row.findViewById(R.id.userName_tv)).getText().toString());
        row.findViewById(R.id.submit_btn).performClick();
        // The submit button opens a confirm dialog, and its positive button goes on to the reason
        // dialog.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
        // The latest dialog is read after the wait, so it is the reason dialog the confirm opened,
        // not the confirm itself.
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) reason.findViewById(R.id.shareReason_et)).setText("送给最需要的你");
        // On this dialog the negative button is the one that goes on to EditInfoActivity, as the
        // next assertions check.
        reason.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> true);
        // The list started EditInfoActivity for a result, so it is looked up among the activities
        // started for a result, not the plain ones.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class, edit).setup().get();
        info.findViewById(R.id.send_see_tv).performClick();   // online delivery: no courier address needed
        Intent sure = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ShareSureActivity.class.getName(), sure.getComponent().getClassName());
        ShareSureActivity ss = Robolectric.buildActivity(ShareSureActivity.class, sure).setup().get();
        ss.findViewById(R.id.sendNow_btn).performClick();
        // The wait polls this same JsonObject, so it passes only if the server updates the stored
        // apply in place.
        JsonObject ap = server.state().applies.get(apply.get("id").getAsString());
        until(() -> ap.get("state").getAsInt() == 1);
        // Shipping also moves the share itself to state 2.
        assertEquals(2, server.state().shares.get("2001").get("state").getAsInt());
        // The closing dialog may appear after the request returns, so the test waits until a
        // dialog with a btnYes button is showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent done = shadowOf(ss).getNextStartedActivity();
        assertEquals(PublishShareSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("九成新童车", ((ForwardInfoBean) done.getSerializableExtra("forwardInfo")).getTitle());
        assertEquals("2001", done.getStringExtra("shareId"));   // the shipped share, for its share-out link and reward
        PublishShareSuccessActivity ok = Robolectric.buildActivity(PublishShareSuccessActivity.class, done).setup().get();
        iconShown(app, server.url() + "/imgserver/seed/s1a.png");
        shareByWeibo(ok, () -> {
            ok.findViewById(R.id.bt_forward).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_to_sina).performClick();
        });
        // The reward request is matched by its log line, which must name both the share type and
        // id 2001.
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("promotionReward") && l.contains("type=SHA") && l.contains("id=2001")));
    }
}
