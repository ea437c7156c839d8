/*
 * Checks that a draft row written straight into the draft table is listed by DraftListActivity. It
 * must reopen through EditShareTabActivity into PublishGoodsShareActivity with its title and
 * photo, and then publish. saveDraft creates the row and a real JPEG, and each test follows the
 * intents started by the list and the tab screen. After publishing, the share must be on the
 * server with its image uploaded, and the draft table must be empty. Leaving with back instead
 * must keep the photo file on disk.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A saved draft is listed, reopened in the edit tabs with its text and photo, and published. */
public class DraftReeditTest extends AppTest {

    /** Saves a goods draft of the signed-in user with one photo, as the screens' doSaveDraft() write it. */
    private File saveDraft(String photoName, String title, String story) throws Exception {
        // The JPEG is written under MyContents.PATH_PHOTO, so the draft's path points at a real
        // file.
        File photo = PublishShareTest.jpeg(new File(MyContents.PATH_PHOTO, photoName));
        ContentValues v = new ContentValues();
        // The user id is read from the current session, so callers must sign in before saving.
        v.put("use_id", ServiceUtil.getUserId(app));
        v.put("user_name", "username");
        v.put("title", title);
        v.put("story", story);
        // ShareType 7 is the value the tab screen passes on, as checked after reopening.
        v.put("shareType", 7);
        // Only the first photo slot is filled, so the reopened grid holds one photo besides the
        // add tile.
        v.put("photo_path1", photo.getPath());
        SQLUtil.insert(app, "draft", v);
        return photo;
    }

    @Test
    public void draftReopensAndPublishes() throws Exception {
        signIn("13800000001", "123456");
        File photo = saveDraft("draft1.jpg", "草稿里的书架", "实木书架一个，搬家带不走，送给需要的人");

        DraftListActivity drafts = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        ListView list = (ListView) drafts.findViewById(R.id.draft_list);
        // This expects the draft table to hold only the one row saved above.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("草稿里的书架", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(drafts).getNextStartedActivity();
        EditShareTabActivity tabs = Robolectric.buildActivity(EditShareTabActivity.class, open).setup().get();
        // Robolectric's TabHost keeps the tabs' intents without starting them: start the current tab's.
        Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // The tab intent carries the saved draft's shareType through unchanged.
        assertEquals(7, tab.getIntExtra("shareType", 0));
        PublishGoodsShareActivity p = Robolectric.buildActivity(PublishGoodsShareActivity.class, tab).setup().get();
        assertEquals("草稿里的书架", ((EditText) p.findViewById(R.id.edit_shar_title)).getText().toString());
        assertEquals(2, ((GridView) p.findViewById(R.id.GridView)).getAdapter().getCount()); // the add tile and the draft's photo

        ((TextView) p.findViewById(R.id.tv_degree)).setText("八成新");
        GridView labels = (GridView) p.findViewById(R.id.gv_label);
        // Labels arrive asynchronously, so the test waits for at least one before tapping the
        // first.
        until(() -> labels.getAdapter().getCount() > 0);
        labels.getAdapter().getView(0, null, labels).performClick();
        until(() -> true);
        ((EditText) p.findViewById(R.id.share2Num_et)).setText("1");
        PublishShareTest.chooseCity(p);
        p.findViewById(R.id.bt_publish).performClick();
        // The wait first looks for the stored share by title, then for the screen to finish,
        // before inspecting the share.
        until(() -> server.state().list("shares").stream().anyMatch(s -> "草稿里的书架".equals(s.get("title").getAsString())));
        until(() -> p.isFinishing());
        JsonObject sh = server.state().list("shares").stream().filter(s -> "草稿里的书架".equals(s.get("title").getAsString())).findFirst().get();
        // The share's first image key must exist in the server's files, which shows the photo was
        // uploaded.
        assertTrue(server.state().files.containsKey(sh.getAsJsonArray("imgs").get(0).getAsString()));
        // Publishing deletes the draft row, so no drafts remain.
        Cursor c = MySQLiteHelper.getInstance(app).getReadableDatabase().rawQuery("select count(*) from draft", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void backFromReopenedDraftKeepsItsPhoto() throws Exception {
        signIn("13800000001", "123456");
        File photo = saveDraft("draft2.jpg", "旧台灯", "还能用的台灯，送给需要的同学");
        DraftListActivity drafts = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        ((ListView) drafts.findViewById(R.id.draft_list)).performItemClick(null, 0, 0);
        EditShareTabActivity tabs = Robolectric.buildActivity(EditShareTabActivity.class, shadowOf(drafts).getNextStartedActivity()).setup().get();
        PublishGoodsShareActivity p = Robolectric.buildActivity(PublishGoodsShareActivity.class,
                shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup().get();
        // The back key is sent straight to onKeyDown, which finishes the screen without a save
        // dialog.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));   // leaves the draft as it was
        assertTrue(p.isFinishing());
        assertTrue(photo.isFile());   // the draft row still points at it
    }
}
