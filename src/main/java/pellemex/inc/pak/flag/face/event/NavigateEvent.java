package pellemex.inc.pak.flag.face.event;

import android.content.Intent;

/**
 * A navigation request sent by a view.
 */
public class NavigateEvent extends Event {

    private String action;
    private String from;

    /**
     * Builds the event from an Intent's extras.
     *
     * @param intent Intent containing the extras from {@link #toIntent()}.
     */
    public NavigateEvent(Intent intent) {
        // The keys must match those written in toIntent; a missing extra leaves the field null.
        this.action = intent.getStringExtra("mAction");
        this.from = intent.getStringExtra("mFrom");
    }

    /**
     * Constructor for when setting your intent.
     *
     * @param action for interpreting the event.
     * @param from   name of the class that sent the event.
     */
    public NavigateEvent(String action, String from) {
        this.action = action;
        this.from = from;
    }

    @Override
    public Intent toIntent() {
        // Receivers filter on this action string, so it must stay in step with whatever registers
        // for navigation.
        Intent intent = new Intent("NavigationEvent.EVENT_NAVIGATE");
        intent.putExtra("mAction", action);
        intent.putExtra("mFrom", from);
        return intent;
    }

    /**
     * Checks whether the event was sent by the given class.
     *
     * @param c Class to compare with the sender.
     * @return True if sent by that class, otherwise false.
     */
    public boolean isFrom(Class c) {
        // A null sender matches no class. The match is on the fully qualified name, which is what
        // BaseFragment.navigate records.
        return (from == null) ? false : c.getName().equals(from);
    }

    /**
     * @return the action that occurred
     */
    public String getAction() {
        return action;
    }

    /**
     * @return the source Activity or Fragment
     */
    public String getFrom() {
        return from;
    }
}
