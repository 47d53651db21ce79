/*
 * Subclasses get a fresh device setup before each test and a released bus after it. They drive the
 * app through helpers that start MainActivity, find the current screen inside the flow, open the
 * camera surface, click, pick a team and idle the looper. cameraJpeg and faces are static so the
 * shadows, which Robolectric creates itself, can read what a test set; setUpDevices resets both.
 */
package pellemex.inc.pak.flag.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import pellemex.inc.pak.flag.face.activities.MainActivity;
import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.camera.CameraFragment;
import pellemex.inc.pak.flag.face.camera.PaintingFaceFragment;
import pellemex.inc.pak.flag.face.data.model.Team;
import pellemex.inc.pak.flag.face.views.CameraPreview;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with test-side stand-ins for the host's devices: a back and a front
 * camera whose picture is the JPEG a test made, and a face detector that reports the faces a test
 * asks for. Background tasks run when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.TestCamera.class, AppTest.TestFaceDetector.class})
public abstract class AppTest {

    /** What the camera hands over on takePicture. */
    static byte[] cameraJpeg;
    /** The faces found: each {confidence, mid x, mid y, eyes distance}. */
    static float[][] faces = {};

    // Applied to every Camera through the @Config on the class.
    @Implements(Camera.class)
    public static class TestCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // Only the JPEG callback runs, at once and on the calling thread, with the test's
            // bytes and no Camera object.
            jpeg.onPictureTaken(cameraJpeg, null);
        }

        /** Keeps the sensor's orientation, which Robolectric's shadow overwrites with the display's. */
        @Implementation
        protected void setDisplayOrientation(int degrees) {
        }

        /** Like a device's camera that detects no faces (Robolectric's maximum is 0), it refuses. */
        @Implementation
        protected void _startFaceDetection(int type) {
            if (getParameters().getMaxNumDetectedFaces() == 0) {
                throw new IllegalArgumentException("face detection not supported");
            }
        }
    }

    @Implements(FaceDetector.class)
    public static class TestFaceDetector {
        /** Like the device's detector, it finds nothing in a picture of odd width. */
        @Implementation
        protected int fft_detect(Bitmap bitmap) {
            // The returned count says how many rows of faces were found; fft_get_face then reads
            // row i for each index it is given.
            return bitmap.getWidth() % 2 == 0 ? faces.length : 0;
        }

        @Implementation
        protected void fft_get_face(FaceDetector.Face face, int i) {
            // Sets the private fields by reflection, since FaceDetector.Face has getters but no
            // setters.
            ReflectionHelpers.setField(face, "mConfidence", faces[i][0]);
            ReflectionHelpers.setField(face, "mMidPointX", faces[i][1]);
            ReflectionHelpers.setField(face, "mMidPointY", faces[i][2]);
            ReflectionHelpers.setField(face, "mEyesDist", faces[i][3]);
        }
    }

    @Before
    public void setUpDevices() {
        // Runs AsyncTask background work on the calling thread, so a task's result only waits for
        // the main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowCamera.clearCameraInfo();
        // Camera 0 is the back sensor turned 90 degrees and camera 1 the front turned 270; the
        // turn and mirror checks in the camera tests expect these.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // The default shot is a 500x300 landscape grey JPEG; a test that needs another sets
        // cameraJpeg before taking the picture.
        cameraJpeg = jpeg(photo(500, 300));
        // Cleared because faces is static and one test's faces would otherwise carry into the
        // next.
        faces = new float[][]{};
    }

    /** The app's bus and the broadcast manager under it are process-wide; each test starts anew. */
    @After
    public void releaseBus() {
        EventBus.release();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** A plain grey photo. */
    static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps colours close to the original, which the colour checks in tests depend
        // on.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Lets springs, delays, broadcasts and finished background tasks run. */
    static void idle() {
        // Advances the main looper's clock by five seconds, so anything posted with a shorter
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    static MainActivity startMain() {
        // setup takes the activity through create, start and resume; idle then lets the flow show
        // its first screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The screen that the flow shows in MainActivity. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(MainActivity main) {
        Fragment flow = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The flow fragment in main_container holds the screen in its own child manager. The
        // unchecked cast fails at the caller's assignment when the screen is of another type.
        return (T) flow.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        // Idled after the click so that whatever it posts or broadcasts has run before the test
        // looks.
        idle();
    }

    static CameraPreview preview(CameraFragment camera) {
        // The preview view is the first child of the camera_preview frame.
        return (CameraPreview) ((ViewGroup) camera.getView().findViewById(R.id.camera_preview)).getChildAt(0);
    }

    /** The host creates the preview's surface, which opens the camera. */
    static void openSurface(CameraFragment camera) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview(camera)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Calls surfaceCreated directly on every registered callback; no real surface exists.
            callback.surfaceCreated(holder);
        }
    }

    /** From the camera screen: takes the picture, which opens the painting screen. */
    static void takePicture(MainActivity main) {
        CameraFragment camera = screen(main);
        openSurface(camera);
        click(camera, R.id.button_take_picture);
    }

    /** Takes a picture with one face in it and waits for the painting. */
    static PaintingFaceFragment paintedFace(MainActivity main) {
        // One confident face: confidence 0.9, mid point at 150,180, eyes 60 apart.
        faces = new float[][]{{0.9f, 150, 180, 60}};
        takePicture(main);
        return screen(main);
    }

    static GridView grid(MainActivity main) {
        return screen(main).getView().findViewById(R.id.team_flags_grid);
    }

    /** Taps the team's cell in the picker's grid. */
    static void pick(MainActivity main, String asset) {
        GridView grid = grid(main);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Team) grid.getItemAtPosition(i)).getAsset().equals(asset)) {
                // Clicks every cell whose team asset matches, passing the position and id but no
                // view; an asset that is not in the grid clicks nothing.
                grid.performItemClick(null, i, i);
            }
        }
        idle();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean shown(View view) {
        // INVISIBLE and GONE both count as not shown.
        return view.getVisibility() == View.VISIBLE;
    }
}
