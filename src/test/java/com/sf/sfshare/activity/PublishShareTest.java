/*
 * Holds the steps shared by the publish-screen tests: writing a JPEG, feeding a photo through the
 * picker, choosing a city and picking an entry from a channel's publish menu. It also holds three
 * tests of the goods screen built on them. openPublish signs in, waits for the index screen's
 * channel button, reaches PublishGoodsShareActivity through ChannelActivity's menu, and waits for
 * the label grid. The tests check a full publish as the server, success screen and channel feed
 * see it; that a camera shot leaves an existing gallery image on disk; and the toasts for a
 * missing title, a missing photo and a server error.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.util.MyContents;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a goods share with a photo from the channel's publish button. */
public class PublishShareTest extends AppTest {

    /** The system's media store, as far as a camera intent with a file output asks it (scan_file). */
    public static class MediaStand extends android.content.ContentProvider {
        /**
         * Static so the provider instance Robolectric builds can read what a test sets. While it
         * is null, query returns null as if the gallery were empty, and the test that sets it
         * clears it again.
         */
        static String newest;   // the newest gallery image, if a test puts one there
        /**
         * Answers every method, whatever its name or arguments, with a bundle whose "out" entry is
         * one fixed media content URI.
         */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable("out", android.net.Uri.parse("content://media/external/images/media/1"));
            return b;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * With newest set, query returns a single row holding that path under whatever projection
         * was asked. The one value therefore lands in the first requested column.
         */
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            if (newest == null) return null;
            android.database.MatrixCursor c = new android.database.MatrixCursor(p);
            c.addRow(new Object[] {newest});
            return c;
        }
        /**
         * The remaining operations store nothing: they return null or report zero rows changed.
         */
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** A small real JPEG at the given place. */
    static File jpeg(File f) throws Exception {
        // Marks external storage mounted before writing, since callers place files under the
        // external storage directory as well as the cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        f.getParentFile().mkdirs();
        // A 40 by 30 bitmap filled red and compressed at quality 90 gives a small JPEG that
        // decodes as a real image.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Adds a photo through the screen's picker: the camera (a shot where the code's output points) or the gallery (a picked file). */
    static void takePhoto(Activity a, int tileId, boolean camera) throws Exception {
        // Registers MediaStand under the media store's authority before the click, so the screen's
        // media queries and calls reach it.
        Robolectric.buildContentProvider(MediaStand.class).create("media");
        a.findViewById(tileId).performClick();
        // Item 1 of the picker dialog is the camera and item 0 the gallery, as the action checked
        // on the started intent confirms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(camera ? 1 : 0);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        if (camera) {
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            // For the camera, the result intent stays empty and the image is written to
            // takephoto.jpg under MyContents.PATH_PHOTO, where the screen is expected to look. For
            // the gallery, the file's URI is returned as the result data.
            jpeg(new File(MyContents.PATH_PHOTO, "takephoto.jpg"));
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
            result.setData(android.net.Uri.fromFile(jpeg(new File(a.getCacheDir(), "gallery/picked.jpg"))));
        }
        // Delivering RESULT_OK against the exact intent the screen started lets Robolectric match
        // its request code and call the screen's onActivityResult.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /**
     * Answers the city picker that shareCity_tv starts with a DetailAddressBean for city 440300
     * (深圳) under the addrInfo extra. The goods test later finds 440300 as the share's cityId.
     */
    static void chooseCity(Activity a) {
        a.findViewById(R.id.shareCity_tv).performClick();
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        DetailAddressBean addr = new DetailAddressBean();
        addr.setCityId("440300");
        addr.setCityName("深圳");
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("addrInfo", addr));
    }

    /** Picks a kind (物品, 故事) from the channel's publish menu, once the menu has its kinds; returns what it starts. */
    static Intent publishMenu(ChannelActivity channel, String kind) throws Exception {
        // The menu can open before its kinds have loaded. Each try therefore opens it, keeps it
        // when the list has rows, and otherwise dismisses it so the next try shows a fresh dialog.
        until(() -> { channel.findViewById(R.id.right_layout2).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            if (((ListView) d.findViewById(R.id.lv_function)).getAdapter().getCount() > 0) return true;
            d.dismiss();
            return false; });
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_function);
        int k = 0;
        while (!kind.equals(((TextView) lv.getAdapter().getView(k, null, lv).findViewById(R.id.title_tv)).getText().toString())) k++;
        lv.performItemClick(null, k, k);
        // Returns the next started activity, which is null when the picked item starts nothing;
        // the story test's 试用 case relies on that.
        return shadowOf(channel).getNextStartedActivity();
    }

    /**
     * Returns the goods publish screen only after its label grid has data, so callers can click
     * label index 1 at once.
     */
    PublishGoodsShareActivity openPublish() throws Exception {
        signIn("13800000001", "123456");
        com.sf.sfshare.index.activity.IndexActivity pick = Robolectric.buildActivity(com.sf.sfshare.index.activity.IndexActivity.class).setup().get();
        until(() -> pick.findViewById(R.id.btn_channel_select).getVisibility() == android.view.View.VISIBLE); // the start keeps the channel list
        // The channel is parsed from JSON with Gson into Channel and passed under channelInfo, as
        // ChannelActivity expects it.
        Channel ch = new Gson().fromJson("{\"id\":\"1\",\"name\":\"母婴\",\"code\":\"MUYING\"}", Channel.class);
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(app, ChannelActivity.class).putExtra("channelInfo", ch)).setup().get();
        Intent next = publishMenu(channel, "物品");
        assertEquals(PublishGoodsShareActivity.class.getName(), next.getComponent().getClassName());
        PublishGoodsShareActivity p = Robolectric.buildActivity(PublishGoodsShareActivity.class, next).setup().get();
        GridView labels = (GridView) p.findViewById(R.id.gv_label);
        until(() -> labels.getAdapter().getCount() > 0);
        return p;
    }

    @Test
    public void publishGoodsWithPhotoListsInChannel() throws Exception {
        PublishGoodsShareActivity p = openPublish();
        ((EditText) p.findViewById(R.id.edit_shar_title)).setText("宝宝推车");
        ((EditText) p.findViewById(R.id.edit_shar_story)).setText("用了半年的推车，完好无损，送给需要的家庭");
        ((TextView) p.findViewById(R.id.tv_degree)).setText("九成新");
        GridView labels = (GridView) p.findViewById(R.id.gv_label);
        // Label index 1 is the one the server stores as 玩具, as asserted below.
        labels.getAdapter().getView(1, null, labels).performClick();
        ((EditText) p.findViewById(R.id.share2Num_et)).setText("2");
        chooseCity(p);
        takePhoto(p, R.id.take_photo_hint, true);
        until(() -> p.findViewById(R.id.GridView).getVisibility() == android.view.View.VISIBLE);
        p.findViewById(R.id.bt_publish).performClick();
        Intent next = null;
        // Polls up to about 3000 rounds, sleeping 5 ms each, and drops started intents with no
        // component or for other screens. If no success screen appears, it fails with the latest
        // toast, so a server refusal shows in the message.
        for (int waits = 0; next == null || !next.getComponent().getClassName().endsWith("PublishShareSuessActivity"); waits++) {
            if (waits > 3000) throw new AssertionError("no success screen; toast " + ShadowToast.getTextOfLatestToast());
            until(() -> true);
            Thread.sleep(5);
            next = shadowOf(p).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null;
        }
        assertEquals(PublishShareSuessActivity.class.getName(), next.getComponent().getClassName());
        // The stored share is found by title. Its first image key must also be in the server's
        // file store, which shows the photo upload reached the server.
        JsonObject sh = server.state().list("shares").stream().filter(s -> "宝宝推车".equals(s.get("title").getAsString())).findFirst().get();
        assertEquals("玩具", sh.get("label").getAsString());
        assertEquals("GOODS", sh.get("sectionCode").getAsString());
        assertEquals("440300", sh.get("cityId").getAsString());
        String img = sh.getAsJsonArray("imgs").get(0).getAsString();
        assertTrue(server.state().files.containsKey(img));
        assertTrue(p.isFinishing());

        PublishShareSuessActivity ok = Robolectric.buildActivity(PublishShareSuessActivity.class, next).setup().get();
        assertEquals("宝宝推车", ((TextView) ok.findViewById(R.id.tv_forward_title)).getText().toString());
        until(() -> ok.findViewById(R.id.ll_forward_content).getVisibility() == android.view.View.GONE); // the channel's free trials take its place
        // The first trial tile must open BusinessDetailActivity for share 2004.
        ok.findViewById(R.id.iv_share_image1).performClick();
        Intent trial = shadowOf(ok).getNextStartedActivity();
        assertEquals(com.sf.sfshare.trial.activity.BusinessDetailActivity.class.getName(), trial.getComponent().getClassName());
        assertEquals("2004", trial.getStringExtra("shareId"));

        Channel ch = new Gson().fromJson("{\"id\":\"1\",\"name\":\"母婴\",\"code\":\"MUYING\"}", Channel.class);
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(app, ChannelActivity.class).putExtra("channelInfo", ch)).setup().get();
        ListView feed = (ListView) channel.findViewById(R.id.lViChannelShare);
        // The feed holds rows of other types too, so only ChannelShareData items are checked. The
        // wait ends when one carries the new title.
        until(() -> { for (int k = 0; k < feed.getAdapter().getCount(); k++) {
                Object o = feed.getAdapter().getItem(k);
                if (o instanceof ChannelShareData && "宝宝推车".equals(((ChannelShareData) o).getShareInfo().getTitle())) return true; }
            return false; });
    }

    @Test
    public void cameraShotWithoutUriKeepsTheNewestGalleryImage() throws Exception {
        PublishGoodsShareActivity p = openPublish();
        // A user's own photo sits under DCIM, and MediaStand reports it as the newest gallery
        // image while the camera shot is handled.
        File mine = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/holiday.jpg"));
        MediaStand.newest = mine.getPath();
        takePhoto(p, R.id.take_photo_hint, true);
        until(() -> p.findViewById(R.id.GridView).getVisibility() == android.view.View.VISIBLE);
        // Cleared before the assertion, so the static value cannot reach later tests even if the
        // check fails.
        MediaStand.newest = null;
        // The screen's handling of the camera shot must leave the user's gallery file on disk.
        assertTrue(mine.isFile());
    }

    @Test
    public void emptyTitleOrNoPhotoIsRefusedAndServerFailureShown() throws Exception {
        PublishGoodsShareActivity p = openPublish();
        ((EditText) p.findViewById(R.id.edit_shar_story)).setText("用了半年的推车，完好无损，送给需要的家庭");
        ((TextView) p.findViewById(R.id.tv_degree)).setText("九成新");
        GridView labels = (GridView) p.findViewById(R.id.gv_label);
        labels.getAdapter().getView(1, null, labels).performClick();
        until(() -> true);
        ((EditText) p.findViewById(R.id.share2Num_et)).setText("2");
        chooseCity(p);
        // Without a title the publish is refused before the photo is checked. With a title but no
        // photo, the refusal names the photo, and the server log must show no uploadToken request.
        p.findViewById(R.id.bt_publish).performClick();
        assertEquals(p.getString(R.string.share_notitle_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.edit_shar_title)).setText("宝宝推车");
        p.findViewById(R.id.bt_publish).performClick();
        assertEquals(p.getString(R.string.noSharePhoto), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("uploadToken")));

        takePhoto(p, R.id.take_photo_hint, false);
        until(() -> p.findViewById(R.id.GridView).getVisibility() == android.view.View.VISIBLE);
        // failNext makes the next publishShare call fail with this message. The test waits for it
        // as a toast, then checks that no share with the title was stored and that the screen
        // stays open.
        server.failNext("publishShare", 0, "标题含有敏感词");
        p.findViewById(R.id.bt_publish).performClick();
        until(() -> "标题含有敏感词".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.state().list("shares").stream().noneMatch(s -> "宝宝推车".equals(s.get("title").getAsString())));
        assertTrue(!p.isFinishing());
    }
}
