/*
 * Opens the lottery draw screen for a signed-in user through the earn-beans and waiting screens,
 * then checks its two web pages. Both buttons must start the supplement screen with lottery code
 * 7100. Each page, shown under its own title, loads a rules or winners URL built from that code,
 * the user id and a random value.
 */
package com.sf.sfshare.activity;

import static com.sf.sfshare.activity.LotteryTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LotteryRulesTest extends AppTest {

    /**
     * Clicks a button on the draw screen, checks that the started intent carries code 7100, and
     * builds the page that intent opens.
     */
    private static Activity page(Activity draw, int button) throws Exception {
        draw.findViewById(button).performClick();
        Intent i = next(draw);
        assertEquals("7100", i.getStringExtra("code"));
        return Robolectric.buildActivity(LuckDrawSupplementActivity.class, i).setup().get();
    }

    private static String url(Activity page) {
        // Reads the URL that the page's WebView loaded most recently.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void rulesAndWinnersPagesOfTheLottery() throws Exception {
        signIn("13800000001", "123456");
        Activity ways = Robolectric.buildActivity(ShareBeanActivity.class).setup().get();
        ways.findViewById(R.id.rl_lottery).performClick();
        Activity wait = Robolectric.buildActivity(LuckDrawWaitActivity.class, next(ways)).setup().get();
        Activity draw = Robolectric.buildActivity(LuckDrawActivity.class, next(wait)).setup().get();
        // Waits until the draw screen has asked the server for lotteryDetail.
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("lotteryDetail")));

        Activity rules = page(draw, R.id.btnRule);
        assertEquals("抽奖规则", ((TextView) rules.findViewById(R.id.title_tv)).getText().toString());
        // Only the part up to random= is compared, because the value after it varies from load to
        // load.
        assertTrue(url(rules), url(rules).contains("/wap/lotteryRules_7100.html?code=7100&userid=1001&random="));

        Activity winners = page(draw, R.id.right2_btn);
        assertEquals("中奖名单", ((TextView) winners.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(url(winners), url(winners).contains("/wap/lotteryList.html?code=7100&userid=1001&random="));
    }
}
