/*
 * Covers two ways the screens write a draft themselves. The theme DIY publish screen, reached from
 * a channel banner, saves the title, photo and shareType 7 when back is pressed and the save
 * dialog is confirmed. EditSharePhotoActivity, opened on a three-photo draft, re-saves it after
 * one photo is deleted. Each test reads the draft table through MySQLiteHelper to check the stored
 * columns, and the first test also reopens the draft through DraftListActivity and the edit tabs.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.channel.activity.ChannelFeedTest;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Leaving the theme publish screen with a title and a photo, "save draft? Yes" keeps it in the draft list, which reopens it. */
public class DraftSaveTest extends AppTest {

    @Test
    public void backKeySavesDraftThatListsAndReopens() throws Exception {
        signIn("13800000001", "123456");
        // ChannelFeedTest's helpers open channel 2 and tap its banner, which yields the intent
        // that starts ThemeDIYDetailActivity.
        ThemeDIYDetailActivity t = Robolectric.buildActivity(ThemeDIYDetailActivity.class,
                ChannelFeedTest.tapBanner(ChannelFeedTest.open(ChannelFeedTest.channel("2", "BOOK", "图书")), ThemeDIYDetailActivity.class)).setup().get();
        t.findViewById(R.id.btnPublish).performClick();
        ThemeDIYPublishShareActivity p = Robolectric.buildActivity(ThemeDIYPublishShareActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
        ((EditText) p.findViewById(R.id.edit_shar_title)).setText("小人书一套");
        PublishShareTest.takePhoto(p, R.id.take_photo_hint, false);
        // The photo grid becomes visible once the photo is added, which happens asynchronously.
        until(() -> p.findViewById(R.id.GridView).getVisibility() == android.view.View.VISIBLE);
        // Back with a title and a photo opens the save-draft dialog, and its Yes button writes the
        // row and finishes the screen.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(p.isFinishing());

        Cursor c = MySQLiteHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select title, photo_path1, shareType from draft where use_id = ?", new String[] {"1001"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("小人书一套", c.getString(0));
        // The stored path must point at a file that still exists.
        assertTrue(new java.io.File(c.getString(1)).isFile());
        // The theme screen stores its drafts with shareType 7, the same value the edit tabs reopen
        // with.
        assertEquals(7, c.getInt(2));
        c.close();

        DraftListActivity drafts = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        ListView list = (ListView) drafts.findViewById(R.id.draft_list);
        assertEquals("小人书一套", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        // Tapping the row starts EditShareTabActivity, whose current tab reopens the draft.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(drafts).getNextStartedActivity();
        assertEquals(EditShareTabActivity.class.getName(), open.getComponent().getClassName());
        EditShareTabActivity tabs = Robolectric.buildActivity(EditShareTabActivity.class, open).setup().get();
        Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        PublishGoodsShareActivity again = Robolectric.buildActivity(PublishGoodsShareActivity.class, tab).setup().get();
        assertEquals("小人书一套", ((EditText) again.findViewById(R.id.edit_shar_title)).getText().toString());
        assertEquals(2, ((android.widget.GridView) again.findViewById(R.id.GridView)).getAdapter().getCount()); // add tile + the photo
    }

    @Test
    public void resavingDraftAfterDeletingAPhotoClearsItsColumn() throws Exception {
        signIn("13800000001", "123456");
        // The bean mirrors the inserted row, so the screen starts from exactly the stored paths.
        DraftInfBean d = new DraftInfBean();
        d.setTitle("旧书三本");
        d.setShare_type(7);
        ContentValues v = new ContentValues();
        v.put("use_id", "1001");
        v.put("title", "旧书三本");
        v.put("shareType", 7);
        // Three real JPEG files are created, named d1.jpg to d3.jpg, one for each photo column.
        for (int i = 1; i <= 3; i++) {
            v.put("photo_path" + i, PublishShareTest.jpeg(new java.io.File(MyContents.PATH_PHOTO, "d" + i + ".jpg")).getPath());
        }
        d.setPhoto_path1(v.getAsString("photo_path1"));
        d.setPhoto_path2(v.getAsString("photo_path2"));
        d.setPhoto_path3(v.getAsString("photo_path3"));
        // The row id from insert becomes the bean's id. The re-save therefore updates this row,
        // and the query below finds it by _id.
        d.setId((int) SQLUtil.insert(app, "draft", v));
        EditSharePhotoActivity e = Robolectric.buildActivity(EditSharePhotoActivity.class,
                new Intent(app, EditSharePhotoActivity.class).putExtra("draft_bean", d)).setup().get();
        GridView grid = (GridView) e.findViewById(R.id.GridView);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.delete).performClick();   // the third photo
        // Back after an edit opens the save dialog, and Yes re-saves the draft.
        e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        Cursor c = MySQLiteHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select photo_path2, photo_path3 from draft where _id = ?", new String[] {String.valueOf(d.getId())});
        c.moveToFirst();
        // The second path is unchanged, so deleting the third photo clears only its own column and
        // does not shift the others.
        assertEquals(d.getPhoto_path2(), c.getString(0));
        assertNull(c.getString(1));   // its file is gone
        c.close();
    }
}
