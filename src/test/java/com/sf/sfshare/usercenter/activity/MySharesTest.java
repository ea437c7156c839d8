/*
 * Tests the donor's side of a trade. User 1001's share 2001 is in state 2 with a chosen applicant
 * (1002, in state 1), so it sits in the wait-send list. Clicking the row's function link opens the
 * delivery screen with the share and application ids. There a malformed waybill is refused without
 * a server call, while a valid one, once confirmed, is stored on the application, which moves to
 * state 2. field is the reflection helper that the other screen tests share for reading private
 * adapters.
 */
package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My shares by state — the wait-send list, then shipping with a waybill. */
public class MySharesTest extends AppTest {

    /**
     * Reads a field declared on the object's own runtime class, private or not. getDeclaredField
     * does not search superclasses, so an inherited field throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void shipsAChosenApplicantsItemFromTheWaitSendList() throws Exception {
        JsonObject apply = addApply("1002", "2001", 1);
        synchronized (server.state()) {
            server.state().shares.get("2001").addProperty("state", 2);
            // Fills in the recipient's name and phone on the server's application record.
            apply.addProperty("order", "1"); apply.addProperty("name", "小红"); apply.addProperty("tel", "13800000002");
        }
        signIn("13800000001", "123456");
        MyShareMainActivity main = Robolectric.buildActivity(MyShareMainActivity.class).setup().get();
        // The adapter lives inside the wait-send fragment, so two reflective reads are needed.
        BaseAdapter waitSend = (BaseAdapter) field(field(main, "mMyWaitSendFragment"), "mMyWaitSendAdapter");
        until(() -> waitSend.getCount() == 1);
        View row = waitSend.getView(0, null, new FrameLayout(main));
        assertEquals("九成新童车", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.tv_function).performClick();
        until(() -> true);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("SHARE_ID"));
        assertEquals(apply.get("id").getAsString(), next.getStringExtra("APPLY_ID"));

        DeliveryActivity d = Robolectric.buildActivity(DeliveryActivity.class, next).setup().get();
        TextView name = d.findViewById(R.id.tv_goods_name);
        until(() -> "九成新童车".equals(name.getText().toString()));
        EditText waybill = d.findViewById(R.id.et_waybill);
        waybill.setText("12AB");
        d.findViewById(R.id.bt_ensure).performClick();
        // The check is made on the device: no confirmDelivery request is logged.
        assertEquals("运单不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(server.state().log.stream().anyMatch(l -> l.startsWith("confirmDelivery")));

        waybill.setText("123456789012");
        d.findViewById(R.id.bt_ensure).performClick();
        // A valid number still needs the confirmation dialog's yes before it is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        until(d::isFinishing);
        synchronized (server.state()) {
            assertEquals("123456789012", apply.get("waybill").getAsString());
            assertEquals(2, apply.get("state").getAsInt());
        }
        assertEquals("运单提交完成！", ShadowToast.getTextOfLatestToast());
    }
}
