/*
 * Follows the launch path from the splash screen to the home channel feed, printing each screen's
 * visible texts. Robolectric records started activities rather than launching them, so each step
 * reads the next intent from the current screen's shadow and builds the following screen from it.
 * run() advances the main looper clock in small steps while real time passes for background
 * requests. tab() starts the content of HomeActivity's current tab itself. texts() gathers the
 * visible TextView strings that show() prints and that the final check searches.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.index.activity.IndexActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.model.ChannelParamUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the launcher (WelcomeActivity) on a first run goes through the
 * welcome template page, the guide and the channel picker to HomeActivity and its channel feed;
 * each screen's visible texts are printed.
 */
public class AppStartTest extends AppTest {

    @Test
    public void launchWalksToHome() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("WelcomeActivity (splash)", welcome);
        // The welcome screen's request stores the template in the welcome_template preferences;
        // "ADV" there means the template page will appear.
        until(() -> "ADV".equals(app.getSharedPreferences("welcome_template", 0).getString("type", "")));
        Intent next = null;
        boolean templateShown = false;
        // The looper clock is advanced 500 ms at a time until the welcome screen starts another
        // activity; the template page is noticed by its skip button and printed once.
        while (next == null) {
            run(welcome, 500);
            if (!templateShown && welcome.findViewById(R.id.btn_adv_over) != null) {
                templateShown = true;
                show("WelcomeActivity (template " + app.getSharedPreferences("welcome_template", 0).getString("name", "") + ")", welcome);
            }
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertTrue(templateShown);
        assertTrue(welcome.isFinishing());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.guideImg_pager)).setCurrentItem(2);
        run(guide, 100);
        show("GuideActivity", guide);
        guide.findViewById(R.id.intohome_btn).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());

        Activity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        // The confirm button becomes visible once the channel list has loaded.
        until(() -> index.findViewById(R.id.btn_channel_select).getVisibility() == View.VISIBLE);
        AdapterView<?> grid = (AdapterView<?>) index.findViewById(R.id.gridview_radio);
        show("IndexActivity (" + grid.getAdapter().getCount() + " channel icons)", index);
        // Picking the second icon is what makes the next intent carry the channel named "图书" and
        // the stored parameters contain id 2.
        grid.getChildAt(1).performClick();
        run(index, 100);
        show("IndexActivity (picked the second channel)", index);
        index.findViewById(R.id.btn_channel_select).performClick();
        next = shadowOf(index).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("图书", ((Channel) next.getSerializableExtra("channelInfo")).getName());
        assertTrue(ChannelParamUtil.getValue(app, "channel_paramkey").contains("\"id\":\"2\""));

        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The feed is the activity of the home screen's current tab, started by tab().
        Activity feed = tab(home);
        until(() -> ((AdapterView<?>) feed.findViewById(R.id.lViChannelShare)).getAdapter().getCount() > 2);
        run(feed, 300);
        show("HomeActivity", home);
        show("HomeActivity tab 1: ChannelActivity", feed);
        feed.findViewById(R.id.left_btn).performClick();
        run(home, 300);
        AdapterView<?> menu = (AdapterView<?>) home.findViewById(R.id.menuListView);
        System.out.println("== HomeActivity left menu: " + names(menu));
        // The channel checked here sits second from the end of the left menu's adapter.
        assertEquals("爱在当下", ((Channel) menu.getAdapter().getItem(menu.getAdapter().getCount() - 2)).getName());
        List<String> shown = new ArrayList<>();
        texts(feed.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("三本小说"));
    }

    /** Idles the main looper for ms of its clock, letting background requests finish meanwhile. */
    public static void run(Activity a, int ms) throws Exception {
        // The clock moves in 50 ms slices, so a request for 120 ms runs t = 0, 50, 100 and
        // advances 150 ms; the real sleep between slices lets background threads deliver their
        // results.
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Starts the current tab's activity from its spec's intent, as the TabHost would (Robolectric's TabHost only records it). */
    @SuppressWarnings("unchecked")
    public static Activity tab(Activity home) throws Exception {
        // The home activity has to be a TabActivity, because the cast fails for any other kind.
        android.widget.TabHost host = ((android.app.TabActivity) home).getTabHost();
        Intent i = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        // The class is looked up from the component name in the tab's intent, and that intent is
        // passed to the built activity as its starting intent.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    static List<String> names(AdapterView<?> list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) l.add(((Channel) list.getAdapter().getItem(i)).getName());
        return l;
    }

    static void show(String name, Activity a) {
        List<String> l = new ArrayList<>();
        texts(a.getWindow().getDecorView(), l);
        System.out.println("== " + name + ": " + l);
    }

    /**
     * Walks the views depth first and parent first. Any view that is not VISIBLE is skipped
     * together with all of its children, and empty texts are not collected.
     */
    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
