/*
 * Exercises posting a show-off. It covers the validation toasts for missing text and missing
 * photo, and a successful post whose stored record carries the text, the user and one uploaded
 * image. It also covers a failed upload that must leave the screen usable, and the timing of the
 * grid update after a background photo save. pickPhoto feeds a generated JPEG through the
 * add-photo dialog and the activity-result path. field reads the base activity's private path list
 * by reflection to tell when a pick is done. Server state is read under its own lock because the
 * server thread writes it concurrently.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Post a show-off with a text and a photo picked from the gallery. */
public class SunShareTest extends AppTest {

    /**
     * The lookup is made on BaseTakePhotoActivity because getDeclaredField only finds fields
     * declared on that exact class, not ones inherited by SunShareActivity.
     */
    static Object field(Object o) throws Exception {
        java.lang.reflect.Field f = BaseTakePhotoActivity.class.getDeclaredField("mPicPathList");
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void postsAShowOffWithAPhoto() throws Exception {
        signIn("13800000001", "123456");
        SunShareActivity s = Robolectric.buildActivity(SunShareActivity.class).setup().get();
        // Waits for the screen's getHelpers request to show in the server log, so the start-up
        // load has gone out before the send button is exercised.
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("getHelpers")));
        s.findViewById(R.id.right3_btn).performClick();
        // With no text the send button only shows a toast; the same button is tapped again after
        // each missing piece is supplied.
        assertEquals(s.getString(R.string.noSunShareContent), ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.sunShareText_et)).setText("收到的童车很好用");
        s.findViewById(R.id.right3_btn).performClick();
        assertEquals(s.getString(R.string.noSunSharePhoto), ShadowToast.getTextOfLatestToast());

        pickPhoto(s);

        s.findViewById(R.id.right3_btn).performClick();
        // The seed already holds one display, so a size of two means the new post was stored; the
        // size is read under the state lock so the list is never seen mid-write.
        until(() -> { synchronized (server.state()) { return server.state().list("displays").size() == 2; } });
        JsonObject d;
        synchronized (server.state()) { d = server.state().list("displays").get(1); } // after the seed's one
        assertEquals("收到的童车很好用", d.get("content").getAsString());
        assertEquals("1001", d.get("userId").getAsString());
        assertEquals(1, d.getAsJsonArray("imgs").size());
        String file = d.getAsJsonArray("imgs").get(0).getAsString();
        // The image name must be a key in the server's file store, which shows the photo was
        // uploaded and not only named.
        synchronized (server.state()) { assertTrue(file, server.state().files.containsKey(file)); }
    }

    @Test
    public void failedPhotoUploadClosesTheDialogAndAllowsARetry() throws Exception {
        signIn("13800000001", "123456");
        SunShareActivity s = Robolectric.buildActivity(SunShareActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.sunShareText_et)).setText("收到的童车很好用");
        pickPhoto(s);
        // Only the next uploadToken call fails, so this send stops at the upload step.
        server.failNext("uploadToken", 0, "");
        s.findViewById(R.id.right3_btn).performClick();
        until(() -> s.getString(R.string.connect_fail_hint).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress dialog is gone and the send button is enabled again, so a
        // second tap can retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(s.findViewById(R.id.right3_btn).isEnabled());
    }

    @Test
    public void photoSavedInTheBackgroundReachesTheGridOnlyWithItsNotice() throws Exception {
        SunShareActivity s = Robolectric.buildActivity(SunShareActivity.class).setup().get();
        pickPhoto(s);
        android.widget.GridView grid = s.findViewById(R.id.showPhoto_gv);
        s.findViewById(R.id.addPhoto).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // A second pick of the same file, whose save runs off the main thread and ends by posting
        // TAKE_PHOTO_SUCESS to mHandler.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new File(s.getCacheDir(), "gallery/sun.jpg"))));
        BaseTakePhotoActivity base = s;
        // Polls in 5 ms steps, for about 5 seconds at most, until the success message is queued on
        // the handler.
        for (int i = 0; i < 1000 && !base.mHandler.hasMessages(base.TAKE_PHOTO_SUCESS); i++) Thread.sleep(5);
        // The grid's own count equals the adapter's count while the message waits, so the adapter
        // has not been changed from the saving thread.
        assertEquals(grid.getCount(), grid.getAdapter().getCount()); // the save is done, its notice not yet handled
        // Once the notice is handled the grid shows three cells.
        until(() -> grid.getCount() == 3);
        assertEquals(3, grid.getAdapter().getCount());
    }

    /** Picks one photo from the gallery, as the add-photo tile asks. */
    static void pickPhoto(SunShareActivity s) throws Exception {
        // Reports external storage as mounted so the storage state does not stop the pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File f = new File(s.getCacheDir(), "gallery/sun.jpg");
        f.getParentFile().mkdirs();
        // A 40 by 30 bitmap filled blue and written as JPEG at quality 90 gives the picker a real,
        // decodable file.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        s.findViewById(R.id.addPhoto).performClick();
        // Item 0 of the add-photo dialog starts an activity for result, and its intent is answered
        // below with the file's URI.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent asked = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        List<?> pics = (List<?>) field(s) ;
        // Returns only after the private path list holds two entries, so callers can submit
        // straight after picking.
        until(() -> pics.size() == 2);
    }
}
