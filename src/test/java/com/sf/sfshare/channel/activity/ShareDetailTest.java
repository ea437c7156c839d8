/*
 * Opens share 2001's detail inside DetailMainActivity and reaches the child activity's private
 * views through field(). As a non-owner, one test praises, comments, opens the image browser and
 * favourites the share from the menu, waiting on the server's tables each time. Another test
 * checks the face keyboard's delete key after a lone bracket. As the owner, favouriting is refused
 * by toast, and menu item 3 with its confirm button sets the share's state to 3.
 */
package com.sf.sfshare.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A share's detail page: praise, comment, favourite; the owner closes it. */
public class ShareDetailTest extends AppTest {

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        // Reads a field by name through reflection; the result is cast unchecked to whatever type
        // the caller expects.
        return (T) org.robolectric.util.ReflectionHelpers.getField(o, name);
    }

    private Activity open(String shareId) throws Exception {
        allowLocalActivities();
        Intent i = new Intent(app, DetailMainActivity.class).putExtra("shareId", shareId);
        DetailMainActivity main = Robolectric.buildActivity(DetailMainActivity.class, i).setup().get();
        Activity d = main.getLocalActivityManager().getActivity("one");
        shadowOf(d).setParent(main); // Robolectric's getParent() ignores the parent the group gave
        TextView title = field(d, "txtShareTitle");
        until(() -> "九成新童车".equals(title.getText().toString()));
        return d;
    }

    private void menu(Activity d, int item) throws Exception {
        d.findViewById(R.id.ll_more).performClick();
        PopupWindow p = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        ((ListView) p.getContentView()).performItemClick(null, item, item);
        until(() -> true);
    }

    private Object has(String table, String k1, String v1, String k2, String v2) {
        // Returns the first row of the table that matches both key and value pairs, or null; a row
        // lacking either key throws in get().
        return server.state().t(table).values().stream()
                .filter(o -> v1.equals(o.get(k1).getAsString()) && v2.equals(o.get(k2).getAsString())).findFirst().orElse(null);
    }

    @Test
    public void praisesCommentsAndFavourites() throws Exception {
        signIn("13800000002", "123456");
        Activity d = open("2001");
        TextView praiseNum = field(d, "tv_praise_num");
        // The share starts with no praises.
        assertEquals("0", praiseNum.getText().toString());
        ((android.view.View) field(d, "ll_praise")).performClick();
        until(() -> "1".equals(praiseNum.getText().toString()));
        assertNotNull(has("praises", "userId", "1002", "key", "2001"));

        // Threads alive before sending are recorded, so the wait below only sees Timer threads
        // started by the comment.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        ((EditText) d.findViewById(R.id.chatmessage_et)).setText("还在吗");
        d.findViewById(R.id.sendchatMessage_btn).performClick();
        until(() -> server.state().comments.values().stream().anyMatch(c -> "还在吗".equals(c.get("content").getAsString())));
        // The comment must also create a notice for the share's owner, user 1001.
        until(() -> server.state().t("notices").values().stream().anyMatch(n -> "1001".equals(n.get("userId").getAsString())));
        // the sent comment's overlay ends its progress timer's thread once the progress is full
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));

        android.view.ViewGroup images = field(d, "imageListControl");
        // The image views use ids starting at 0, so id 0 is the first image.
        images.findViewById(0).performClick();
        Intent browse = shadowOf(app).getNextStartedActivity();
        // Both of the share's images are passed to the browser.
        assertEquals(2, browse.getStringArrayListExtra("images").size());
        Activity b = Robolectric.buildActivity(com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity.class, browse).setup().get();
        assertEquals(2, ((android.support.v4.view.ViewPager) b.findViewById(R.id.Img_pager)).getAdapter().getCount());

        menu(d, 0);
        // Either the toast or the stored relation ends the wait, since a later toast may replace
        // this one before it is read.
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) || has("relations", "userId", "1002", "key", "2001") != null);
        assertNotNull(has("relations", "userId", "1002", "key", "2001"));
    }

    @Test
    public void faceDeleteKeyAfterLoneBracketDeletesIt() throws Exception {
        signIn("13800000002", "123456");
        Activity d = open("2001");
        EditText input = (EditText) d.findViewById(R.id.chatmessage_et);
        input.setText("好]");
        // The cursor is placed after the bracket, where the delete key acts.
        input.setSelection(2);
        d.findViewById(R.id.add_face_btn).performClick();
        java.util.List<android.view.View> pages = field(field(d, "send_msg"), "viewList");
        android.widget.GridView faces = (android.widget.GridView) pages.get(0).findViewById(R.id.face_gridview);
        // The last cell of the first face page is the delete key.
        faces.getAdapter().getView(faces.getCount() - 1, null, faces).findViewById(R.id.face_img).performClick();
        // A lone ']' with no '[' before it is deleted as one character, not as a whole face code.
        assertEquals("好", input.getText().toString());
    }

    @Test
    public void ownerCancelsShare() throws Exception {
        signIn("13800000001", "123456");
        Activity d = open("2001");
        menu(d, 0);
        // The owner cannot favourite their own share, so menu item 0 only shows the refusal toast.
        assertEquals(d.getString(R.string.noRelationSelf), ShadowToast.getTextOfLatestToast());
        menu(d, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The server's record of share 2001 must reach state 3 after the confirm.
        until(() -> "3".equals(server.state().shares.get("2001").get("state").getAsString()));
    }
}
