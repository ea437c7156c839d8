/*
 * Exercises the lottery as reached from the bean store. The tests cover a winning draw exchanged
 * for store pickup and then listed among awards, failed draws that must still stop the reels, and
 * a draw refused for want of beans. The static helpers are used by the other lottery tests too:
 * next waits for a started intent, and openBeanStore builds the user centre and returns the intent
 * that opens the store. Tests sign in first, since the user centre and draw screens load the
 * signed-in user's data from the test server.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LotteryTest extends AppTest {

    /** Runs the main looper's clock on until the activity starts another (the reels spin on delayed posts). */
    private Intent spinUntilStarted(Activity a) throws Exception {
        Intent i = null;
        // At most 3000 rounds of 20 ms of looper time, about 60 s simulated; if nothing was
        // started by then, null is returned.
        for (int k = 0; k < 3000 && i == null; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The short real sleep gives any background work wall-clock time between rounds.
            Thread.sleep(2);
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /** Idles the main looper until the condition holds (as AppTest.until; shared with the bean store test). */
    static void await(java.util.concurrent.Callable<Boolean> c) throws Exception {
        until(c);
    }

    static Intent next(Activity a) throws Exception {
        // A one-slot array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] i = new Intent[1];
        // Each check pops the newest started intent, and the wait ends on the first non-null one.
        await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Tab 2 (the user centre) loads the user's data, keeps it on pause, and opens the bean store. */
    static Intent openBeanStore(sfshare.server.Server server) throws Exception {
        // The controller is kept, not only the activity, so that the activity can be paused
        // further down.
        org.robolectric.android.controller.ActivityController<com.sf.sfshare.usercenter.activity.UserCenterActivity> uc = Robolectric
                .buildActivity(com.sf.sfshare.usercenter.activity.UserCenterActivity.class, new Intent().putExtra("isMyself", true)).setup();
        // Waits for the userCenter request, then idles 50 rounds so that its answer reaches the
        // screen before the store row is tapped.
        await(() -> server.state().log.stream().anyMatch(l -> l.startsWith("userCenter")));
        for (int k = 0; k < 50; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5); }
        uc.get().findViewById(R.id.ll_sharebean_store).performClick();
        // Paused before the started intent is read back, as leaving for the store would do.
        uc.pause();
        return next(uc.get());
    }

    @Test
    public void drawWinExchangeAndListAward() throws Exception {
        signIn("13800000001", "123456");
        // Five beans buy exactly one draw. The balance therefore reads 5 before the draw and 0
        // after it, and a second draw is refused.
        server.state().users.get("1001").addProperty("beans", 5); // one draw's worth
        Activity store = Robolectric.buildActivity(com.sf.sfshare.usercenter.activity.ShareBeanStoreActivity.class, openBeanStore(server)).setup().get();
        store.findViewById(R.id.iv_luckdraw).performClick();
        Activity wait = Robolectric.buildActivity(LuckDrawWaitActivity.class, next(store)).setup().get();
        Intent toDraw = next(wait);
        assertEquals(LuckDrawActivity.class.getName(), toDraw.getComponent().getClassName());
        Activity draw = Robolectric.buildActivity(LuckDrawActivity.class, toDraw).setup().get();
        // The draw screen must show the balance that was set on the server.
        assertEquals("5", ((TextView) draw.findViewById(R.id.txtBeanNum)).getText().toString());

        draw.findViewById(R.id.btnLuckDraw).performClick();
        Intent result = spinUntilStarted(draw);
        assertEquals(LuckDrawDetailActivity.class.getName(), result.getComponent().getClassName());
        // Both the screen and the server record must drop to zero after the draw.
        assertEquals("0", ((TextView) draw.findViewById(R.id.txtBeanNum)).getText().toString());
        assertEquals(0, server.state().users.get("1001").get("beans").getAsInt());
        draw.findViewById(R.id.btnLuckDraw).performClick(); // once more, with too few beans: the screen's own dialog
        android.app.Dialog few = ShadowDialog.getLatestDialog();
        assertEquals("您的分享豆不足哦，亲，快去努力赚取吧！", ((TextView) few.findViewById(R.id.txtContent)).getText().toString());
        // The dialog's OK button must lead to the earn-beans screen.
        few.findViewById(R.id.btnOK).performClick();
        assertEquals(ShareBeanActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());

        // The prize screen is built from the intent the spin started.
        Activity detail = Robolectric.buildActivity(LuckDrawDetailActivity.class, result).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.txtContent)).getText().toString().contains("保温杯"));
        detail.findViewById(R.id.btnGetPrize).performClick();
        Intent toRecip = shadowOf(detail).getNextStartedActivity();
        RecipInfoActivity recip = Robolectric.buildActivity(RecipInfoActivity.class, toRecip).setup().get();
        ((TextView) recip.findViewById(R.id.recipName_et)).setText("小明");
        ((TextView) recip.findViewById(R.id.recipPhone_et)).setText("13800000001");
        recip.findViewById(R.id.chooseStore_tv).performClick();
        Intent pick = shadowOf(recip).getNextStartedActivity();
        // A pickup store in the shape the picker hands back. It is written as lenient JSON with
        // unquoted keys and single quotes, which Gson accepts by default.
        com.sf.sfshare.bean.Stores shop = new com.google.gson.Gson().fromJson("{store_id:'9001',store_name:'科技园店',"
                + "detailAddress:{provinceid:'440000',provincename:'广东',cityid:'440300',cityname:'深圳',address:'科技园2号'}}",
                com.sf.sfshare.bean.Stores.class);
        // Returns the store as if the picker had answered RESULT_OK; right3_btn then submits the
        // recipient form.
        shadowOf(recip).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("storeInfo", shop));
        recip.findViewById(R.id.right3_btn).performClick();
        until(recip::isFinishing);
        // The recipient screen's result goes back to the prize screen, which is then expected to
        // show the congratulation dialog.
        shadowOf(detail).receiveResult(toRecip, Activity.RESULT_OK, shadowOf(recip).getResultIntent());
        assertEquals("恭喜您抽中保温杯", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtContent)).getText().toString());
        // The only draw in the server state must now be marked exchanged and tied to store 9001.
        String drawId = server.state().list("draws").get(0).get("id").getAsString();
        assertTrue(server.state().t("draws").get(drawId).get("exchanged").getAsBoolean());
        assertEquals("9001", server.state().t("draws").get(drawId).get("storeId").getAsString());

        MyAwardActivity award = Robolectric.buildActivity(MyAwardActivity.class).setup().get();
        // Waits for the award block and its one-item horizontal list before the award is selected.
        until(() -> award.findViewById(R.id.rl_award_content).getVisibility() == android.view.View.VISIBLE);
        until(() -> ((com.sf.client.fmk.view.HorizontalListView) award.findViewById(R.id.hlv_award)).getAdapter().getCount() == 1);
        award.findViewById(R.id.iv_award).performClick();
        until(() -> "保温杯".equals(((TextView) award.findViewById(R.id.tv_award_name)).getText().toString()));
        assertEquals(award.getString(R.string.has_exchange), ((TextView) award.findViewById(R.id.tv_exchange_state)).getText().toString());
    }

    /** The signed-in user goes from the bean store through the lottery's waiting page to the draw. */
    private Activity openDraw() throws Exception {
        // The same route as at the start of the first test, shared by the failure and refusal
        // tests.
        Activity store = Robolectric.buildActivity(com.sf.sfshare.usercenter.activity.ShareBeanStoreActivity.class, openBeanStore(server)).setup().get();
        store.findViewById(R.id.iv_luckdraw).performClick();
        Activity wait = Robolectric.buildActivity(LuckDrawWaitActivity.class, next(store)).setup().get();
        return Robolectric.buildActivity(LuckDrawActivity.class, next(wait)).setup().get();
    }

    @Test
    public void failedDrawStopsTheReelsAndSaysWhy() throws Exception {
        signIn("13800000001", "123456");
        Activity draw = openDraw();
        // Armed only after the draw screen has loaded, so the draw request itself is the one that
        // fails.
        server.failNext("lottery", 0, "活动已结束");
        draw.findViewById(R.id.btnLuckDraw).performClick();
        Intent result = spinUntilStarted(draw); // the reels stop on three random prizes of the wheel
        assertEquals(LuckDrawDialogActivity.class.getName(), result.getComponent().getClassName());
        // After the failed draw the screen still shows 50 beans.
        assertEquals("50", ((TextView) draw.findViewById(R.id.txtBeanNum)).getText().toString());
        Activity dialog = Robolectric.buildActivity(LuckDrawDialogActivity.class, result).setup().get();
        // The dialog screen must show the server's failure message.
        assertEquals("活动已结束", ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
    }

    @Test
    public void failedDrawOnTwoPrizesStillStops() throws Exception {
        // Sets the first lottery's goods to two ids before sign-in, so a failed draw must stop the
        // reels with only two prizes available.
        com.google.gson.JsonArray two = new com.google.gson.JsonArray();
        two.add("7001"); two.add("7002");
        server.state().list("lotteries").get(0).add("goods", two);
        signIn("13800000001", "123456");
        Activity draw = openDraw();
        server.failNext("lottery", 0, "活动已结束");
        draw.findViewById(R.id.btnLuckDraw).performClick();
        assertEquals(LuckDrawDialogActivity.class.getName(), spinUntilStarted(draw).getComponent().getClassName());
    }

    @Test
    public void drawWithoutBeansIsRefused() throws Exception {
        // Signs in as ngo01, the account this test expects to have too few beans.
        signIn("ngo01", "123456");
        Activity draw = openDraw();
        draw.findViewById(R.id.btnLuckDraw).performClick();
        // The refusal is a toast on the draw screen itself.
        assertEquals("共享豆不足", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The trailing space matches only draw requests, not lotteryDetail, so this proves the
        // refusal came before any draw request was sent.
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("lottery ")));
    }
}
