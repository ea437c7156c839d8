/*
 * Publishes feedback from UsActivity's right-hand button through PublishFeedbackActivity. A valid
 * form, with the first label, a title and a long enough description, is saved on the server with
 * the label's type and shows a success toast. A two-character description is refused on the client
 * with a toast, and no saveFeedback request is made.
 */
package com.sf.sfshare.us.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.PublishFeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UsPagesTest extends AppTest {

    /**
     * Waits for the feedback list's first request, then builds the publish screen from the intent
     * the button started.
     */
    private Activity openPublish() throws Exception {
        Activity us = Robolectric.buildActivity(UsActivity.class).setup().get();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("feedbacks")));
        us.findViewById(R.id.right3_btn).performClick();
        return Robolectric.buildActivity(PublishFeedbackActivity.class, shadowOf(us).getNextStartedActivity()).setup().get();
    }

    @Test
    public void publishFeedbackThenItIsListed() throws Exception {
        signIn("13800000001", "123456");
        Activity pub = openPublish();
        GridView labels = pub.findViewById(R.id.gv_label);
        // The label grid fills asynchronously, so the first label is picked only once the grid has
        // rows.
        until(() -> labels.getAdapter().getCount() > 0);
        labels.getAdapter().getView(0, null, labels).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TextView) pub.findViewById(R.id.edit_shar_title)).setText("建议");
        ((TextView) pub.findViewById(R.id.edit_shar_story)).setText("希望增加夜间模式，谢谢");
        pub.findViewById(R.id.bt_publish).performClick();
        until(() -> server.state().list("feedbacks").stream().anyMatch(f -> "建议".equals(f.get("title").getAsString())));
        // get(0) expects the new feedback to be first in the server's list, with the first label's
        // type.
        assertEquals("功能建议", server.state().list("feedbacks").get(0).get("type").getAsString());
        until(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shortDescriptionIsRefused() throws Exception {
        signIn("13800000001", "123456");
        Activity pub = openPublish();
        ((TextView) pub.findViewById(R.id.edit_shar_title)).setText("建议");
        ((TextView) pub.findViewById(R.id.edit_shar_story)).setText("太短");
        pub.findViewById(R.id.bt_publish).performClick();
        // The too-short description is refused with the same message as an empty one.
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("saveFeedback")));
    }
}
