/*
 * Opens one screen after another straight from an intent that carries the extras its code reads.
 * Where a text is given, the test waits until that text appears anywhere in the window, list rows
 * included. Server state is seeded first with a message subject, an unread message, a given-away
 * share, an apply and a relation, so the message, user and channel screens have data to load. The
 * other tests cover the area and city pickers, the all-shares list, the DIY request image pager,
 * and two row bindings of ShowHomeGoodsApapter.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ShowHomeGoodsApapter;
import com.sf.sfshare.bean.HomeShareBean;
import com.sf.sfshare.bean.DetailAddressBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens nothing starts open by intent, with the extras their code reads, and show what they request from the stand-in. */
public class DormantScreensTest extends AppTest {
    /**
     * One shared Gson instance builds every bean from its JSON.
     */
    private static final Gson G = new Gson();

    /**
     * Looks the class up by its simple name in com.sf.sfshare.bean and casts it so it can travel
     * as an intent extra. A wrong name throws ClassNotFoundException, and a bean that is not
     * Serializable throws ClassCastException.
     */
    private static Serializable bean(String cls, String json) throws Exception {
        return (Serializable) G.fromJson(json, Class.forName("com.sf.sfshare.bean." + cls));
    }

    /** Every text on screen, list rows included, and "rows:n" for each list holding rows. */
    static void texts(View v, List<String> out) {
        // EditTexts and Buttons are TextViews too, so their text counts as well.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Children of an AdapterView are not walked. Each adapter position is rendered afresh with
        // getView instead, so rows that have scrolled off screen are read too.
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            if (a != null) for (int k = 0; k < a.getCount(); k++) texts(a.getView(k, null, (ViewGroup) v), out);
            // A ListView with headers or footers wraps its adapter. Unwrapping it makes the count
            // hold data rows only. For example, one header and one data row render two views but
            // add "rows:1".
            if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            // Nothing is added for an empty list, so an expected "rows:1" fails until data
            // arrives.
            if (a != null && a.getCount() > 0) out.add("rows:" + a.getCount()); // for lists that show pictures only
        } else if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), out);
        }
    }

    /**
     * Builds a JsonObject from alternating keys and values, all stored as strings, so ("state",
     * "3") stores the string "3". An odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static JsonObject o(String... kv) {
        JsonObject j = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) j.addProperty(kv[k], kv[k + 1]);
        return j;
    }

    /**
     * Extras come as alternating name and value. Each value is put by its runtime type, and
     * anything that is not a String, Integer, Boolean or Double, such as a bean or an ArrayList,
     * goes in as Serializable.
     */
    private void open(String cls, String shows, Object... extras) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        Intent i = new Intent(app, c);
        for (int k = 0; k < extras.length; k += 2) {
            Object v = extras[k + 1];
            if (v instanceof String) i.putExtra((String) extras[k], (String) v);
            else if (v instanceof Integer) i.putExtra((String) extras[k], (Integer) v);
            else if (v instanceof Boolean) i.putExtra((String) extras[k], (Boolean) v);
            else if (v instanceof Double) i.putExtra((String) extras[k], (Double) v);
            else i.putExtra((String) extras[k], (Serializable) v);
        }
        // setup() takes the activity through create, start and resume, so its first requests are
        // already sent before the check runs.
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        check(cls, a, shows);
    }

    private void check(String name, Activity a, String shows) throws Exception {
        // A null text means the screen only has to build without throwing.
        if (shows == null) return;
        List<String> seen = new ArrayList<>();
        try {
            // The list is cleared on every poll so each pass is a fresh snapshot. Matching is by
            // substring, so one long text that contains the expected words is enough.
            until(() -> { seen.clear(); texts(a.getWindow().getDecorView(), seen); return seen.stream().anyMatch(t -> t.contains(shows)); });
        } catch (AssertionError e) {
            // On timeout, the error names the screen and lists every text it showed at the last
            // poll.
            throw new AssertionError(name + " does not show " + shows + ": " + seen);
        }
    }

    @Test
    public void eachDormantScreenOpensByIntentAndShowsItsData() throws Exception {
        String subject;
        // The seeding writes run under the state object's lock, so they land together for any code
        // that also synchronizes on it.
        synchronized (server.state()) {
            // add returns the stored object with an id assigned. The subject id is reused for the
            // message below and for the MessageListActivity bean.
            JsonObject sj = server.state().add("subjects", o("a", "1002", "b", "1001", "title", "童车还在吗"));
            subject = sj.get("id").getAsString();
            server.state().add("messages", o("subjectId", subject, "from", "1002", "to", "1001", "content", "你好，童车还在吗", "unread", "true"));
            server.state().shares.get("2001").addProperty("state", 2); // given to 1002
            server.state().add("applies", o("kind", "APP", "userId", "1002", "shareId", "2001", "state", "3"));
            server.state().add("relations", o("userId", "1001", "key", "2002", "type", "SHA"));
        }
        // Signing in comes after seeding, so every screen below loads the seeded data.
        signIn("13800000001", "123456");
        String p = "com.sf.sfshare.activity.";
        open("com.sf.sfshare.firstpage.FirstPageMainActivity", "童装");
        open("com.sf.sfshare.index.activity.CopyOfIndexActivity", "数码");
        // The check is a substring match, so "50" passes on any text containing it.
        open(p + "MyUserMainActivity", "50", "isMyself", true, "userInfo", bean("UserInfoBean", "{\"userid\":\"1001\"}"));
        open(p + "HisUserMainActivity", "旧物新生", "userInfo", bean("UserInfoBean", "{\"userid\":\"1002\"}"));
        open(p + "SettingsActivity", null);
        open(p + "FeedBackActivity", null);
        open(p + "InviteFriendActivity", null, "nivite_code", "I1001");
        open(p + "SuccessShareActivity", "九成新童车", "shareType", 12);
        open(p + "MessageActivity", "童车还在吗");
        // The bean's id is the seeded subject, so this list loads that subject's messages.
        open(p + "MessageListActivity", "你好，童车还在吗", "message", bean("UnreadMessagesInfo", "{\"id\":\"" + subject + "\",\"friendUserId\":\"1002\",\"friendNickName\":\"小红\"}"));
        open(p + "ShareNowActivity", null);
        open(p + "EditShareActivity", null);
        open(p + "EditSharePhotoActivity", null, "draft_bean", bean("DraftInfBean", "{\"id\":1,\"title\":\"旧书\",\"story\":\"送人\"}"));
        open(p + "EditRequestShareActivity", null);
        open(p + "PublishShareActivity", null);
        open(p + "MainPublishActivity", null);
        open(p + "RequestEditInfoActivity", null, "title", "旧书", "story", "送人");
        // The nested detailAddress object is deserialized into the bean's own nested field.
        open(p + "StoreDetailActivity", null, "stores", bean("Stores", "{\"store_id\":\"S1\",\"store_name\":\"南山店\",\"phone\":\"075500000\",\"latitude\":\"22.5\",\"longitude\":\"113.9\",\"detailAddress\":{\"provincename\":\"广东\",\"cityname\":\"深圳\"}}"));
        // The coordinates are Doubles and go through the Double branch of open.
        open("com.sf.sfshare.map.ShowMapActivity", null, "Latitude", 22.5, "Longitude", 113.9, "addr", "深圳南山", "title", "南山店");
        open("com.sf.sfshare.channel.activity.SelectApplicantActivity", null, "requestId", 2001);
        open(p + "SortActivity", "童装");
        open(p + "DetailShareActivity", "看完了，传下去", "goodsData", bean("GoodsInfoBean", "{\"id\":2002,\"userId\":\"1002\",\"title\":\"三本小说\"}"));
        open(p + "ThemeDIYRequestDetailActivity", "看完了，传下去", "id", "2002", "goodsData", bean("GoodsInfoBean", "{\"id\":2002,\"userId\":\"1002\"}"));
        open(p + "ThemeMainActivity", null);
        // Lists that show only pictures have no text to match, so the "rows:n" marker from texts
        // is checked instead.
        open(p + "ThemeListActivity", "rows:1");
        open(p + "ActivitiesListActivity", "rows:1");
        open("com.sf.sfshare.channel.activity.ChannelAttentionActivity", "三本小说");
        open(p + "HelpListActivity", "求课外书", "userId", "1004");
        // Its bean holds a Bitmap: Gson reflects on it thanks to surefire's --add-opens java.base/java.lang.ref.
        open("com.sf.sfshare.chat.activity.FriendNewsActivity1", "三本小说");
        open(p + "ImageShowActivity", null, ImageShowActivity.FLAG_IMAGE_URL, server.url() + "/files/seed/s1a.png");
        // The URL list goes in through the Serializable branch, since ArrayList is Serializable.
        open("com.sf.sfshare.controls.imageglance.ImageGlanceActivity", null, "position", 0,
                "dataList", new ArrayList<>(Arrays.asList(server.url() + "/files/seed/s1a.png", server.url() + "/files/seed/s1b.png")));
        open(p + "LuckDrawPrizeListActivity", "环保袋", "lotteryDetailInfoBean",
                bean("LotteryDetailInfoBean", "{\"lotteryDetail\":{\"lotteryGoods\":[{\"id\":\"1\",\"name\":\"环保袋\"}]}}"));
        open(p + "CouponMainActivity", null);
        open(p + "HelpActivity", null);
        open("com.sf.sfshare.sinawb.DemoActivity", null);
        open("com.sf.sfshare.sinawb.DemoWBShare", null);
        open("com.sf.sfshare.sinawb.WBAuthTestActivity", null);
        open("com.sf.sfshare.test.TestActivity", null);
        open(p + "PublishBiddingShareActivity", "童装");
        open(p + "PublishBiddingShareSuccessActivity", null);
        // The fragment is hosted in a plain FragmentActivity under android.R.id.content.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment f = new com.sf.sfshare.chat.fragment.ChatRecordFragment1();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // executePendingTransactions runs the commit at once, so the fragment's view is created
        // before the check.
        host.getSupportFragmentManager().executePendingTransactions();
        check("ChatRecordFragment1", host, null);
    }

    @Test
    public void areaPickerTakesTheTappedRows() throws Exception {
        // ShowGoodsActivity opens it only for shareType 1, which no caller passes
        ChooseShareByAreaActivity area = Robolectric.buildActivity(ChooseShareByAreaActivity.class).setup().get();
        // Positions count the list's header views, so second and third are the second and third
        // data rows. For example, with one header, second is 2 and third is 3.
        ListView hot = area.findViewById(R.id.hotAddrListView);
        int second = hot.getHeaderViewsCount() + 1, third = second + 1;
        // The view argument is null, so the click handler gets the row by position only.
        hot.performItemClick(null, second, second);
        assertEquals("上海", ((DetailAddressBean) shadowOf(area).getResultIntent().getSerializableExtra("addrInfo")).getCityName());
        // A fresh screen is built, because the first one has already set its result.
        area = Robolectric.buildActivity(ChooseShareByAreaActivity.class).setup().get();
        ((ListView) area.findViewById(R.id.otherAddrListView)).performItemClick(null, third, third);
        Intent toCities = shadowOf(area).getNextStartedActivityForResult().intent;
        // Tapping a province row opens the city list for it, and the province name is passed in
        // the intent.
        assertEquals("广东省", toCities.getStringExtra(ChooseCityListActivity.FLAG_PROVINCE_NAME));
        ChooseCityListActivity cities = Robolectric.buildActivity(ChooseCityListActivity.class, toCities).setup().get();
        ((ListView) cities.findViewById(R.id.cityListView)).performItemClick(null, second, second);
        assertEquals("深圳市", ((DetailAddressBean) shadowOf(cities).getResultIntent().getSerializableExtra("addrInfo")).getCityName());
        // a name typed over within a second is searched once typing pauses
        area.findViewById(R.id.searchCityView).performClick();
        Activity search = Robolectric.buildActivity(ChooseCityFromAllActivity.class, shadowOf(area).getNextStartedActivityForResult().intent).setup().get();
        android.widget.EditText key = search.findViewById(R.id.searchCityView);
        key.setText("上");
        key.setText("深圳");
        // Moving the main looper clock 1100 ms goes past the one-second pause, so only "深圳" is
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        ((ListView) search.findViewById(R.id.cityListView)).performItemClick(null, 0, 0);
        assertEquals("深圳市", ((DetailAddressBean) shadowOf(search).getResultIntent().getSerializableExtra("addrInfo")).getCityName());
    }

    @Test
    public void allSharesListShowsTheFetchedShares() throws Exception {
        // The expected title comes from the shares the screen fetches.
        open("com.sf.sfshare.activity.ShowGoodsActivity", "三本小说", "shareType", 1);
    }

    @Test
    public void diyRequestDetailShowsEachGoodsImage() throws Exception {
        signIn("13800000001", "123456");
        ThemeDIYRequestDetailActivity d = Robolectric.buildActivity(ThemeDIYRequestDetailActivity.class,
                new Intent(app, ThemeDIYRequestDetailActivity.class).putExtra("id", "2001")).setup().get();
        android.support.v4.view.ViewPager pager = d.findViewById(R.id.images_slide_page);
        // The pager's adapter is set only after the detail loads, so the test waits for it.
        until(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount()); // share 2001 has two pictures
        // One indicator circle is added per image, matching the pager's count.
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.circle_images_layout)).getChildCount());
    }

    @Test
    public void ownGoodsListBindsARow() throws Exception {
        // types 4 and 5 are the user's own lists, which hide the user icon
        HomeShareBean own = (HomeShareBean) bean("HomeShareBean", "{\"donationInfo\":{\"title\":\"三本小说\",\"createTm\":\"20240101120000000\",\"detailAddress\":{}},"
                + "\"relateToSHA\":{},\"donatorInfo\":{}}");
        // The last argument is an empty string. A null parent is enough because the row is only
        // inspected, never attached.
        View row = new ShowHomeGoodsApapter(app, new ArrayList<>(Arrays.asList(own)), 4, "").getView(0, null, null);
        assertEquals("三本小说", ((TextView) row.findViewById(R.id.goodsTitle_tv)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.userIconView).getVisibility());
    }

    @Test
    public void homeGoodsRowWithoutRelationShowsNoCounts() throws Exception {
        // Unlike the previous bean, this JSON has no relateToSHA, so the relation stays null and
        // the praise count is expected to fall back to 0.
        HomeShareBean bare = (HomeShareBean) bean("HomeShareBean", "{\"donationInfo\":{\"title\":\"三本小说\",\"createTm\":\"20240101120000000\",\"detailAddress\":{}},\"donatorInfo\":{}}");
        View row = new ShowHomeGoodsApapter(app, new ArrayList<>(Arrays.asList(bare)), 1, "").getView(0, null, null);
        assertEquals("赞(0)", ((TextView) row.findViewById(R.id.praiseNumTView)).getText().toString());
    }
}
