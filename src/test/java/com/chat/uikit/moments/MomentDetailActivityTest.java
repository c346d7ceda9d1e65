/*
 * Robolectric tests of the moment detail screen against the stub server. Before each test u1
 * starts the modules and publishes one moment, whose id every test opens. What the screens do is
 * checked through the server with api, and screens switch to another account through switchUser.
 * The tests cover a friend's like and comment reaching the author's unread label and notification
 * list, a reply to a comment and its deletion, and editing the text through the publish screen and
 * seeing it on the detail.
 */
package com.chat.uikit.moments;

import static com.chat.uikit.moments.MomentsTestSupport.clickPopupItem;
import static com.chat.uikit.moments.MomentsTestSupport.moment;
import static com.chat.uikit.moments.MomentsTestSupport.publish;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.clickTitleRight;
import static testsupport.TestEnv.row;
import static testsupport.TestEnv.switchUser;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.chat.uikit.moments.adapter.MomentCommentAdapter;
import com.chat.uikit.moments.adapter.MomentNotificationAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MomentDetailActivityTest {
    /**
     * Id of the moment published in seed, new for each test.
     */
    private String id;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void seed() {
        TestEnv.startModules("u1");
        // publish returns the new moment's id, which openDetail passes as the "moment_id" extra.
        id = publish("u1", "Morning run by the river");
    }

    private ActivityController<MomentDetailActivity> openDetail() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class).putExtra("moment_id", id);
        ActivityController<MomentDetailActivity> c = Robolectric.buildActivity(MomentDetailActivity.class, i).setup();
        TextView content = c.get().findViewById(R.id.contentTv);
        // The content text fills only after the detail answer arrives, so an empty field means it
        // is not loaded yet.
        await("the moment", () -> content.getText().length() > 0);
        return c;
    }

    private static void sendComment(MomentDetailActivity a, String text) {
        ((EditText) a.findViewById(R.id.commentEt)).setText(text);
        a.findViewById(R.id.sendTv).performClick();
    }

    @Test
    public void friendsLikeAndCommentReachTheAuthorsNotifications() {
        // u2 now opens u1's moment as a friend would.
        switchUser("u2");
        MomentDetailActivity detail = openDetail().get();
        detail.findViewById(R.id.moreBtn).performClick();
        // The like is picked from the more popup by its label string.
        clickPopupItem(detail.getString(R.string.moments_more_like));
        await("the like", () -> moment("u1", id).getIntValue("like_count") == 1);
        sendComment(detail, "Great pace!");
        RecyclerView comments = detail.findViewById(R.id.commentsRv);
        // The comment list counts one only after the send has been answered.
        await("the comment", () -> comments.getAdapter().getItemCount() == 1);

        switchUser("u1");
        ActivityController<MomentsActivity> feed = Robolectric.buildActivity(MomentsActivity.class).setup();
        TextView notifBtn = feed.get().findViewById(R.id.notifBtn);
        // The expected label is built from the same string resource with 2, so the check does not
        // depend on the wording.
        String two = feed.get().getString(R.string.moments_notifications_unread, 2);
        await("two unread", () -> two.contentEquals(notifBtn.getText()));

        MomentNotificationsActivity notifs = Robolectric.buildActivity(MomentNotificationsActivity.class).setup().get();
        RecyclerView list = notifs.findViewById(R.id.recyclerView);
        MomentNotificationAdapter adapter = (MomentNotificationAdapter) list.getAdapter();
        // The newest notification comes first: u2's comment at row 0 and the like at row 1.
        await("the notifications", () -> adapter.getData().size() == 2);
        assertEquals(notifs.getString(R.string.moments_notif_comment, "Bob"),
                ((TextView) row(list, 0).findViewById(R.id.textTv)).getText().toString());
        assertEquals(notifs.getString(R.string.moments_notif_like, "Bob"),
                ((TextView) row(list, 1).findViewById(R.id.textTv)).getText().toString());
        // Clicking a notification opens its moment and marks that notification read.
        row(list, 0).performClick();
        assertEquals(MomentDetailActivity.class.getName(), shadowOf(notifs).getNextStartedActivity().getComponent().getClassName());

        String one = feed.get().getString(R.string.moments_notifications_unread, 1);
        // The server's unread count drops to 1 once the click's read mark is stored.
        await("the read mark", () -> ((JSONObject) api("u1", "GET", "moments/notifications/unread-count", null)).getIntValue("count") == 1);
        // Pausing and resuming the feed makes it fetch the unread count again; the label changes
        // only after that.
        feed.pause().resume();
        await("one unread", () -> one.contentEquals(notifBtn.getText()));
    }

    @Test
    public void replyToACommentThenDeleteIt() {
        JSONObject c = new JSONObject();
        c.put("content", "Nice route");
        // u2 comments before the screen opens, so the first load already shows it.
        api("u2", "POST", "moments/" + id + "/comments", c);
        MomentDetailActivity detail = openDetail().get();
        RecyclerView comments = detail.findViewById(R.id.commentsRv);
        MomentCommentAdapter adapter = (MomentCommentAdapter) comments.getAdapter();
        await("Bob's comment", () -> adapter.getItemCount() == 1);

        // Clicking a comment makes it the reply target, which the input's hint names.
        row(comments, 0).performClick();
        assertEquals(detail.getString(R.string.moments_reply_hint, "Bob"),
                ((EditText) detail.findViewById(R.id.commentEt)).getHint().toString());
        sendComment(detail, "Thanks Bob");
        await("the reply", () -> adapter.getItemCount() == 2);
        // A reply shows as the replier's name, the word for reply, then the target name before the
        // text.
        assertEquals("Alice 回复 Bob: Thanks Bob", ((TextView) row(comments, 1).findViewById(R.id.commentTv)).getText().toString());
        JSONArray bobs = (JSONArray) api("u2", "GET", "moments/notifications", null);
        // u2's newest notification is the reply to u2's comment.
        assertEquals("reply", bobs.getJSONObject(0).getString("kind"));

        row(comments, 1).findViewById(R.id.deleteTv).performClick();
        // Deleting a comment asks for confirmation; the positive button carries out the delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Button sure = confirm.getButton(AlertDialog.BUTTON_POSITIVE);
        sure.performClick();
        await("the reply deleted", () -> adapter.getItemCount() == 1);
        // The server keeps only u2's original comment.
        JSONArray left = moment("u1", id).getJSONArray("comments");
        assertEquals(1, left.size());
        assertEquals("Nice route", left.getJSONObject(0).getString("content"));
    }

    @Test
    public void editTheText() {
        ActivityController<MomentDetailActivity> c = openDetail();
        MomentDetailActivity detail = c.get();
        detail.findViewById(R.id.moreBtn).performClick();
        clickPopupItem(detail.getString(R.string.moments_edit));
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The edit screen gets the moment's id in its "edit_moment_id" extra.
        assertEquals(id, edit.getStringExtra("edit_moment_id"));

        MomentPublishActivity publish = Robolectric.buildActivity(MomentPublishActivity.class, edit).setup().get();
        EditText text = publish.findViewById(R.id.contentEt);
        // The publish screen loads the moment's current text before it can be edited.
        await("the moment to edit", () -> text.getText().length() > 0);
        text.setText("Morning run by the river, 10 km");
        // The title bar's right button saves, and the screen finishes once the save is answered.
        clickTitleRight(publish);
        await("the save", publish::isFinishing);
        assertEquals("Morning run by the river, 10 km", moment("u1", id).getString("content"));

        // Pausing and resuming the detail screen makes it load the moment again and show the
        // edited text.
        c.pause().resume();
        TextView content = detail.findViewById(R.id.contentTv);
        await("the edited text", () -> "Morning run by the river, 10 km".contentEquals(content.getText()));
    }
}
