/*
 * Finds the launcher activity through the package manager from the manifest's MAIN/LAUNCHER entry
 * and builds it with that intent. It then draws the activity's window into a bitmap saved as PNG,
 * and checks the home buttons, the hidden ad container, the catalog size and the starting team.
 */
package pellemex.inc.pak.flag.face;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, after Application.onCreate,
 * and saves what its window shows as target/launcher.png.
 */
public class StartAppTest extends AppTest {

    @Test
    public void startsTheLauncherAndSavesItsScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity and throws if none is declared.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup() runs the activity through create, start and resume and makes it visible, so the
        // decor view has a size to draw.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream cannot open. PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream out = new FileOutputStream("target/launcher.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mycreation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adViews).getVisibility());
        assertEquals(4, PaintRepository.getCatalog().getAllItems().size());
        assertEquals("team_bra", TeamPrefs.getTeam());
    }
}
