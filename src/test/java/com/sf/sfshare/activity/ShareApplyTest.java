/*
 * Follows a share application from reason to recipient to server record. The first test adds two
 * addresses, opens the address library so they are listed, then goes from ShareRequestActivity
 * through RecipInfoActivity to ChooseAddrActivity. There it picks, edits and returns an address;
 * the apply for share 2001 is stored with it, and the owner's detail page lists one applicant. The
 * second test fakes a GPS location, picks the nearest store, and then meets two applyShare
 * refusals. The first only toasts. The second, code 12, offers to buy an envelope for a bean and
 * resends once accepted.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Apply for a share: the reason, the recipient, an address from the address library, then applyShare. */
public class ShareApplyTest extends AppTest {

    @Test
    public void appliesWithAddressFromLibrary() throws Exception {
        signIn("13800000002", "123456");
        // Two non-default addresses for user 1002 in Guangzhou (province 440000, city 440100).
        for (String street : new String[] {"体育西路3号", "天河北路5号"}) server.state().add("addresses", com.google.gson.JsonParser.parseString("{\"userId\":\"1002\","
                + "\"realName\":\"小红\",\"phone\":\"13800000002\",\"flag\":false,\"provinceId\":\"440000\",\"cityId\":\"440100\",\"address\":\"" + street + "\"}").getAsJsonObject());
        org.robolectric.android.controller.ActivityController<AddressListActivity> lib = Robolectric.buildActivity(AddressListActivity.class).setup();
        // The address list must show both entries before it is closed.
        until(() -> ((ListView) lib.get().findViewById(R.id.lv_address_list)).getAdapter().getCount() == 2);
        lib.pause().stop().destroy(); // the app keeps the listed receive addresses
        Intent in = new Intent(app, ShareRequestActivity.class).putExtra("goodsName", "九成新童车").putExtra("goodsId", "2001");
        ShareRequestActivity req = Robolectric.buildActivity(ShareRequestActivity.class, in).setup().get();
        req.findViewById(R.id.right3_btn).performClick();
        // Continuing without a reason only shows noRequestReasion.
        assertEquals(req.getString(R.string.noRequestReasion), ShadowToast.getTextOfLatestToast());
        ((EditText) req.findViewById(R.id.requestReason)).setText("给孩子用");
        req.findViewById(R.id.right3_btn).performClick();
        // With a reason, the screen starts RecipInfoActivity for a result; that intent is built by
        // hand below.
        Intent toRecip = shadowOf(req).getNextStartedActivityForResult().intent;

        RecipInfoActivity recip = Robolectric.buildActivity(RecipInfoActivity.class, toRecip).setup().get();
        ((EditText) recip.findViewById(R.id.recipName_et)).setText("小红");
        ((EditText) recip.findViewById(R.id.recipPhone_et)).setText("13800000002");
        recip.findViewById(R.id.right3_btn).performClick();
        // Name and phone alone are not enough: with no address, noRecipAddr is shown.
        assertEquals(recip.getString(R.string.noRecipAddr), ShadowToast.getTextOfLatestToast());

        recip.findViewById(R.id.chooseOtherAddr_tv).performClick();
        Intent toAddr = shadowOf(recip).getNextStartedActivityForResult().intent;
        ChooseAddrActivity addr = Robolectric.buildActivity(ChooseAddrActivity.class, toAddr).setup().get();
        ListView kept = addr.findViewById(R.id.showAddr_lv);
        until(() -> kept.getAdapter() != null);
        // The header count plus 1 is the adapter position of the second kept address; tapping it
        // copies the address into edit_address.
        int second = kept.getHeaderViewsCount() + 1; // a tap on the second kept address fills it in
        kept.performItemClick(null, second, second);
        assertEquals(((DetailAddressBean) kept.getItemAtPosition(second)).getAddress(), ((EditText) addr.findViewById(R.id.edit_address)).getText().toString());
        addr.findViewById(R.id.province_choice).performClick();
        // Picks the first province in the list dialog, so the form has a province before the
        // street is replaced.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ((EditText) addr.findViewById(R.id.edit_address)).setText("天河路2号");
        addr.findViewById(R.id.right3_btn).performClick();
        assertTrue(addr.isFinishing());
        // The chosen address is passed back to RecipInfoActivity by hand through receiveResult.
        shadowOf(recip).receiveResult(toAddr, Activity.RESULT_OK, shadowOf(addr).getResultIntent());

        recip.findViewById(R.id.right3_btn).performClick();
        until(recip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recip).getResultCode());
        // The apply of user 1002 holds share 2001, the edited street and the phone entered.
        JsonObject a = server.state().applies.values().stream().filter(x -> "1002".equals(x.get("userId").getAsString())).findFirst().get();
        assertEquals("2001", a.get("shareId").getAsString());
        assertEquals("天河路2号", a.get("address").getAsString());
        assertEquals("13800000002", a.get("tel").getAsString());

        signIn("13800000001", "123456"); // the owner opens the share; its second page lists the applicant
        allowLocalActivities();
        com.sf.sfshare.channel.activity.DetailMainActivity main = Robolectric.buildActivity(
                com.sf.sfshare.channel.activity.DetailMainActivity.class, new Intent().putExtra("shareId", "2001")).setup().get();
        // The owner's detail page embeds the applicant list as local activity "two"; the test
        // waits for it to exist and then for its adapter to hold one request.
        until(() -> main.getLocalActivityManager().getActivity("two") != null);
        Activity list = main.getLocalActivityManager().getActivity("two");
        until(() -> {
            android.widget.ListAdapter ad = org.robolectric.util.ReflectionHelpers.getField(list, "mRequestListAdapter");
            return ad != null && ad.getCount() == 1;
        });
    }

    @Test
    public void appliesWithNearStoreAfterServerRefusal() throws Exception {
        signIn("13800000003", "123456");
        // An enabled GPS provider and a fresh location at 23.12, 113.32 give the store list a
        // position to sort stores by distance.
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(23.12); here.setLongitude(113.32); here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        Intent in = new Intent(app, RecipInfoActivity.class).putExtra("goodsId", "2002").putExtra("goodsName", "三本小说")
                .putExtra("requestReasion", "想看").putExtra("shareType", 9).putExtra("goodsType", 200);
        RecipInfoActivity recip = Robolectric.buildActivity(RecipInfoActivity.class, in).setup().get();
        ((EditText) recip.findViewById(R.id.recipName_et)).setText("阿强");
        ((EditText) recip.findViewById(R.id.recipPhone_et)).setText("13800000003");
        recip.findViewById(R.id.chooseStore_tv).performClick();
        Intent toStores = shadowOf(recip).getNextStartedActivityForResult().intent;
        NearStoreListActivity stores = Robolectric.buildActivity(NearStoreListActivity.class, toStores).setup().get();
        android.widget.ListView lv = stores.findViewById(R.id.store_listview);
        // At least two stores must load; the first data row, after the headers, is the nearest,
        // 天河店.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(null, first, 0); // nearest first: 天河店
        assertTrue(stores.isFinishing());
        shadowOf(recip).receiveResult(toStores, Activity.RESULT_OK, shadowOf(stores).getResultIntent());

        // A refusal with code 0 only shows the server message as a toast, and the screen stays
        // open.
        server.failNext("applyShare", 0, "今日申请次数已用完");
        recip.findViewById(R.id.right3_btn).performClick();
        until(() -> "今日申请次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        server.failNext("applyShare", 12, "信封不足，花1个共享豆买一个吗？");
        recip.findViewById(R.id.right3_btn).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        // The code 12 message is shown in a dialog prefixed with the recipient's name and a comma.
        assertEquals("阿强，信封不足，花1个共享豆买一个吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtContent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick(); // buys the envelope and resends
        until(recip::isFinishing);
        JsonObject a = server.state().applies.values().stream().filter(x -> "1003".equals(x.get("userId").getAsString())).findFirst().get();
        // The resent apply is stored with store 9002, share 2002 and costBean 1, the one bean paid
        // for the envelope.
        assertEquals("9002", a.get("storeId").getAsString());
        assertEquals("2002", a.get("shareId").getAsString());
        assertEquals("1", a.get("costBean").getAsString());
    }
}
