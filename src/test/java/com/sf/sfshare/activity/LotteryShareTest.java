package com.sf.sfshare.activity;

import static com.sf.sfshare.activity.LotteryTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sharing out through the lottery result page: the base share dialog's Weibo, Qzone and WeChat moments items. */
public class LotteryShareTest extends AppTest {

    private Activity detail;
    private String drawId;

    private long rewards() {
        return server.state().log.stream().filter(l -> l.startsWith("promotionReward") && l.contains("id=" + drawId) && l.contains("type=SHA")).count();
    }

    private void shareVia(int position) {
        // UIL 1.8.6's loadImage holds its stand-in ImageView weakly: a GC before the icon arrives drops the
        // share silently. Collecting first keeps the short load window free of one.
        System.gc();
        detail.findViewById(R.id.btnShaiPrize).performClick();
        GridView g = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.showShareType_GView) != null) g = d.findViewById(R.id.showShareType_GView);
        g.performItemClick(null, position, position);
    }

    @Test
    public void shareWonPrizeToWeiboQzoneAndMoments() throws Exception {
        signIn("13800000001", "123456");
        LotteryTest.openBeanStore(server); // the user centre keeps the user's data the draw checks
        Activity ways = Robolectric.buildActivity(ShareBeanActivity.class).setup().get();
        ways.findViewById(R.id.rl_lottery).performClick();
        Activity wait = Robolectric.buildActivity(LuckDrawWaitActivity.class, next(ways)).setup().get();
        Activity draw = Robolectric.buildActivity(LuckDrawActivity.class, next(wait)).setup().get();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("lotteryDetail")));
        draw.findViewById(R.id.btnLuckDraw).performClick();
        Intent result = null;
        for (int k = 0; k < 3000 && result == null; k++) { // the reels spin on delayed posts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
            result = shadowOf(draw).getNextStartedActivity();
        }
        assertEquals(LuckDrawDetailActivity.class.getName(), result.getComponent().getClassName());
        detail = Robolectric.buildActivity(LuckDrawDetailActivity.class, result).setup().get();
        drawId = server.state().list("draws").get(0).get("id").getAsString();

        WeiboShareSDK.lastRequest = null;
        shareVia(2); // first time Weibo authorizes; the reward is asked on each Weibo share
        until(() -> rewards() == 1);
        shareVia(2);
        until(() -> WeiboShareSDK.lastRequest != null);
        String text = WeiboShareSDK.lastRequest.multiMessage.textObject.text;
        assertTrue(text, text.contains("我在分享社区抽中了奖品") && text.contains("id=" + drawId + "&userid=1001"));
        until(() -> rewards() == 2);
        assertEquals(46, server.state().users.get("1001").get("beans").getAsInt()); // 50 - 5 for the draw + 1 once for sharing

        shareVia(4);
        assertTrue(Tencent.lastQzoneShare.getString("targetUrl").contains("id=" + drawId));
        until(() -> rewards() == 3);

        WXAPIFactory.lastReq = null;
        shareVia(1);
        until(() -> WXAPIFactory.lastReq != null && WXAPIFactory.lastReq.scene == 1);
        assertEquals("我在分享社区抽中了奖品，快来一起玩吧！", WXAPIFactory.lastReq.message.title); // moments: title = the text (cut to 20)
    }
}
