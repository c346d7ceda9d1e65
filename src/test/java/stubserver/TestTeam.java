package stubserver;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * Test code only: more invitees in the stand-in's team-invite state, changing it directly as
 * sign-ups with an invite code would. The stand-in server has no route for a sign-up.
 */
public final class TestTeam {
    private TestTeam() {
    }

    /** count direct invitees of inviter, uids inviter_0.., registered now and not verified. */
    public static void invite(State s, String inviter, int count) {
        synchronized (s) {
            Map<String, TeamInviteApi.Member> members = TeamInviteApi.data(s).members;
            for (int i = 0; i < count; i++) {
                TeamInviteApi.Member m = new TeamInviteApi.Member();
                m.uid = inviter + "_" + i;
                m.inviter = inviter;
                m.registeredAt = LocalDateTime.now().format(TeamInviteApi.TIME);
                m.order = members.size();
                members.put(m.uid, m);
            }
        }
    }
}
