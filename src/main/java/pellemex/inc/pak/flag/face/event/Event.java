package pellemex.inc.pak.flag.face.event;

import android.content.Intent;

/**
 * Each subclass has its own Intent action and extras keys, which its Intent constructor reads
 * back.
 */
public abstract class Event {

    /**
     * Subclasses need to implement this method
     *
     * @return an Intent carrying this event's data.
     */
    public abstract Intent toIntent();
}
