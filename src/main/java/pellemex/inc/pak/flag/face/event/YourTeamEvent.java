package pellemex.inc.pak.flag.face.event;

import android.content.Intent;

/**
 * What the user's favorite or supporting Team is.
 */
public class YourTeamEvent extends Event {

    private String yourTeam;
    private String caller;

    /**
     * Builds the event from an Intent's extras.
     *
     * @param intent Intent containing the extras from {@link #toIntent()}.
     */
    public YourTeamEvent(Intent intent) {
        // The keys must match those written in toIntent; missing extras leave both fields null.
        this.yourTeam = intent.getStringExtra("mYourTeam");
        this.caller = intent.getStringExtra("mCaller");
    }

    /**
     * Constructor for when setting your intent.
     *
     * @param yourTeam selected.
     * @param caller   who called the event.
     */
    public YourTeamEvent(String yourTeam, String caller) {
        this.yourTeam = yourTeam;
        this.caller = caller;
    }

    @Override
    public Intent toIntent() {
        // Receivers filter on this action string, so changing it also means changing every place
        // that listens for it.
        Intent intent = new Intent("YourTeamEvent.EVENT_SELECT");
        intent.putExtra("mYourTeam", yourTeam);
        intent.putExtra("mCaller", caller);
        return intent;
    }

    /**
     * @return the team
     */
    public String getYourTeam() {
        return yourTeam;
    }

    /**
     * @return who called the event
     */
    public String getCaller() {
        return caller;
    }
}
