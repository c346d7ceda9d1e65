/*
 * Robolectric tests that drive the global user search: each search types a keyword into searchEt,
 * clicks searchBtn and reads the one row the adapter then holds. The stub server is started once
 * for the class. Before each test, TestEnv.login("u1") supplies the StubServer. The second test
 * reads that server's state to see the friend request it sends.
 */
package com.chat.uikit.search;

import static org.junit.Assert.assertEquals;
import static testsupport.TestEnv.awaitStill;
import static testsupport.TestEnv.row;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.chat.uikit.search.remote.GlobalActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.TestEnv;

/** Alice (u1) searches users from the workplace's search entry. */
@RunWith(RobolectricTestRunner.class)
public class GlobalActivityTest {
    private StubServer server;
    private GlobalActivity activity;
    private RecyclerView list;

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void open() {
        server = TestEnv.login("u1");
        activity = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * The list is cleared with setList(null) first. Without that, the previous search's row would
     * already make getItemCount() == 1 true and the helper would return the old entity. A found
     * user and the not-found message each show as one row, so the same count condition covers both
     * outcomes.
     */
    private SearchUserEntity search(String keyword) {
        ((SearchUserAdapter) list.getAdapter()).setList(null);
        ((EditText) activity.findViewById(R.id.searchEt)).setText(keyword);
        activity.findViewById(R.id.searchBtn).performClick();
        awaitStill("the result of " + keyword, () -> list.getAdapter().getItemCount() == 1);
        return ((SearchUserAdapter) list.getAdapter()).getItem(0);
    }

    @Test
    public void findsAUserByNameAndNothingForAnUnknownName() {
        search("bob");
        // For Bob the apply button already reads the added label. A stranger's button reads apply,
        // as the next test checks.
        View found = row(list, 0);
        assertEquals("Bob", ((TextView) found.findViewById(R.id.nameTv)).getText().toString());
        assertEquals(activity.getString(R.string.added), ((Button) found.findViewById(R.id.applyBtn)).getText().toString());

        search("Nobody");
        assertEquals(activity.getString(R.string.search_user_not_found),
                ((TextView) row(list, 0).findViewById(R.id.nodataTv)).getText().toString());
    }

    /** The request carries the code the search issued; the server keeps it and the row turns to "applied". */
    @Test
    public void friendRequestToAFoundStrangerIsSent() {
        search("Dave");
        Button apply = row(list, 0).findViewById(R.id.applyBtn);
        assertEquals(activity.getString(R.string.apply), apply.getText().toString());

        apply.performClick();
        // The condition is checked against the applies recorded in the server state, so it proves
        // the request arrived and not just that the UI changed. from_uid u1 and to_uid u4 show
        // that the row found for "Dave" is u4.
        awaitStill("the request", () -> !UserApi.applies(server.getState()).isEmpty());
        List<JSONObject> applies = UserApi.applies(server.getState());
        assertEquals("u1", applies.get(0).getString("from_uid"));
        assertEquals("u4", applies.get(0).getString("to_uid"));
        // The label is only checked once the request has been recorded. contentEquals compares the
        // String resource with the button's CharSequence text.
        awaitStill("the applied button", () -> activity.getString(R.string.applyed)
                .contentEquals(((Button) row(list, 0).findViewById(R.id.applyBtn)).getText()));
    }
}
