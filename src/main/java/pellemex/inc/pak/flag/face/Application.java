/*
 * Sets up app-wide helpers when the process starts: the paint repository with the device language,
 * team preferences, storage helpers and the event bus. Each gets the application context rather
 * than an activity.
 */
package pellemex.inc.pak.flag.face;

import android.content.Context;

import java.util.Locale;

import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;
import pellemex.inc.pak.flag.face.util.StorageUtils;

public class Application extends android.app.Application {

    public Application() {
    }

    // no-op
    public void logEvent(String cat, String label, String act) {
    }

    // no-op
    public synchronized void reportEvent(String category, String action, String label) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // Only the language part of the default locale is passed, e.g. "en" for a device set to
        // English (US).
        PaintRepository.init(context, Locale.getDefault().getLanguage());
        TeamPrefs.init(context);
        StorageUtils.setContext(context);
        EventBus.init(context);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.release();
    }
}
