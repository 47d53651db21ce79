package pellemex.inc.pak.flag.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;

import java.io.File;

import pellemex.inc.pak.flag.face.activities.MainActivity;
import pellemex.inc.pak.flag.face.camera.CameraFragment;
import pellemex.inc.pak.flag.face.camera.PaintingFaceFragment;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CameraScreenTest extends AppTest {

    @Test
    public void takingAPictureSavesItAndOpensThePaintingScreen() {
        MainActivity main = startMain();
        assertTrue(screen(main) instanceof CameraFragment);

        takePicture(main);

        PaintingFaceFragment painting = screen(main);
        File saved = TeamPrefs.getLastFile();
        assertNotNull(saved);
        Bitmap file = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(300, file.getWidth());
        assertEquals(375, file.getHeight());
        System.out.println(painting + " " + lastToast());
    }
}
