/*
 * Checks the contact picker for u1, whose two friends the stub server lists, in both of its entry
 * modes. Started directly with the single-choice and choose-back extras, one tap on a row finishes
 * the picker with that uid as the result. Reached through the "choose_contacts" endpoint, the
 * picker is started by the endpoint; ticked rows plus the title's right button hand the chosen
 * channels to the callback inside the menu object. friendsOf waits until both friends are listed
 * before any row is touched.
 */
package com.chat.uikit.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.awaitStill;
import static testsupport.TestEnv.row;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChooseContactsMenu;
import com.chat.uikit.R;
import com.xinbida.wukongim.entity.WKChannel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestEnv;

/** Alice (u1, friends Bob u2 and Carol u3) picks contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChooseContactsActivityTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        TestEnv.login("u1");
    }

    private static RecyclerView friendsOf(ChooseContactsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Exactly two rows, u1's two friends, must be present before names are read or rows
        // tapped.
        awaitStill("the friends", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.nameTv)).getText().toString();
    }

    /** As the wallet's transfer button opens it: one tap on Bob returns uid u2, which the wallet hands to the transfer screen. */
    @Test
    public void walletPickReturnsTheChosenFriend() {
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ChooseContactsActivity.class)
                .putExtra("singleChoose", true).putExtra("chooseBack", true);
        ChooseContactsActivity activity = Robolectric.buildActivity(ChooseContactsActivity.class, pick).setup().get();
        RecyclerView list = friendsOf(activity);
        // The friends are listed in the order u2, u3.
        assertEquals("Bob", nameAt(list, 0));
        assertEquals("Carol", nameAt(list, 1));

        row(list, 0).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The picked friend comes back as the "uid" extra of the result intent.
        assertEquals("u2", shadow.getResultIntent().getStringExtra("uid"));
    }

    /** As labels and moment visibility ask for it: "choose_contacts" opens the picker, the ticked friends come back as personal channels. */
    @Test
    public void endpointPickHandsTheTickedFriendsToTheCaller() {
        // Registers the picker's endpoint so the invoke below reaches it.
        ChooseContactsActivity.register();
        List<WKChannel> got = new ArrayList<>();
        EndpointManager.getInstance().invoke("choose_contacts",
                new ChooseContactsMenu(-1, true, false, null, got::addAll));
        // The endpoint started the picker, and its intent is taken from the app's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        ChooseContactsActivity activity = Robolectric.buildActivity(ChooseContactsActivity.class, started).setup().get();
        RecyclerView list = friendsOf(activity);

        row(list, 0).performClick();
        row(list, 1).performClick();
        // Both rows are ticked, then the title's right button confirms the choice.
        TestEnv.clickTitleRight(activity);

        assertTrue(activity.isFinishing());
        assertEquals(2, got.size());
        assertEquals("u2", got.get(0).channelID);
        assertEquals("u3", got.get(1).channelID);
        // Both channels come back in row order, u2 then u3, as personal channels of type 1.
        assertEquals(1, got.get(0).channelType);
    }
}
