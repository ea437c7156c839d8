/*
 * Feeds JSON bodies to several parsers the way the request path does, by wrapping each string in a
 * byte stream, and checks the ResultData each returns. Success bodies must fill the parser's own
 * bean type. A failure must set is_success false with a code and message that depend on the
 * parser: the flg value itself for DefaultParse, 101 for FileUploadTokenParse and FansListParse,
 * 300 for LoginParse except flg 3, and 400 for AuthParse. A body that is not JSON gives code 253
 * with no message for each of the four parsers tried.
 */
package com.sf.sfshare.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.LoginBean;
import com.sf.sfshare.community.bean.FansListData;
import com.sf.sfshare.community.parse.FansListParse;
import com.sf.sfshare.wish.bean.WishListData;
import com.sf.sfshare.wish.parse.WishListParse;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The parsers' rules, by family, as DataRequestTask calls them: parse(InputStream). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParseRulesTest {

    /**
     * Encodes explicitly as UTF-8, so the non-ASCII text in the bodies does not depend on the
     * platform's default charset.
     */
    private static ResultData parse(BaseParse parser, String body) throws Exception {
        return parser.parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
    }

    /**
     * Checks all three failure fields together; msg may be null, and assertEquals then expects a
     * null failInfo.
     */
    private static void assertFail(ResultData r, int code, String msg) {
        assertFalse(r.getIs_success());
        assertEquals(code, r.getFailCode());
        assertEquals(msg, r.getFailInfo());
    }

    @Test
    public void successBodiesMapIntoTheCallersBeans() throws Exception {
        // The cast depends on the parser returning its own bean, which extends ResultData; the
        // nested user object is present, but only ticket and userid are checked.
        LoginBean login = (LoginBean) parse(new LoginParse(),
                "{\"flg\":1,\"msg\":\"ok\",\"res\":{\"ticket\":\"t1\",\"userid\":\"1001\",\"user\":{\"nickname\":\"小明\"}}}");
        assertTrue(login.getIs_success());
        assertEquals("t1", login.getTicket());
        assertEquals("1001", login.getUserid());

        WishListData wishes = (WishListData) parse(new WishListParse(),
                "{\"flg\":1,\"msg\":\"ok\",\"res\":[{\"requestInfo\":{\"story\":\"想要绘本\"},\"reqAction\":{\"praiseNum\":2}}]}");
        // Each element of res carries requestInfo and reqAction; the story is read from
        // requestInfo through the wish's simple-info bean.
        assertEquals("想要绘本", wishes.getWishBeanList().get(0).getWishSimpleInfoBean().getStory());
    }

    @Test
    public void stringParsersAreReachedThroughTheStream() throws Exception {
        FansListData fans = (FansListData) parse(new FansListParse(),
                "{\"flg\":1,\"msg\":\"ok\",\"res\":{\"count\":1,\"fans\":[{}]}}");
        assertEquals(1, fans.getFansBeanList().size());
        // On failure res is null, and the code is 101 with the server's msg.
        assertFail(parse(new FansListParse(), "{\"flg\":0,\"msg\":\"没有粉丝\",\"res\":null}"), 101, "没有粉丝");
    }

    @Test
    public void failureCodesFollowEachFamily() throws Exception {
        // flg passed through
        assertFail(parse(new DefaultParse(), "{\"flg\":7,\"msg\":\"已关闭\"}"), 7, "已关闭");
        // 101 with the server's msg, and without it
        assertFail(parse(new FileUploadTokenParse(), "{\"flg\":0,\"msg\":\"忙\"}"), 101, "忙");
        // An empty msg gives a null failInfo, not an empty string.
        assertFail(parse(new FileUploadTokenParse(), "{\"flg\":0,\"msg\":\"\"}"), 101, null);
        // login: 300, but flg 3 keeps its own code
        assertFail(parse(new LoginParse(), "{\"flg\":0,\"msg\":\"密码错误\"}"), 300, "密码错误");
        // flg 3 is the one login failure shown here that keeps flg as its code instead of 300.
        assertFail(parse(new LoginParse(), "{\"flg\":3,\"msg\":\"账号已冻结\"}"), 3, "账号已冻结");
        // auth: 400
        assertEquals(400, parse(new AuthParse(), "{\"flg\":0,\"msg\":\"未认证\"}").getFailCode());
    }

    @Test
    public void malformedBodiesGive253() throws Exception {
        // Covers a direct parser, the login parser and both list parsers, so each family gives the
        // same code for a non-JSON body.
        for (BaseParse p : new BaseParse[] {new DefaultParse(), new LoginParse(), new FansListParse(), new WishListParse()}) {
            ResultData r = parse(p, "<html>");
            assertEquals(253, r.getFailCode());
            assertNull(r.getFailInfo());
        }
    }
}
