/*
 * Runs the delivery of a helped wish through two accounts. User 1001, made the helper of wish 3001
 * in state 10, opens the help-wish tab of WaitSendActivity, scans a waybill into the row and
 * confirms sending, which stores the waybill on the wish. Then 13800000003 signs in and confirms
 * receipt on the publish-wish tab of WaitRecieveActivity; the wish reaches state 2 and the
 * helper's beans become 55. A second test checks that a typed waybill survives the row being bound
 * again. filled is also used by HisUserPageTest.
 */
package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.zxing.activity.BarCodeScanningActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The helper sends a helped wish with a scanned waybill; the wisher confirms receipt. */
public class DeliveryTest extends AppTest {

    /** The first list under v whose adapter holds rows. */
    static ListView filled(View v) {
        // Depth first: the first list with rows wins, so when several are filled the order of the
        // children decides which one is returned.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = filled(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /**
     * Idles first so the dialog the click opened exists, then presses yes on the most recent
     * dialog.
     */
    static void confirmDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnYes).performClick();
    }

    /** The wish is being helped by 13800000001, who opens the help-wish tab of the to-send list. */
    private WaitSendActivity helpedWishToSend(JsonObject w) throws Exception {
        // Edits the server's wish object in place, before the screen requests its list.
        w.addProperty("helperId", "1001");
        w.addProperty("state", 10);
        signIn("13800000001", "123456");
        WaitSendActivity send = Robolectric.buildActivity(WaitSendActivity.class).setup().get();
        ((RadioButton) send.findViewById(R.id.rb_help_wish)).setChecked(true);
        View pager = send.findViewById(R.id.vp_wait_send);
        // Waits until some list under the pager holds rows.
        until(() -> filled(pager) != null);
        return send;
    }

    @Test
    public void sendAndReceiveHelpedWish() throws Exception {
        JsonObject w = server.state().wishes.get("3001");
        WaitSendActivity send = helpedWishToSend(w);
        ListView lv = filled(send.findViewById(R.id.vp_wait_send));
        View row = lv.getAdapter().getView(0, null, lv);
        String addr = ((android.widget.TextView) row.findViewById(R.id.tv_detail_address)).getText().toString();
        // indexOf equal to lastIndexOf means 深圳 appears at most once; the address itself is the
        // failure message.
        assertEquals(addr, addr.indexOf("深圳"), addr.lastIndexOf("深圳")); // the city is shown once
        row.findViewById(R.id.iv_scanner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner is started for a result, and below that result is fed back as a 12-digit
        // code under the key result.
        Intent scan = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(BarCodeScanningActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(send).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "123456789012"));
        // Sending takes the ensure button followed by the confirm dialog's yes button.
        row.findViewById(R.id.bt_ensure).performClick();
        confirmDialog();
        // The scanned code is what is stored as the wish's waybill.
        until(() -> w.has("waybill") && "123456789012".equals(w.get("waybill").getAsString()));

        app.getSharedPreferences("login_info", 0).edit().clear().commit(); // signed out
        signIn("13800000003", "123456");
        WaitRecieveActivity recv = Robolectric.buildActivity(WaitRecieveActivity.class).setup().get();
        ((RadioButton) recv.findViewById(R.id.rb_publish_wish)).setChecked(true);
        View pager2 = recv.findViewById(R.id.vp_wait_recieve);
        until(() -> filled(pager2) != null);
        ListView lv2 = filled(pager2);
        // The ensure button on the wisher's row confirms receipt.
        lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.bt_ensure).performClick();
        confirmDialog();
        until(() -> w.get("state").getAsInt() == 2);
        // Checks the helper's beans on the server after the receipt.
        assertEquals(55, server.state().users.get("1001").get("beans").getAsInt());
    }

    @Test
    public void typedWaybillStaysWhenTheRowComesBack() throws Exception {
        WaitSendActivity send = helpedWishToSend(server.state().wishes.get("3001"));
        ListView lv = filled(send.findViewById(R.id.vp_wait_send));
        View row = lv.getAdapter().getView(0, null, lv);
        ((EditText) row.findViewById(R.id.et_waybill)).setText("SF1234567890");
        lv.getAdapter().getView(0, row, lv); // scrolled off screen and back: the row is bound again
        // The typed text must still be there after the rebind, so binding must not reset the field
        // from the row's data alone.
        assertEquals("SF1234567890", ((EditText) row.findViewById(R.id.et_waybill)).getText().toString());
    }
}
