/*
 * Exercises a wish's detail screen against the test server. open loads the detail for a wish id
 * and waits for its content. started, yes and helpUpToSure step through the help flow: confirm,
 * the address screen started for a result, then the confirm screen, whose send button is clicked.
 * The main test, as user 1001, comments on, praises, favourites and shares the wish, sends a
 * chat-first message, helps the wish into state 10 and passes results back along the screen chain.
 * Then, as owner 1003, it confirms receipt, which sets state 2 and gives the helper 5 beans. Other
 * tests cover image cell reuse, the NGO pay type and server refusals.
 */
package com.sf.sfshare.wish.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.EditInfoActivity1;
import com.sf.sfshare.activity.ShareSureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A wish's detail (comment, praise, favourite), "chat first", helping it, and the owner confirming it. */
public class WishDetailTest extends AppTest {

    /**
     * Waits for ll_content to turn visible, the sign that the detail data has loaded.
     */
    WishDetailActivity open(String id) throws Exception {
        WishDetailActivity d = Robolectric.buildActivity(WishDetailActivity.class, new Intent().putExtra("wishId", id)).setup().get();
        until(() -> d.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        return d;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next activity started for a result that is of class c (starts for no result are listed there too). */
    static Intent started(android.app.Activity a, Class<?> c) {
        Intent i;
        // Each discarded intent is consumed, so a later call cannot see it again.
        do i = shadowOf(a).getNextStartedActivityForResult().intent; while (!c.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the positive button run before the caller
        // continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** From the detail's "help" through the address screen to the confirm screen, whose "send now" is clicked. */
    ShareSureActivity helpUpToSure(WishDetailActivity d, Intent[] toEdit, EditInfoActivity1[] edit) {
        d.findViewById(R.id.bt_help).performClick();
        yes();
        // The detail starts the address screen for a result. The intent and the activity are
        // handed back through toEdit and edit so the caller can deliver results later.
        toEdit[0] = started(d, EditInfoActivity1.class);
        EditInfoActivity1 e = edit[0] = Robolectric.buildActivity(EditInfoActivity1.class, toEdit[0]).setup().get();
        e.findViewById(R.id.right3_btn).performClick();
        // Saving with no phone is refused first, with the phone hint toast.
        assertEquals(e.getString(R.string.editphone_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.edit_phone)).setText("13800000001");
        e.findViewById(R.id.province_choice).performClick();
        // Item 0 of the province dialog fills in the region.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ((EditText) e.findViewById(R.id.edit_address)).setText("科技园1号");
        e.findViewById(R.id.right3_btn).performClick();
        Intent toSure = started(e, ShareSureActivity.class);
        ShareSureActivity ss = Robolectric.buildActivity(ShareSureActivity.class, toSure).setup().get();
        ss.findViewById(R.id.sendNow_btn).performClick();
        return ss;
    }

    @Test
    public void detailChatHelpAndConfirm() throws Exception {
        signIn("13800000001", "123456");
        WishDetailActivity d = open("3001");
        assertEquals("想要一个书包", text(d, R.id.tv_wish_content));
        // User 1001 does not own wish 3001, so the helper functions show; for the owner they are
        // hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_his_function).getVisibility());

        d.findViewById(R.id.tv_add_comment).performClick();
        ((EditText) d.findViewById(R.id.et_comment)).setText("我有一个旧书包");
        d.findViewById(R.id.bt_comment).performClick();
        until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The comment count shows 1 after the successful comment.
        assertEquals("1", text(d, R.id.tv_comment_num));
        d.findViewById(R.id.tv_praise).performClick();
        until(() -> "已赞".equals(text(d, R.id.tv_praise)));
        d.findViewById(R.id.tv_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.function_lv)).performItemClick(null, 0, 0);
        // Item 0 of the more menu saves the wish as a relation keyed by its id.
        until(() -> server.state().relations.values().stream().anyMatch(r -> "3001".equals(r.get("key").getAsString())));
        iconShown(app, server.url() + "/imgserver/seed/w1.png");
        shareByWeibo(d, () -> {
            d.findViewById(R.id.tv_more).performClick();
            ((android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.showShareType_GView)).performItemClick(null, 2, 2);
        });
        // Sharing to Weibo makes the app report a promotion reward for this wish.
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("promotionReward") && l.contains("id=3001") && l.contains("type=WISH")));
        // A second detail reads the praise and comment counts back from the server.
        WishDetailActivity again = open("3001");
        assertEquals("1", text(again, R.id.tv_praise_num));
        assertEquals("1", text(again, R.id.tv_comment_num));

        d.findViewById(R.id.bt_chat).performClick();
        ChatFirstActivity chat = Robolectric.buildActivity(ChatFirstActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals("阿强", text(chat, R.id.tv_username));
        chat.findViewById(R.id.bt_chat).performClick();
        AlertDialog msg = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) msg.findViewById(R.id.msgInfo_et)).setText("书包还需要吗？");
        msg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The message reaches the server's message store.
        until(() -> server.state().messages.values().stream().anyMatch(m -> m.toString().contains("书包还需要吗？")));

        Intent[] toEdit = new Intent[1];
        EditInfoActivity1[] edit = new EditInfoActivity1[1];
        ShareSureActivity ss = helpUpToSure(d, toEdit, edit);
        JsonObject w = server.state().wishes.get("3001");
        // Helping moves the wish to state 10, with user 1001 recorded as the helper.
        until(() -> w.get("state").getAsInt() == 10);
        assertEquals("1001", w.get("helperId").getAsString());
        // Waits for the success dialog to appear before clicking its yes.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Results go back along the chain by hand, from the confirm screen to the address screen
        // and then from the address screen to the detail, which then shows 帮助中.
        shadowOf(edit[0]).receiveResult(ss.getIntent(), shadowOf(ss).getResultCode(), shadowOf(ss).getResultIntent());
        shadowOf(d).receiveResult(toEdit[0], shadowOf(edit[0]).getResultCode(), shadowOf(edit[0]).getResultIntent());
        assertEquals("帮助中", text(d, R.id.tv_state_hint));

        signIn("13800000003", "123456");
        WishDetailActivity mine = open("3001");
        // As owner 1003, the received button is offered.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_received).getVisibility());
        int beans = server.state().users.get("1001").get("beans").getAsInt();
        mine.findViewById(R.id.tv_received).performClick();
        yes();
        until(() -> "已帮助".equals(text(mine, R.id.tv_state_hint)));
        assertEquals(2, w.get("state").getAsInt());
        // Confirming receipt moves the wish to state 2 and adds 5 beans to helper 1001.
        assertEquals(beans + 5, server.state().users.get("1001").get("beans").getAsInt());
    }

    @Test
    public void recycledImageCellShowsItsOwnImage() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The wish gets two images: a seed file and a name the server does not hold.
        synchronized (server.state()) { server.state().wishes.get("3001").add("imgs", new com.google.gson.Gson().toJsonTree(new String[] {"seed/w1.png", "gone.png"})); }
        android.widget.GridView grid = open("3001").findViewById(R.id.gv_img);
        View cell = grid.getAdapter().getView(0, null, grid);
        android.widget.ImageView image = cell.findViewById(R.id.iv_image);
        until(() -> image.getDrawable() != null);
        // Reusing the first cell for position 1 must replace its loaded image with the icon_nomal
        // placeholder once the second image cannot be loaded, rather than keep the first image.
        grid.getAdapter().getView(1, cell, grid); // the second image is missing on the server
        until(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.icon_nomal);
    }

    @Test
    public void ngoPayTypeLeavesOnlyThatPayer() throws Exception {
        // shareType 50 with ngoPaysType 1 fixes the payer to the owner: the send-side text and the
        // sharer choice are hidden, and the owner choice is checked.
        EditInfoActivity1 e = Robolectric.buildActivity(EditInfoActivity1.class,
                new Intent().putExtra("shareType", 50).putExtra("ngoPaysType", 1)).setup().get();
        assertEquals(View.GONE, e.findViewById(R.id.send_see_tv).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.choice_sharer).getVisibility());
        assertEquals(true, ((android.widget.RadioButton) e.findViewById(R.id.choice_owner)).isChecked());
    }

    @Test
    public void failuresAndCancellingOwnWish() throws Exception {
        signIn("13800000001", "123456");
        WishDetailActivity d = open("3001");
        // Only the next saveComment fails, and the client shows its own 评论失败 toast rather than the
        // server's reason.
        server.failNext("saveComment", 0, "内容含有敏感词");
        d.findViewById(R.id.tv_add_comment).performClick();
        ((EditText) d.findViewById(R.id.et_comment)).setText("联系我");
        d.findViewById(R.id.bt_comment).performClick();
        until(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        // For helpWish the server's own message is shown, and the wish stays in state 1.
        server.failNext("helpWish", 0, "该心愿已有人帮助");
        helpUpToSure(d, new Intent[1], new EditInfoActivity1[1]);
        until(() -> "该心愿已有人帮助".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state().wishes.get("3001").get("state").getAsInt());

        signIn("13800000003", "123456");
        WishDetailActivity mine = open("3001");
        // The owner sees no helper functions and may cancel instead; cancelling sets state 3.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_his_function).getVisibility());
        mine.findViewById(R.id.bt_cancel).performClick();
        yes();
        until(() -> server.state().wishes.get("3001").get("state").getAsInt() == 3);
        until(() -> "已取消".equals(text(mine, R.id.bt_cancel)));
    }

    /** "Chat first" with a message the server refuses for illegal characters: the sending dialog closes. */
    @Test
    public void refusedMessageClosesSendingDialog() throws Exception {
        signIn("13800000001", "123456");
        WishDetailActivity d = open("3001");
        d.findViewById(R.id.bt_chat).performClick();
        ChatFirstActivity chat = Robolectric.buildActivity(ChatFirstActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.bt_chat).performClick();
        AlertDialog msg = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) msg.findViewById(R.id.msgInfo_et)).setText("书包还需要吗？");
        // A server error that mentions 1366 Incorrect string value is shown to the user as 含有非法字符.
        server.failNext("pub_msg_sub", 0, "errorCode: 1366 Incorrect string value");
        msg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "含有非法字符".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown while sending is closed after the refusal.
        assertEquals(false, ((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
