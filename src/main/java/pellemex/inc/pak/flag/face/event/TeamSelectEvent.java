package pellemex.inc.pak.flag.face.event;

import android.content.Intent;

public class TeamSelectEvent extends Event {

    private String team;

    /**
     * Builds the event from an Intent's extras.
     *
     * @param intent Intent containing the extras from {@link #toIntent()}.
     */
    public TeamSelectEvent(Intent intent) {
        // The key must match toIntent; a missing extra leaves team null.
        this.team = intent.getStringExtra("mTeam");
    }

    /**
     * Constructor for when setting your intent.
     *
     * @param team selected.
     */
    public TeamSelectEvent(String team) {
        this.team = team;
    }

    @Override
    public Intent toIntent() {
        // This action differs from TeamScoreEvent's only in its last segment, and receivers tell
        // the two apart by it.
        Intent intent = new Intent("pellemex.inc.pak.flag.face.events.ChooseTeamScoreEvent.EVENT_SELECT");
        intent.putExtra("mTeam", team);
        return intent;
    }

    /**
     * @return the team
     */
    public String getTeam() {
        return team;
    }
}
