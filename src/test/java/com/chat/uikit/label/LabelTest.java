/*
 * Tests the label screens as u1 against the test server. The list and detail screens create, fill,
 * rename and delete labels. Pick mode forwards messages to each member of a label. The save screen
 * adds chosen people to a label. Setup outside the UI goes through TestEnv.api, and the contacts
 * picker is replaced through EndpointManager so that the detail screen gets a fixed selection.
 * Results are checked on adapters, toasts and the server's label endpoints, with awaits wherever a
 * screen loads or posts asynchronously.
 */
package com.chat.uikit.label;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.answerDialog;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.clickTitleRight;
import static testsupport.TestEnv.row;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChooseContactsMenu;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.label.adapter.LabelAdapter;
import com.chat.uikit.label.adapter.LabelMemberAdapter;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.TestEnv;

/** Alice (u1) keeps her friends Bob (u2) and Carol (u3) under labels. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        TestEnv.startSession("u1");
    }

    /**
     * Creates the label over the API and, only if uids are given, adds them in a second request;
     * it returns the server's label id.
     */
    private static String createLabel(String name, String... members) {
        JSONObject b = new JSONObject();
        b.put("name", name);
        String id = ((JSONObject) api("u1", "POST", "label", b)).getString("label_id");
        if (members.length > 0) {
            JSONObject m = new JSONObject();
            m.put("member_uids", Arrays.asList(members));
            api("u1", "POST", "label/" + id + "/members", m);
        }
        return id;
    }

    /** The contacts picker as the label screens read it: the picked people come back through the menu. */
    private static void contactsPickerAnswers(String... uids) {
        // Replaces the choose_contacts endpoint with one that answers at once with type-1 channels
        // for the given uids. It calls back before returning null.
        EndpointManager.getInstance().setMethod("choose_contacts", o -> {
            List<WKChannel> picked = new ArrayList<>();
            for (String uid : uids) picked.add(new WKChannel(uid, (byte) 1));
            ((ChooseContactsMenu) o).iChooseBack.onBack(picked);
            return null;
        });
    }

    @Test
    public void createAddMembersRenameRemoveAndDeleteALabel() {
        LabelListActivity list = Robolectric.buildActivity(LabelListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        LabelAdapter labels = (LabelAdapter) rv.getAdapter();
        // A fresh account has no labels, so the loaded screen shows its no-labels text.
        await("the empty list", () -> list.getString(R.string.no_labels).equals(((TextView) list.findViewById(R.id.nodataTv)).getText().toString()));

        clickTitleRight(list);
        // The name is typed with spaces around it, and the label is listed as "Family", trimmed.
        answerDialog(ShadowAlertDialog.getLatestAlertDialog(), "  Family ");
        await("the new label listed", () -> labels.getData().size() == 1);
        assertEquals("Family", labels.getData().get(0).name);
        String id = labels.getData().get(0).label_id;
        // u2 is added on the server directly, so the detail screen opens with one member to load.
        api("u1", "POST", "label/" + id + "/members", JSONObject.parseObject("{\"member_uids\":[\"u2\"]}"));

        row(rv, 0).performClick();
        // The row click starts the detail screen, and its intent is replayed into a new activity.
        Intent open = shadowOf(list).getNextStartedActivity();
        LabelDetailActivity detail = Robolectric.buildActivity(LabelDetailActivity.class, open).setup().get();
        LabelMemberAdapter members = (LabelMemberAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        await("Bob listed", () -> members.getData().size() == 1);
        assertEquals("Family", ((EditText) detail.findViewById(R.id.renameEt)).getText().toString());

        // The picker returns u2, who is already a member, and u3. The list grows from one member
        // to two, and the toast's format string takes the two counts 1 and 1.
        contactsPickerAnswers("u2", "u3");
        detail.findViewById(R.id.addMemberBtn).performClick();
        await("Carol listed", () -> members.getData().size() == 2);
        assertEquals(detail.getString(R.string.label_add_members_result, 1, 1), ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.renameEt)).setText("Close family");
        detail.findViewById(R.id.renameBtn).performClick();
        await("the rename", () -> detail.getString(R.string.label_rename_success).equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView memberRv = detail.findViewById(R.id.recyclerView);
        // The first member row is u2's, and that is the one removed. Afterwards the server holds
        // the new name and only u3.
        assertEquals("u2", ((TextView) row(memberRv, 0).findViewById(R.id.uidTv)).getText().toString());
        row(memberRv, 0).findViewById(R.id.removeTv).performClick();
        await("Bob removed", () -> members.getData().size() == 1);
        JSONObject onServer = (JSONObject) api("u1", "GET", "label/" + id, null);
        assertEquals("Close family", onServer.getString("name"));
        assertEquals(Arrays.asList("u3"), onServer.getJSONArray("member_uids").toJavaList(String.class));

        detail.findViewById(R.id.deleteLabelBtn).performClick();
        // Deleting asks for confirmation; the positive button confirms, and the detail screen
        // finishes once the label is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the detail to close", detail::isFinishing);
        assertEquals(0, ((JSONArray) api("u1", "GET", "label", null)).size());
    }

    @Test
    public void aNameOf31CharactersIsRefused() {
        LabelListActivity list = Robolectric.buildActivity(LabelListActivity.class).setup().get();

        clickTitleRight(list);
        // 26 letters plus 5 digits makes 31 characters. Idling the main looper, without awaiting,
        // is enough for the refusal toast, and the server still holds no label.
        answerDialog(ShadowAlertDialog.getLatestAlertDialog(), "abcdefghijklmnopqrstuvwxyz12345");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(list.getString(R.string.label_name_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((JSONArray) api("u1", "GET", "label", null)).size());
    }

    @Test
    public void pickingALabelForwardsTheMessagesToEachMember() {
        // Pick mode sends over the IM link, so the link must be up before the row is clicked.
        TestEnv.awaitImLink();
        createLabel("Family", "u2", "u3");
        ArrayList<WKMessageContent> contents = new ArrayList<>();
        contents.add(new WKTextContent("Dinner at seven"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelListActivity.class);
        // In pick mode a row click forwards the given message contents instead of opening the
        // label's detail.
        intent.putExtra(LabelListActivity.EXTRA_PICK_MODE, true);
        intent.putParcelableArrayListExtra(LabelListActivity.EXTRA_MSG_CONTENT_LIST, contents);
        LabelListActivity list = Robolectric.buildActivity(LabelListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        await("the labels", () -> rv.getAdapter().getItemCount() == 1);

        row(rv, 0).performClick();
        await("the forward", list::isFinishing);
        // The toast's format string takes 2, the number of members the message went to.
        assertEquals(list.getString(R.string.label_forward_sent, 2), ShadowToast.getTextOfLatestToast());
        for (String uid : new String[]{"u2", "u3"}) {
            // Each member gets a separate one-to-one message. The wait lasts until that chat holds
            // exactly one message with status 1.
            await("the server to take the message to " + uid, () -> {
                List<WKMsg> sent = WKIM.getInstance().getMsgManager().getMessages(uid, (byte) 1, 0, 10);
                return sent.size() == 1 && sent.get(0).status == 1;
            });
            WKMsg msg = WKIM.getInstance().getMsgManager().getMessages(uid, (byte) 1, 0, 10).get(0);
            assertEquals("Dinner at seven", ((WKTextContent) msg.baseContentMsgModel).content);
        }
    }

    @Test
    public void savingPickedPeopleToALabelHandsThemBack() {
        String id = createLabel("Family", "u2");
        List<WKChannel> handedBack = new ArrayList<>();
        // Collects whatever the save screen hands back through the application's callback.
        WKUIKitApplication.getInstance().chooseContactsBack = handedBack::addAll;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelSaveActivity.class);
        intent.putStringArrayListExtra(LabelSaveActivity.EXTRA_SELECTED_UIDS, new ArrayList<>(Arrays.asList("u2", "u3")));
        LabelSaveActivity save = Robolectric.buildActivity(LabelSaveActivity.class, intent).setup().get();
        // The save screen opens a dialog listing the labels, and item 0 is the only one, "Family".
        await("the label picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await("the save", save::isFinishing);
        assertEquals(save.getString(R.string.label_save_success), ShadowToast.getTextOfLatestToast());
        // The server keeps u2 without duplicating it and adds u3. Both picked people are handed
        // back in the order given.
        assertEquals(Arrays.asList("u2", "u3"),
                ((JSONObject) api("u1", "GET", "label/" + id + "/members", null)).getJSONArray("member_uids").toJavaList(String.class));
        assertEquals(2, handedBack.size());
        assertEquals("u3", handedBack.get(1).channelID);
    }
}
