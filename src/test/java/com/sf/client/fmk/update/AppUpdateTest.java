/*
 * Drives the app's update flow against the test server from start to finish. release() edits the
 * server's update constants in place so the server advertises V1.1, then each test opens a screen
 * that checks for updates, waits for the dialog titled with that message, and clicks one of its
 * buttons. Robolectric only records started services, so the first test takes each recorded intent
 * and runs UpdateAddrService and UpdateService by hand. It then checks the address table, the
 * saved apk, the download notification and the QR screen. The second test covers the forced mode,
 * where refusing quits and accepting leads to an install request.
 */
package com.sf.client.fmk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.AppSettingActivity;
import com.sf.sfshare.activity.HomeActivity;
import com.sf.sfshare.activity.QRCodeActivity;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Update check at home start, apk download by UpdateService, address library update; forced update. */
public class AppUpdateTest extends AppTest {

    /** The backend publishes version 1.1 (the app is 1.0); updateType "0" optional, "1" forced. */
    private void release(String updateType) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device has an SD card
        // The update object is changed in place inside the server's constants, so every update
        // check made after this call sees the new values.
        JsonObject u = server.state().consts.getAsJsonObject("sc").getAsJsonObject("update");
        u.addProperty("ver", "V1.1");
        u.addProperty("m_ugd_app", updateType);
        // updateDialog() matches the dialog title against this exact text, so the two strings must
        // change together.
        u.addProperty("msg", "发现新版本V1.1");
        // The first test later compares the QR screen's text with this same URL and the downloaded
        // size with the server's file "apk/sfshare.apk".
        u.addProperty("TDC", server.url() + "/apk/sfshare.apk");
    }

    private AlertDialog updateDialog() throws Exception {
        // Dialogs with any other title, or that are no longer showing, do not satisfy the wait.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "发现新版本V1.1".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the record makes a later call wait for a new dialog instead of returning this
        // one again; the forced test relies on this for its second dialog.
        ShadowAlertDialog.reset();
        return d;
    }

    private Intent nextService(Class<?> c) {
        Intent i;
        // Each call consumes entries from the recorded queue and drops intents for other services,
        // so a dropped intent is gone for later calls; null means the queue ran out without a
        // match.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (c.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Test
    public void homeStartOffersUpdateDownloadsApkAndNewAddresses() throws Exception {
        release("0");
        // This region row is what the address update has to bring into the local TM_ADDRESS table.
        server.state().add("regions", JsonObject.class.cast(new com.google.gson.JsonParser().parse(
                "{\"code\":\"440306\",\"name\":\"宝安区\",\"parent\":\"440300\",\"level\":\"3\"}")));
        Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog dialog = updateDialog();

        // UpdateService is only started after the positive click further down, so this search
        // cannot drop its intent.
        Intent addr = nextService(UpdateAddrService.class);
        assertNotNull(addr);
        // The service is built with the recorded intent, and onStartCommand is called with flags 0
        // and startId 1, because Robolectric never starts it on its own.
        Robolectric.buildService(UpdateAddrService.class, addr).create().startCommand(0, 1);
        until(() -> {
            Cursor c = MySQLiteHelper.getInstance(app).getReadableDatabase()
                    .rawQuery("select count(*) from TM_ADDRESS where ADDR_NAME=?", new String[] {"宝安区"});
            try { return c.moveToFirst() && c.getInt(0) == 1; } finally { c.close(); }
        });

        // In optional mode, the positive button starts the download, which first shows the loading
        // toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> app.getString(R.string.noticeLoadingHint).equals(ShadowToast.getTextOfLatestToast()));
        Intent down = nextService(UpdateService.class);
        assertNotNull(down);
        Robolectric.buildService(UpdateService.class, down).create().startCommand(0, 1);
        File apk = new File(MyContents.PATH_UPDATE, "sfShareV1.1.apk");
        try {
            until(() -> app.getString(R.string.downloadEnd).equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast() + " " + server.state().log);
        }
        // The file is saved under a name built from the version, and its length must equal the
        // bytes the server served.
        assertEquals(server.state().files.get("apk/sfshare.apk").length, apk.length());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(UpdateConstants.ID_DOWNING_NOTIFICATION));

        Activity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertEquals(server.url() + "/apk/sfshare.apk", ((TextView) qr.findViewById(R.id.qr_content_tv)).getText().toString());
        assertTrue(((android.widget.ImageView) qr.findViewById(R.id.qr_code_iv)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsOrQuits() throws Exception {
        release("1");
        Activity setting = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        setting.findViewById(R.id.checkUpdateView).performClick();
        // In forced mode, refusing the update makes the settings screen finish.
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(setting::isFinishing);

        // A fresh settings screen is built because the first one is already finishing.
        Activity again = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        again.findViewById(R.id.checkUpdateView).performClick();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install screen is started for a result, so the test polls the for-result queue
        // rather than the plain started-activity queue.
        until(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(server.state().files.get("apk/sfshare.apk").length, new File(install.getData().getPath()).length());
    }
}
