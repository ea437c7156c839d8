package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: apply for a share: the reason, the recipient, an address from the address library, then applyShare. */
public class ShareApplyTest extends AppTest {

    @Test
    public void appliesWithAddressFromLibrary() throws Exception {
        signIn("13800000002", "123456");
        Intent in = new Intent(app, ShareRequestActivity.class).putExtra("goodsName", "九成新童车").putExtra("goodsId", "2001");
        ShareRequestActivity req = Robolectric.buildActivity(ShareRequestActivity.class, in).setup().get();
        req.findViewById(R.id.right3_btn).performClick();
        assertEquals(req.getString(R.string.noRequestReasion), ShadowToast.getTextOfLatestToast());
        ((EditText) req.findViewById(R.id.requestReason)).setText("给孩子用");
        req.findViewById(R.id.right3_btn).performClick();
        Intent toRecip = shadowOf(req).getNextStartedActivityForResult().intent;

        RecipInfoActivity recip = Robolectric.buildActivity(RecipInfoActivity.class, toRecip).setup().get();
        ((EditText) recip.findViewById(R.id.recipName_et)).setText("小红");
        ((EditText) recip.findViewById(R.id.recipPhone_et)).setText("13800000002");
        recip.findViewById(R.id.right3_btn).performClick();
        assertEquals(recip.getString(R.string.noRecipAddr), ShadowToast.getTextOfLatestToast());

        recip.findViewById(R.id.chooseOtherAddr_tv).performClick();
        Intent toAddr = shadowOf(recip).getNextStartedActivityForResult().intent;
        ChooseAddrActivity addr = Robolectric.buildActivity(ChooseAddrActivity.class, toAddr).setup().get();
        addr.findViewById(R.id.province_choice).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ((EditText) addr.findViewById(R.id.edit_address)).setText("天河路2号");
        addr.findViewById(R.id.right3_btn).performClick();
        assertTrue(addr.isFinishing());
        shadowOf(recip).receiveResult(toAddr, Activity.RESULT_OK, shadowOf(addr).getResultIntent());

        recip.findViewById(R.id.right3_btn).performClick();
        until(recip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recip).getResultCode());
        JsonObject a = server.state().applies.values().stream().filter(x -> "1002".equals(x.get("userId").getAsString())).findFirst().get();
        assertEquals("2001", a.get("shareId").getAsString());
        assertEquals("天河路2号", a.get("address").getAsString());
        assertEquals("13800000002", a.get("tel").getAsString());
    }

    @Test
    public void applyingOwnShareShowsServerMessage() throws Exception {
        signIn("13800000001", "123456");
        Intent in = new Intent(app, RecipInfoActivity.class).putExtra("goodsName", "九成新童车").putExtra("goodsId", "2001")
                .putExtra("requestReasion", "x").putExtra("goodsType", 200).putExtra("order", 1);
        RecipInfoActivity recip = Robolectric.buildActivity(RecipInfoActivity.class, in).setup().get();
        recip.findViewById(R.id.right3_btn).performClick();
        until(() -> "不能申请自己的分享".equals(ShadowToast.getTextOfLatestToast()));
    }
}
