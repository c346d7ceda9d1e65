/*
 * Searches moments for a word and checks both the result list and the search history, in the UI
 * and on the server. Two moments by different authors are published and only one contains the
 * word. The search is typed in lower case while the moment's text is capitalised.
 */
package com.chat.uikit.moments;

import static com.chat.uikit.moments.MomentsTestSupport.publish;
import static org.junit.Assert.assertEquals;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.uikit.R;
import com.chat.uikit.moments.adapter.MomentsAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MomentSearchActivityTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Test
    public void findsTheMomentByAWordAndListsTheSearch() {
        TestEnv.startModules("u1");
        publish("u1", "Picnic in the park");
        publish("u2", "Rainy day indoors");
        MomentSearchActivity search = Robolectric.buildActivity(MomentSearchActivity.class).setup().get();

        ((EditText) search.findViewById(R.id.searchEt)).setText("picnic");
        search.findViewById(R.id.searchBtn).performClick();

        MomentsAdapter results = (MomentsAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter();
        BaseQuickAdapter<?, ?> history = (BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.historyRv)).getAdapter();
        // Results and history fill separately, so the wait covers both lists.
        await("the results and history", () -> !results.getData().isEmpty() && !history.getData().isEmpty());
        assertEquals(1, results.getData().size());
        // Only u1's picnic moment matches; u2's moment has no such word.
        assertEquals("Picnic in the park", results.getData().get(0).content);
        // The history keeps the query as typed.
        assertEquals("picnic", history.getData().get(0));
        // The server stores the same query as the first history entry for u4's counterpart here,
        // u1.
        assertEquals("picnic", ((JSONArray) api("u1", "GET", "moments/search-history", null)).getString(0));
    }
}
