/*
 * Static wrapper around one LocalBroadcastManager. init binds it once from a context, and after
 * that register, unregister and post pass straight through to it. release resets the state so init
 * can bind again. Before init, or after release, register and unregister do nothing and post
 * returns false.
 */
package pellemex.inc.pak.flag.face.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import pellemex.inc.pak.flag.face.event.Event;

final public class EventBus {

    private static LocalBroadcastManager manager = null;
    private static WeakReference<Context> contextRef = null;
    private static boolean registered = false;

    public static final void release() {
        registered = false;
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        if (manager != null) {
            manager = null;
        }
    }

    public static final void unregister(final BroadcastReceiver receiver) {
        if(registered)
            manager.unregisterReceiver(receiver);
    }

    public static final void register(final BroadcastReceiver receiver, final IntentFilter filter) {
        if(registered)
            manager.registerReceiver(receiver, filter);
    }
    
    public static final void init(final Context ctx) {
        // Only the first non-null context binds; later calls are ignored until release clears the
        // flag.
        if (registered||ctx==null)
            return;
        registered = true;
        contextRef = new WeakReference<Context>(ctx);
        manager = LocalBroadcastManager.getInstance(getContext());
    }

    public static final boolean post(final Event e) {
        // sendBroadcast reports whether any registered receiver matched the event's intent.
        return registered ? manager.sendBroadcast(e.toIntent()) : false;
    }

    private static final Context getContext(){
        return (contextRef!=null) ? contextRef.get() : null;
    }
}
