package com.sf.client.fmk.control;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.util.MyContents;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * An uncaught exception is written to the log folder and, on "上传", sent as saveErrorInfo. The
 * app ends its process once the backend answers, so the request is observed before any answer: it
 * goes to a recorder that never answers, and the task is cancelled at the end.
 */
public class CrashReportTest extends AppTest {

    private static void poll(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int waits = 0; !condition.call(); waits++) {
            if (waits > 750) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    @Test
    public void crashIsLoggedAndUploaded() throws Exception {
        signIn("13800000001", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AtomicReference<String> body = new AtomicReference<>();
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            body.set(ex.getRequestURI().getPath() + "?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try { hold.await(); } catch (InterruptedException ignored) { }
            ex.close();
        });
        recorder.start();
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom-crash-report"));
            // the report thread builds its dialog on its own looper: wait without running the main looper meanwhile
            File day = new File(MyContents.PATH_LOG, new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
            poll(() -> day.listFiles() != null && day.listFiles().length > 0
                    && new String(java.nio.file.Files.readAllBytes(day.listFiles()[0].toPath()), StandardCharsets.UTF_8).contains("boom-crash-report"));
            poll(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

            System.setProperty("sfshare.server", "http://127.0.0.1:" + recorder.getAddress().getPort());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until(() -> body.get() != null);
            String sent = URLDecoder.decode(body.get(), "UTF-8");
            assertTrue(sent, sent.startsWith("/service/saveErrorInfo?"));
            assertTrue(sent, sent.contains("userId=1001") && sent.contains("boom-crash-report") && sent.contains("APP Version : 1.0"));
        } finally {
            DataRequestControl.getInstance().removeAllTask();
            hold.countDown();
            recorder.stop(0);
        }
    }
}
