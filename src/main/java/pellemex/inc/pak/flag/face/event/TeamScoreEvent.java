package pellemex.inc.pak.flag.face.event;

import android.content.Intent;

public class TeamScoreEvent extends Event {

    private String team;
    private int score;

    /**
     * Builds the event from an Intent's extras.
     *
     * @param intent Intent containing the extras from {@link #toIntent()}.
     */
    public TeamScoreEvent(Intent intent) {
        this.team = intent.getStringExtra("mTeam");
        // A missing score reads as 0, so it cannot be told apart from a real zero score.
        this.score = intent.getIntExtra("mScore", 0);
    }

    /**
     * Constructor for when setting your intent.
     *
     * @param team  scored on.
     * @param score awarded.
     */
    public TeamScoreEvent(String team, int score) {
        this.team = team;
        this.score = score;
    }

    @Override
    public Intent toIntent() {
        // This action shares its prefix with TeamSelectEvent's; only the EVENT_SET suffix
        // separates them.
        Intent intent = new Intent("pellemex.inc.pak.flag.face.events.ChooseTeamScoreEvent.EVENT_SET");
        intent.putExtra("mTeam", team);
        intent.putExtra("mScore", score);
        return intent;
    }

    /**
     * @return the team
     */
    public String getTeam() {
        return team;
    }

    /**
     * @return the score
     */
    public int getScore() {
        return score;
    }
}
