/*
 * launch clears earlier started intents, builds WelcomeActivity and waits for the stored template
 * of type SHA. It then keeps running the activity until either the share image appears or a next
 * screen is queued. The single test launches three times. Signed out, a tap asks for login. Signed
 * in, a tap opens the share detail. With no tap, the screen moves on to the saved channel's home.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.ChannelFeedTest;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.model.ChannelParamUtil;
import com.sf.sfshare.util.ServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** A later launch (guide seen, channel saved) shows the stored template page; its tap is login-gated; untouched it goes home. */
public class WelcomeTest extends AppTest {

    WelcomeActivity launch(boolean toTemplate) throws Exception {
        // Draining the queue leaves peekNextStartedActivity below seeing only starts from this
        // launch.
        while (shadowOf(app).getNextStartedActivity() != null) { } // forget earlier launches' screens
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        until(() -> "SHA".equals(app.getSharedPreferences("welcome_template", 0).getString("type", "")));
        while ((toTemplate ? w.findViewById(R.id.iv_share) : shadowOf(w).peekNextStartedActivity()) == null) AppStartTest.run(w, 500);
        return w;
    }

    @Test
    public void storedTemplateOpensItsTarget() throws Exception {
        JsonObject t = server.state().templates.get("4001");
        t.addProperty("type", "SHA");
        t.addProperty("hasBut", "1");
        t.add("redirect_param", new Gson().fromJson("{\"id\":\"2001\"}", JsonObject.class));
        ServiceUtil.isNeedGuide(app); // the guide was seen for this version
        ChannelParamUtil.saveValue(app, "channel_paramkey", new Gson().toJson(ChannelFeedTest.channel("2", "BOOK", "图书")));

        WelcomeActivity w = launch(true);
        w.findViewById(R.id.iv_share).performClick();
        ShadowActivity.IntentForResult login = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Login is started for a result with request code 1.
        assertEquals(1, login.requestCode);

        signIn("13800000001", "123456");
        w = launch(true);
        w.findViewById(R.id.iv_share).performClick();
        Intent detail = shadowOf(w).getNextStartedActivity();
        assertEquals(DetailMainActivity.class.getName(), detail.getComponent().getClassName());
        // The template's redirect_param id 2001 becomes the detail's shareId.
        assertEquals("2001", detail.getStringExtra("shareId"));

        w = launch(false); // no tap: on to the saved channel's home, no guide
        Intent home = shadowOf(w).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The saved channel is handed to home as the channelInfo extra.
        assertEquals("图书", ((Channel) home.getSerializableExtra("channelInfo")).getName());
    }
}
