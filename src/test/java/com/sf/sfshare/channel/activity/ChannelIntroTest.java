/*
 * Opens ChannelIntroActivity for a channel id, passed as the channel_id extra, and checks the
 * loaded name, introduction, goods count and board master. It also checks the active-user grid,
 * where tapping a cell starts that user's page. A second test makes the channel detail request
 * fail once and expects a load-failure toast.
 */
package com.sf.sfshare.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.bean.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The channel introduction, with its counts, board master and active users. */
public class ChannelIntroTest extends AppTest {

    private ChannelIntroActivity open(String channelId) {
        Intent i = new Intent(app, ChannelIntroActivity.class).putExtra("channel_id", channelId);
        return Robolectric.buildActivity(ChannelIntroActivity.class, i).setup().get();
    }

    @Test
    public void showsChannelAndOpensActiveUser() throws Exception {
        ChannelIntroActivity a = open("1");
        TextView name = a.findViewById(R.id.tv_channel_name);
        until(() -> "母婴".equals(name.getText().toString()));
        assertEquals("宝宝用品的分享", ((TextView) a.findViewById(R.id.tv_channel_intro)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_goods_num)).getText().toString());
        assertEquals("小明", ((TextView) a.findViewById(R.id.tv_board_username)).getText().toString());
        GridView grid = a.findViewById(R.id.gv_user);
        // Two active users are shown; position 1 is the second user, whose id the started page
        // must carry.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HisUserPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", ((UserInfoBean) next.getSerializableExtra("userInfo")).getUserId());
    }

    @Test
    public void failureToasts() throws Exception {
        // Only the next channelDetail call fails, with code 0 and a message; the toast checked
        // below is the app's own text, not the server's message.
        server.failNext("channelDetail", 0, "频道不存在");
        open("1");
        until(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
