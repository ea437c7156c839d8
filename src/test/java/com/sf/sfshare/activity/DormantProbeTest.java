package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Intent;
import com.sf.sfshare.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DormantProbeTest extends AppTest {
    @Test
    public void probe() throws Exception {
        signIn("13800000001", "123456");
        String[] names = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/dormant_probe.txt"))).trim().split(",");
        for (String n : names) {
            int before = server.state().log.size();
            String err = "ok";
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(n);
                Activity a = Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
                long end = System.currentTimeMillis() + 1500;
                while (System.currentTimeMillis() < end) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
            } catch (Throwable t) {
                java.io.StringWriter sw = new java.io.StringWriter(); t.printStackTrace(new java.io.PrintWriter(sw));
                String[] l = sw.toString().split("\n"); StringBuilder sb = new StringBuilder();
                for (int i = 0; i < l.length && i < 400; i++) if (i < 3 || l[i].contains("com.sf") || l[i].startsWith("Caused")) sb.append(l[i]).append("\n");
                err = sb.toString();
            }
            java.util.List<String> log;
            synchronized (server.state()) { log = new java.util.ArrayList<>(server.state().log.subList(before, server.state().log.size())); }
            System.out.println("PROBE " + n + " -> " + err + "\n   calls: " + log);
        }
    }
}
