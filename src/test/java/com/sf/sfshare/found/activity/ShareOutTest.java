/*
 * Covers how outside share SDKs answer the news detail. A WeChat moments share returns through
 * WXEntryActivity and earns the reward. The first Weibo share only authorizes, the second sends,
 * and its answer is delivered twice through onNewIntent while beans rise only once. The static
 * fields WXAPIFactory.lastReq and WeiboShareSDK.lastRequest are read to see what would have been
 * sent. rewarded looks for a promotionReward log line for id 8001 and type INFO.
 */
package com.sf.sfshare.found.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ShareOutTest extends AppTest {

    private boolean rewarded() {
        return server.state().log.stream().anyMatch(l -> l.startsWith("promotionReward") && l.contains("id=8001") && l.contains("type=INFO"));
    }

    @Test
    public void wechatShareComesBackThroughWXEntryAndEarnsReward() throws Exception {
        signIn("13800000001", "123456");
        InformationDetail detail = Robolectric.buildActivity(InformationDetail.class, new Intent().putExtra("INFOID", "8001")).setup().get();
        until(() -> ((android.widget.TextView) detail.findViewById(com.sf.sfshare.R.id.title)).length() > 0); // the detail shows before it is shared
        NewsTest.shareVia(detail, InformationDetail.WEIXIN_FRIENDS);
        assertEquals("感谢每一位分享者", WXAPIFactory.lastReq.message.title); // moments: title = text cut to 20
        assertTrue(((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl.contains("8001"));
        // The share leaves a started intent for WXEntryActivity, and building that activity from
        // it delivers the answer.
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, back).setup();
        until(this::rewarded);
        // User 1001 must hold exactly 51 beans after the reward.
        assertEquals(51, server.state().users.get("1001").get("beans").getAsInt());
    }

    @Test
    public void weiboShareAnswersInOnNewIntentAndEarnsRewardOnce() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<InformationDetail> c = Robolectric.buildActivity(InformationDetail.class, new Intent().putExtra("INFOID", "8001")).setup();
        until(() -> ((android.widget.TextView) c.get().findViewById(com.sf.sfshare.R.id.title)).length() > 0);
        // The static request is cleared so the null check below sees only what this share
        // produced.
        WeiboShareSDK.lastRequest = null;
        NewsTest.shareVia(c.get(), InformationDetail.SINA_WEIBO); // first time: Weibo authorizes, nothing is sent
        assertEquals(c.get().getString(com.sf.sfshare.R.string.weibo_auth_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, WeiboShareSDK.lastRequest);
        NewsTest.shareVia(c.get(), InformationDetail.SINA_WEIBO);
        assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.startsWith("感谢每一位分享者"));
        Intent back = shadowOf(c.get()).getNextStartedActivity();
        // newIntent hands the Weibo answer to the detail activity that already exists, as a
        // returning app would.
        c.newIntent(back);
        until(this::rewarded);
        c.newIntent(back);
        // The second delivery adds a second reward log line, but the bean check below shows it
        // brought no extra beans.
        until(() -> server.state().log.stream().filter(l -> l.startsWith("promotionReward")).count() == 2);
        assertEquals(51, server.state().users.get("1001").get("beans").getAsInt());
    }
}
