/*
 * Robolectric tests of the team-invite screens against seeded data. They cover the invite centre
 * with its code and QR image, reward progress, the records and members lists with filters, search
 * and paging, the invitee tree, and the TeamInviteModel fallback when invite/me is missing. Each
 * test starts a session for the uid whose view it checks, builds the screen with open, and gives
 * await a condition on visibility or adapter data. Animations are off for every test. The paging
 * test holds the lock on the server state while tapping, so its taps land while a page is still
 * loading.
 */
package com.chat.uikit.teaminvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.startSession;
import static testsupport.TestEnv.text;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.config.WKApiConfig;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.teaminvite.adapter.TeamTreeAdapter;
import com.chat.uikit.teaminvite.entity.TeamInviteMe;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;
import com.chat.uikit.teaminvite.entity.TeamMember;
import com.chat.uikit.teaminvite.service.TeamInviteModel;
import com.chat.uikit.user.UserDetailActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.TestTeam;
import stubserver.WalletApi;
import testsupport.TestEnv;

/**
 * Team invite as seeded: Alice (u1) invited Bob (u2, real name approved) and Dave (u4, not
 * verified); Bob invited Carol (u3). Carol has a code but no team; Dave has no invite code.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamInviteTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void animationsOff() {
        // A duration scale of zero makes animators finish immediately, so no visibility check has
        // to outlast an animation.
        android.animation.ValueAnimator.setDurationScale(0f);
    }

    private static <T extends Activity> T open(Class<T> type) {
        // The screens are started with an explicit Intent carrying no extras, so each one loads
        // for the session's own user.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The adapter of the screen's list, after a layout pass so its rows are bound. */
    private static BaseQuickAdapter<?, ?> list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        TestEnv.layout(rv);
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    private static TeamInviteActivity openCentre() {
        TeamInviteActivity a = open(TeamInviteActivity.class);
        // The centre counts as loaded only once both the content and the reward card are visible.
        await("the centre", () -> shown(a, R.id.contentLayout) && shown(a, R.id.rewardCard));
        return a;
    }

    @Test
    public void theCentreShowsTheCodeItsQrImageAndTheTeamCounts() throws Exception {
        startSession("u1");
        TeamInviteActivity a = openCentre();
        assertEquals("Alice", text(a, R.id.nameTv));
        assertEquals("ALICE1", text(a, R.id.codeTv));
        // The seeded team gives 3 in total (Bob, Dave and Carol) and 2 direct (Bob and Dave).
        assertEquals("3", text(a, R.id.totalTv));
        assertEquals("2", text(a, R.id.directTv));
        assertEquals("+3", text(a, R.id.todayTv));
        assertEquals("3", text(a, R.id.monthTv));

        a.findViewById(R.id.qrTile).performClick();
        // Idling the main looper lets the QR dialog open before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("ALICE1", ((TextView) dialog.findViewById(R.id.codeTv)).getText().toString());
        // The QR bitmap is read back with ZXing. Its pixels are copied into an int array of width
        // times height and turned into a luminance source. That source is binarised, and the
        // decoded text must equal the code shown, ALICE1.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrIv)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals("ALICE1", read);
    }

    @Test
    public void copyingTheCodePutsItOnTheClipboard() {
        startSession("u1");
        TeamInviteActivity a = openCentre();
        a.findViewById(R.id.copyBtn).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the code on the primary clip and show the copied toast.
        assertEquals("ALICE1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copyed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRewardScreenShowsProgressTowardTheNextTier() throws Exception {
        StubServer s = startSession("u1");
        TeamRewardActivity a = open(TeamRewardActivity.class);
        await("the progress", () -> shown(a, R.id.contentLayout));
        // One verified direct invite (Bob): the 1-invite tier is granted, 3 is next.
        assertEquals("1", text(a, R.id.verifiedTv));
        assertEquals("\u00a55", text(a, R.id.grantedTv));
        assertEquals(a.getString(R.string.team_center_reward_next, 3, "15"), text(a, R.id.rewardNextTv));
        // One verified invite out of the next tier's three gives 33. After Dave is approved, two
        // of three give 67, which fits rounding to the nearest percent. Two tier rows are drawn in
        // the container.
        assertEquals(33, ((ProgressBar) a.findViewById(R.id.rewardBar)).getProgress());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.rewardTiersContainer)).getChildCount());
        JSONArray ledger = TestEnv.apiObject("u1", "GET", "wallet/ledger", null).getJSONArray("list");
        // The wallet ledger holds exactly one invite_reward entry, matching the one tier granted.
        assertEquals(1, ledger.stream().filter(o -> "invite_reward".equals(((JSONObject) o).getString("biz_type"))).count());

        // Dave's real name approved: he counts from the next look.
        WalletApi.realName(s.getState(), "u4").put("status", "approved");
        // A fresh screen is opened so the changed status comes from a new load rather than the
        // earlier one.
        TeamRewardActivity again = open(TeamRewardActivity.class);
        await("the new progress", () -> shown(again, R.id.contentLayout));
        assertEquals("2", text(again, R.id.verifiedTv));
        assertEquals(67, ((ProgressBar) again.findViewById(R.id.rewardBar)).getProgress());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recordsFilteredToVerifiedShowOnlyVerifiedOnesWithTheirCount() {
        startSession("u1");
        TeamRecordsActivity a = open(TeamRecordsActivity.class);
        BaseQuickAdapter<TeamInviteRecord, ?> rows = (BaseQuickAdapter<TeamInviteRecord, ?>) list(a);
        // This month's records are u2 and u4. The verified filter's label carries the verified
        // count, 1.
        await("this month's records", () -> rows.getData().size() == 2 && "2".equals(text(a, R.id.monthTotalTv)));
        assertEquals(a.getString(R.string.team_center_filter_verified, 1L), text(a, R.id.filterVerifiedBtn));

        a.findViewById(R.id.filterVerifiedBtn).performClick();
        // With the filter on only u2, whose real name is approved, remains, and totalTv becomes
        // visible with a total of 1.
        await("the verified records", () -> rows.getData().size() == 1 && shown(a, R.id.totalTv));
        assertEquals("u2", rows.getData().get(0).uid);
        assertEquals(a.getString(R.string.team_center_records_total, 1L), text(a, R.id.totalTv));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void membersOfLevelTwoAndAKeywordSearchNarrowTheList() {
        startSession("u1");
        TeamMembersActivity a = open(TeamMembersActivity.class);
        BaseQuickAdapter<TeamMember, ?> rows = (BaseQuickAdapter<TeamMember, ?>) list(a);
        await("the whole team", () -> rows.getData().size() == 3);

        LinearLayout chips = a.findViewById(R.id.filterRow);
        // Chips in filterRow are picked by index: index 2 is level 2, where only Carol (u3,
        // invited by Bob) sits, and index 0 is everyone.
        chips.getChildAt(2).performClick();
        await("level 2", () -> rows.getData().size() == 1);
        assertEquals("u3", rows.getData().get(0).uid);

        chips.getChildAt(0).performClick();
        await("everyone again", () -> rows.getData().size() == 3);
        ((EditText) a.findViewById(R.id.searchEt)).setText(" dave ");
        a.findViewById(R.id.searchBtn).performClick();
        await("the search", () -> rows.getData().size() == 1);
        assertEquals("u4", rows.getData().get(0).uid);
    }

    /**
     * With 40 more invitees Alice's team is three pages (20, 20, 3) and her records too (20, 20,
     * 2). A filter tapped while the first page loads is the one listed, and a second Load more
     * tapped while a page loads skips no page.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aFilterOrLoadMoreTappedWhileAPageLoadsListsWhatWasAskedFor() {
        StubServer s = startSession("u1");
        // Forty more invitees make 43 members (3 seeded plus 40) and 42 records (2 plus 40), each
        // over three pages.
        TestTeam.invite(s.getState(), "u1", 40);
        TeamMembersActivity members;
        // The screen is opened and the level-2 chip tapped while the server state is locked, so
        // the tap comes while the first page is outstanding. The single u3 row afterwards shows
        // the level-2 answer is the one listed, not the first page of everyone.
        synchronized (s.getState()) {
            members = open(TeamMembersActivity.class);
            ((LinearLayout) members.findViewById(R.id.filterRow)).getChildAt(2).performClick();
        }
        BaseQuickAdapter<TeamMember, ?> memberRows = (BaseQuickAdapter<TeamMember, ?>) list(members);
        await("level 2", () -> memberRows.getData().size() == 1);
        assertEquals("u3", memberRows.getData().get(0).uid);
        ((LinearLayout) members.findViewById(R.id.filterRow)).getChildAt(0).performClick();
        pageTwice(members, memberRows, 43);

        TeamRecordsActivity records;
        synchronized (s.getState()) {
            records = open(TeamRecordsActivity.class);
            // The same race for records: verified is tapped while the unfiltered first page is
            // still loading, and only u2 may end up listed.
            records.findViewById(R.id.filterVerifiedBtn).performClick();
        }
        BaseQuickAdapter<TeamInviteRecord, ?> recordRows = (BaseQuickAdapter<TeamInviteRecord, ?>) list(records);
        await("the verified records", () -> recordRows.getData().size() == 1);
        assertEquals("u2", recordRows.getData().get(0).uid);
        records.findViewById(R.id.filterAllBtn).performClick();
        pageTwice(records, recordRows, 42);
    }

    /** Waits for the first page, taps Load more twice while the server holds its answer, then once more. */
    private static void pageTwice(Activity a, BaseQuickAdapter<?, ?> rows, int all) {
        // The first page is 20 rows with Load more visible.
        await("the first page", () -> rows.getData().size() == 20 && shown(a, R.id.loadMoreBtn));
        // Both taps are made while the server state is locked. Landing on exactly 40 rows
        // afterwards shows one page was added and none skipped. A third tap then brings the total
        // to all: 20, 20, 3 for members or 20, 20, 2 for records.
        synchronized (TestEnv.server().getState()) {
            a.findViewById(R.id.loadMoreBtn).performClick();
            a.findViewById(R.id.loadMoreBtn).performClick();
        }
        await("the second page", () -> rows.getData().size() == 40);
        a.findViewById(R.id.loadMoreBtn).performClick();
        await("the last page", () -> rows.getData().size() == all);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTreeShowsTheInviteesUnderTheUser() {
        startSession("u1");
        TeamTreeActivity a = open(TeamTreeActivity.class);
        BaseQuickAdapter<TeamTreeAdapter.FlatNode, ?> rows = (BaseQuickAdapter<TeamTreeAdapter.FlatNode, ?>) list(a);
        // The flattened tree starts as root u1 at depth 1, then its direct invitees u4 and u2 at
        // depth 2, in that order.
        await("the tree", () -> rows.getData().size() == 3);
        assertEquals(List.of("u1:1", "u4:2", "u2:2"), flat(rows.getData()));

        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Clicking the row at position 2, u2, expands it so Carol (u3) appears beneath at depth 3.
        // list(a) is called only for the layout pass that binds the new row.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        list(a);
        assertEquals(List.of("u1:1", "u4:2", "u2:2", "u3:3"), flat(rows.getData()));

        // Clicking the u3 row, which has no invitees, starts UserDetailActivity with uid u3 as an
        // extra.
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u3", next.getStringExtra("uid"));
    }

    private static List<String> flat(List<TeamTreeAdapter.FlatNode> nodes) {
        List<String> out = new ArrayList<>();
        // Each node is written as "uid:depth" so the order and nesting of the flat list compare as
        // one list of strings.
        for (TeamTreeAdapter.FlatNode n : nodes) out.add(n.node.uid + ":" + n.depth);
        return out;
    }

    @Test
    public void aUserWithoutAnInviteCodeSeesNoPermission() {
        startSession("u4");
        TeamInviteActivity a = open(TeamInviteActivity.class);
        // u4 has no invite code, so the centre shows its error layout with the no-permission text.
        await("the error", () -> shown(a, R.id.errorLayout));
        assertEquals(a.getString(R.string.team_invite_no_permission), text(a, R.id.errorTv));
    }

    @Test
    public void aUserWithNoTeamSeesTheEmptyList() {
        startSession("u3");
        TeamMembersActivity a = open(TeamMembersActivity.class);
        // u3 has a code but no invitees, so the members screen shows its empty text with no rows.
        await("the empty text", () -> shown(a, R.id.emptyTv));
        assertEquals(0, list(a).getData().size());
    }

    /** invite/me answering 404 (an older server): the model joins the two legacy answers, or reports the 404. */
    @Test
    public void aMissingInviteMeFallsBackToTheLegacyEndpoints() throws Exception {
        startSession("u1");
        String stub = TestEnv.server().getBaseUrl();
        // A second HttpServer on a free loopback port (port 0) plays an older server. Any path
        // beginning /v1/invite/me gets a 404 with a JSON body. Every other path is redirected with
        // 307 to the stub, with substring(4) dropping "/v1/" so "/v1/x" becomes the stub base URL
        // plus "x".
        HttpServer old = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        old.createContext("/v1/", ex -> {
            String path = ex.getRequestURI().toString();
            if (path.startsWith("/v1/invite/me")) {
                byte[] body = "{\"status\":404,\"msg\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, body.length);
                ex.getResponseBody().write(body);
            } else {
                ex.getResponseHeaders().set("Location", stub + path.substring(4));
                // A length of -1 sends the 307 with no body. A 307 keeps the method and body on
                // the redirected request.
                ex.sendResponseHeaders(307, -1);
            }
            ex.close();
        });
        old.start();
        // WKApiConfig.baseUrl is static and shared with later tests, so it is saved here and
        // restored in finally.
        String saved = WKApiConfig.baseUrl;
        WKApiConfig.baseUrl = "http://127.0.0.1:" + old.getAddress().getPort() + "/v1/";
        try {
            // got[0] receives a success and got[1] a failure as "code msg", so a single condition
            // can wait for either.
            Object[] got = new Object[2];
            IRequestResultListener<TeamInviteMe> l = new IRequestResultListener<TeamInviteMe>() {
                @Override
                public void onSuccess(TeamInviteMe result) {
                    got[0] = result;
                }

                @Override
                public void onFail(int code, String msg) {
                    got[1] = code + " " + msg;
                }
            };
            TeamInviteModel.getInstance().getMe(l);
            await("the legacy answer", () -> got[0] != null || got[1] != null);
            TeamInviteMe me = (TeamInviteMe) got[0];
            // The failure text serves as the assertion message, so a failed fallback reports what
            // the server answered.
            assertNotNull(String.valueOf(got[1]), me);
            assertEquals("u1", me.displayUid());
            assertEquals("ALICE1", me.displayInviteCode());
            // Joined from the legacy answers, the stats match the centre's: 2 direct and 3 total.
            assertEquals(2, me.statDirect());
            assertEquals(3, me.statTotal());

            // For u4, who has no invite code, the fallback yields no result and the 404 from
            // invite/me is passed on as "404 no such endpoint". baseUrl is pointed at the old
            // server again after the new session starts, and got[0] is cleared so only this call's
            // outcome counts.
            startSession("u4");
            WKApiConfig.baseUrl = "http://127.0.0.1:" + old.getAddress().getPort() + "/v1/";
            got[0] = null;
            TeamInviteModel.getInstance().getMe(l);
            await("the failure", () -> got[0] != null || got[1] != null);
            assertEquals("404 no such endpoint", got[1]);
        } finally {
            WKApiConfig.baseUrl = saved;
            old.stop(0);
        }
    }
}
