/*
 * Runs one real uploadToken request through DataRequestControl with FileUploadTokenParse, against
 * a local Server started for each test. It checks that a parsed answer reaches sucess, and that a
 * server-side failure reaches Fail with the parser's code and the server's message.
 */
package com.sf.client.fmk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.FileUploadTokenData;
import com.sf.sfshare.parse.FileUploadTokenParse;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import sfshare.server.Server;

/** The app's request path (DataRequestControl → DataRequestTask → HttpPostConnect → parser) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestPathTest {
    private Server server;
    private ResultData result;
    private Integer failCode;
    private String failInfo;

    @Before
    public void start() {
        // Port 0 lets the server choose a free port, which url() then reports.
        server = Server.start(0);
        // The app's request code reads this property to reach the local server in place of the
        // fixed URL passed in request().
        System.setProperty("sfshare.server", server.url());
        // Gives user 1001 the ticket that request() sends, so the server accepts the call.
        server.state().users.get("1001").addProperty("ticket", "t-1001");
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the property keeps later tests from inheriting this server's address.
        System.clearProperty("sfshare.server");
    }

    private void request() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ticket", "t-1001");
        params.put("postfix", ".png");
        DataRequestControl.getInstance().requestData(new RequestObject(new FileUploadTokenParse()) {
            public void sucess(ResultData r) { result = r; }
            public void Fail(int code, String info) { failCode = code; failInfo = info; }
        }, "uploadToken", "http://www.appservice.example/service/uploadToken", 2, new HashMap<String, String>(), params);
        // The request runs on a background thread and its callback is posted to the main looper,
        // which Robolectric runs only when idled. The loop allows up to 4000 waits of 5 ms. After
        // a timeout, result stays null and the assertions fail.
        for (int waits = 0; result == null && failCode == null && waits < 4000; waits++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void parsedAnswerReachesSucess() throws Exception {
        request();
        FileUploadTokenData data = (FileUploadTokenData) result;
        // The token and file name come from the server's answer to the ".png" postfix, checked by
        // prefix and suffix only.
        assertTrue(data.getFileUploadTokenBean().getFileUploadToken().startsWith("up-"));
        assertTrue(data.getFileUploadTokenBean().getFileName().endsWith(".png"));
    }

    @Test
    public void serverFailureReachesFailWithParserCode() throws Exception {
        // Arms the server so that the next uploadToken answer fails, with the arguments 0 and the
        // message shown.
        server.failNext("uploadToken", 0, "服务繁忙");
        request();
        // The server's message must pass through unchanged, with code 101 as the parser reports
        // it.
        assertEquals(Integer.valueOf(101), failCode);
        assertEquals("服务繁忙", failInfo);
    }
}
