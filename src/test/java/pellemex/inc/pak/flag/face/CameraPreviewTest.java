/*
 * Checks the preview's display turn for each screen rotation on both cameras. It also checks that
 * a detected face becomes a box on the camera screen, drawn with a red edge and reported through
 * getFaceRect.
 */
package pellemex.inc.pak.flag.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import pellemex.inc.pak.flag.face.camera.CameraFragment;
import pellemex.inc.pak.flag.face.views.CameraPreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preview, face box and photo turn. */
public class CameraPreviewTest extends AppTest {

    @Test
    public void displayOrientationFollowsRotationForBackAndFrontCamera() {
        int[][] got = new int[2][4];
        // Each camera id gets its own 300x500 preview, which is read under all four display
        // rotations.
        for (int id = 0; id < 2; id++) {
            CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication(), 300, 500, id);
            for (int rotation = 0; rotation < 4; rotation++) {
                shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
                got[id][rotation] = preview.getCameraDisplayOrientation();
            }
        }
        // With the back sensor at 90 and the front at 270, both rows expect the same values; for
        // example, both turn 90 at rotation 0 and 0 at rotation 1.
        assertArrayEquals(new int[]{90, 0, 270, 180}, got[0]);
        assertArrayEquals(new int[]{90, 0, 270, 180}, got[1]);
    }

    @Test
    public void theCameraScreenDrawsTheFaceBoxAndReportsIt() {
        CameraFragment camera = screen(startMain());
        openSurface(camera);
        CameraPreview preview = preview(camera);
        Camera.Face face = new Camera.Face();
        // Camera face rectangles run from -1000 to 1000 on each axis, so this 400-wide box sits at
        // the centre and spans a fifth of the preview.
        face.rect = new Rect(-200, -200, 200, 200);
        face.score = 90;
        Camera.Face weak = new Camera.Face();
        weak.rect = new Rect(500, 500, 900, 900);
        // A face with a lower score, which must not move the reported box away from the centre.
        weak.score = 40;
        preview.onFaceDetection(new Camera.Face[]{face, weak}, null);

        View frame = camera.getView().findViewById(R.id.camera_preview);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame renders the box, so the pixel at its edge can be read.
        frame.draw(new Canvas(shown));

        RectF box = camera.getFaceRect();
        int w = preview.getWidth(), h = preview.getHeight();
        assertEquals(w / 2f, box.centerX(), 1);
        assertEquals(h / 2f, box.centerY(), 1);
        assertEquals(w / 5f, Math.abs(box.width()), 1);
        // The width is compared as an absolute value because left and right may come swapped; the
        // smaller x is the box's left edge, where the red stroke is read.
        int edge = shown.getPixel((int) Math.min(box.left, box.right), (int) box.centerY());
        assertTrue(Color.alpha(edge) > 0 && (edge & 0xFFFFFF) == 0xFF0000);

        // the back camera, which detects no faces itself, is not mirrored: the sensor's top left
        // quarter turns by 90 degrees to the top
        click(camera, R.id.button_switch_camera);
        face.rect = new Rect(-1000, -1000, 0, 0);
        preview.onFaceDetection(new Camera.Face[]{face}, null);
        frame.draw(new Canvas(shown));
        assertEquals(h / 4f, camera.getFaceRect().centerY(), 1);
    }
}
