/*
 * Finishes in onCreate, straight after the framework's own setup call, so the activity never sets
 * any content of its own.
 */
package pellemex.inc.pak.flag.face.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * Exit screen that LauncherActivity opens on back in a new, cleared task. It shows no ad here, so
 * it closes the app at once.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
