/*
 * Checks the event bus round trip. One receiver registered for four action strings gets each
 * posted event back as an Intent, in the order it was posted. Each event class rebuilds its fields
 * from that Intent. After the receiver is unregistered, nothing more arrives and post reports
 * false. Received intents are only inspected after idle(), so the test does not assume delivery
 * happens inside post.
 */
package pellemex.inc.pak.flag.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.camera.ShareFragment;
import pellemex.inc.pak.flag.face.event.NavigateEvent;
import pellemex.inc.pak.flag.face.event.TeamScoreEvent;
import pellemex.inc.pak.flag.face.event.TeamSelectEvent;
import pellemex.inc.pak.flag.face.event.YourTeamEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The events the screens exchange, on the actions their receivers listen for. */
public class EventBusTest extends AppTest {

    @Test
    public void eventsComeBackWholeToTheirReceiversUntilUnregistered() {
        // Intents are collected in arrival order, and the index checks below rely on that order
        // matching the post order.
        final List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        // The array order is the post order below, so actions[i] is the action expected on the
        // i-th received Intent. Each string must match the action its event class sets, or the
        // filter drops that event.
        String[] actions = {"NavigationEvent.EVENT_NAVIGATE", "YourTeamEvent.EVENT_SELECT",
                "pellemex.inc.pak.flag.face.events.ChooseTeamScoreEvent.EVENT_SET",
                "pellemex.inc.pak.flag.face.events.ChooseTeamScoreEvent.EVENT_SELECT"};
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        EventBus.register(receiver, filter);

        // While the filter matches, post returns true. Only the first post's return value is
        // checked here.
        assertTrue(EventBus.post(new NavigateEvent("ACTION_YOUR_TEAM", ShareFragment.class.getName())));
        EventBus.post(new YourTeamEvent("team_pol", "opponent"));
        EventBus.post(new TeamScoreEvent("right", 7));
        EventBus.post(new TeamSelectEvent("left"));
        idle();

        assertEquals(4, got.size());
        for (int i = 0; i < 4; i++) assertEquals(actions[i], got.get(i).getAction());
        NavigateEvent navigate = new NavigateEvent(got.get(0));
        assertEquals("ACTION_YOUR_TEAM", navigate.getAction());
        assertTrue(navigate.isFrom(ShareFragment.class));
        YourTeamEvent team = new YourTeamEvent(got.get(1));
        assertEquals("team_pol", team.getYourTeam());
        assertEquals("opponent", team.getCaller());
        TeamScoreEvent score = new TeamScoreEvent(got.get(2));
        assertEquals("right", score.getTeam());
        assertEquals(7, score.getScore());
        assertEquals("left", new TeamSelectEvent(got.get(3)).getTeam());

        // With no matching receiver left, post returns false and the count stays at 4.
        EventBus.unregister(receiver);
        assertFalse(EventBus.post(new TeamSelectEvent("left")));
        idle();
        assertEquals(4, got.size());
    }
}
