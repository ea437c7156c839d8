/*
 * Checks two web-page paths. A SimpleWebActivity built with a title and a URL shows the title and
 * loads the URL with a random parameter appended. An ADV banner whose redirect has no scheme is
 * given an HTTPS URL carrying the template id and a ticket.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.ChannelFeedTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** BaseWebActivity: a web page (an ADV banner's SimpleWebActivity) opens its URL in its WebView under its title. */
public class WebPageTest extends AppTest {

    @Test
    public void opensUrlInWebView() {
        Intent in = new Intent(app, SimpleWebActivity.class).putExtra("title", "共享").putExtra("url", "http://www.giftloop.example/wap/list.html?a=1");
        SimpleWebActivity a = Robolectric.buildActivity(SimpleWebActivity.class, in).setup().get();
        WebView web = a.findViewById(R.id.webview);
        // The given URL is followed by &random=, so a query string that already exists is extended
        // with an ampersand.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.giftloop.example/wap/list.html?a=1&random="));
        assertEquals("共享", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void advBannerWithoutSchemeSendsTicketOverHttps() throws Exception {
        signIn("13800000001", "123456");
        server.state().templates.get("4010").addProperty("type", "ADV");
        // Turning template 4010 into an ADV with this redirect makes the banner tap start
        // SimpleWebActivity.
        server.state().templates.get("4010").addProperty("redirectUrl", "www.giftloop.example/wap/list.html"); // no scheme
        Intent web = ChannelFeedTest.tapBanner(ChannelFeedTest.open(ChannelFeedTest.channel("1", "MUYING", "母婴")), SimpleWebActivity.class);
        String url = web.getStringExtra("url");
        // Signing in first lets the URL carry a ticket, and templateId leads the query.
        assertTrue(url, url.startsWith("https://www.giftloop.example/wap/list.html?templateId=4010&") && url.contains("ticket="));
    }
}
