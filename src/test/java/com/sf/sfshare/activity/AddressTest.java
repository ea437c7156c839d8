/*
 * Covers the receive-address screens against the test server, signed in as user 1001. Robolectric
 * records started activities instead of launching them, so the first test builds each next screen
 * from the recorded intent and hands the add screen's result back to the list by hand. It checks
 * both the screens and the server's addresses map. The second test checks that AddressUtil copies
 * the user's server addresses into the local sendchoice_info table.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.util.AddressUtil;
import com.sf.sfshare.util.MySQLiteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Listing, adding, making default and deleting receive addresses. */
public class AddressTest extends AppTest {

    @Test
    public void addSetDefaultAndDeleteAddress() throws Exception {
        signIn("13800000001", "123456");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_address_list);
        // The signed-in user starts with one address on the server, the record keyed "2501" that
        // is checked later.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);

        list.findViewById(R.id.right3_btn).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
        AddOrUpdateReceiveAddressActivity add = Robolectric.buildActivity(AddOrUpdateReceiveAddressActivity.class, toAdd).setup().get();
        // Submitting the empty form is refused with a toast before any request is sent.
        add.findViewById(R.id.bt_submit).performClick();
        assertEquals("信息未填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_receive_person)).setText("小明妈妈");
        ((EditText) add.findViewById(R.id.et_telphone)).setText("13900000009");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("海岸城5栋");
        add.findViewById(R.id.tv_province_choice).performClick();
        // Picking the first province entry fills in the region fields; the test only checks that a
        // city name reached the server.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        add.findViewById(R.id.bt_submit).performClick();
        until(add::isFinishing);
        JsonObject a = null;
        // The new record's server key is not known in advance, so the record is found by its
        // receiver name.
        for (JsonObject o : server.state().addresses.values()) if ("小明妈妈".equals(o.get("realName").getAsString())) a = o;
        assertEquals("13900000009", a.get("phone").getAsString());
        assertTrue(a.get("cityName").getAsString().length() > 0);
        // The list started the add screen for a result, so passing that screen's result back here
        // is what triggers the reload to two rows.
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        until(() -> lv.getAdapter().getCount() == 2);

        int pos = -1;
        for (int i = 0; i < 2; i++)
            if ("小明妈妈".equals(((com.sf.sfshare.bean.ReceiveAddressBean) lv.getAdapter().getItem(i)).getRealName())) pos = i;
        final int p = pos;
        // The rows are laid out so that getChildAt returns the view at the adapter position found
        // above.
        shadowOf(lv).populateItems();
        lv.getChildAt(p).findViewById(R.id.tv_edit).performClick();
        // Idling runs the work posted by the click before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;
        AddOrUpdateReceiveAddressActivity edit = Robolectric.buildActivity(AddOrUpdateReceiveAddressActivity.class, toEdit).setup().get();
        edit.findViewById(R.id.bt_setDefault).performClick();
        JsonObject added = a;
        // Setting the new address as default sets its flag and clears the flag on the older record
        // 2501.
        until(() -> added.get("flag").getAsBoolean());
        assertEquals(false, server.state().addresses.get("2501").get("flag").getAsBoolean());
        edit.findViewById(R.id.bt_delete_receive_address).performClick();
        // Deleting the new address leaves only the original record.
        until(() -> server.state().addresses.size() == 1);
    }

    /** With no send address stored, each of the user's addresses from the server is stored as one. */
    @Test
    public void serverAddressesAllBecomeSendAddresses() throws Exception {
        signIn("13800000001", "123456");
        add("addresses", "userId", 1001, "realName", "小明妈妈", "phone", "13900000009", "provinceName", "广东", "address", "海岸城5栋");
        new AddressUtil(app).doCheckSendAddress();
        until(() -> android.database.DatabaseUtils.queryNumEntries(MySQLiteHelper.getInstance(app).getReadableDatabase(), "sendchoice_info") > 0);
        // The two stored rows are the user's existing server address plus the one just added, one
        // row for each.
        assertEquals(2, android.database.DatabaseUtils.queryNumEntries(MySQLiteHelper.getInstance(app).getReadableDatabase(), "sendchoice_info", "user_id=?", new String[] {"1001"}));
    }
}
