/*
 * Drives MainActivity through the camera screen: starting it, taking front and back pictures,
 * switching cameras, loading from the gallery, a failed load, BitmapLoadTask on its own, and round
 * trips through the team picker. Shots are checked through the file named by
 * TeamPrefs.getLastFile, the images the views show, and which quarter of a picture is red. A turn,
 * a mirror or a 4:5 crop therefore shows up as a moved red quarter.
 */
package pellemex.inc.pak.flag.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import pellemex.inc.pak.flag.face.activities.MainActivity;
import pellemex.inc.pak.flag.face.camera.CameraFragment;
import pellemex.inc.pak.flag.face.camera.PaintingFaceFragment;
import pellemex.inc.pak.flag.face.camera.TeamPickerFragment;
import pellemex.inc.pak.flag.face.render.BitmapLoadTask;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraScreenTest extends AppTest {

    /** The chosen camera is kept in a static field; each test starts with the default one again. */
    @After
    public void forgetCamera() {
        ReflectionHelpers.setStaticField(CameraFragment.class, "cameraId", -1);
    }

    /** A 500x300 grey photo with a red top-left quarter, to see turns and mirroring. */
    static Bitmap cornerPhoto() {
        Bitmap bitmap = photo(500, 300);
        for (int x = 0; x < 250; x++) {
            for (int y = 0; y < 150; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    static boolean red(int pixel) {
        // Loose thresholds, because JPEG shifts colours a little.
        return Color.red(pixel) > 200 && Color.green(pixel) < 80;
    }

    /** The red quarter of a picture: 0 top left, 1 top right, 2 bottom left, 3 bottom right; -1 none, 4 several. */
    static int redQuarter(Bitmap bitmap) {
        int found = -1;
        for (int q = 0; q < 4; q++) {
            // Samples the centre of each quarter, with q%2 choosing the column and q/2 the row; q
            // = 3 reads (3w/4, 3h/4), which is (375, 225) on a 500x300 picture.
            if (red(bitmap.getPixel((q % 2 * 2 + 1) * bitmap.getWidth() / 4, (q / 2 * 2 + 1) * bitmap.getHeight() / 4))) {
                found = found == -1 ? q : 4;
            }
        }
        return found;
    }

    static boolean near(int expected, int actual) {
        // Allows a difference under 10 per channel for JPEG and scaling.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 10 && Math.abs(Color.green(expected) - Color.green(actual)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 10;
    }

    /** The image a view shows; a CircleButton shows it in its round image child. */
    static ImageView imageView(View view) {
        // Child 1 of a CircleButton is its image; any other view group passed here must keep its
        // image there too.
        return view instanceof ImageView ? (ImageView) view : (ImageView) ((ViewGroup) view).getChildAt(1);
    }

    static Bitmap image(View view) {
        return ((BitmapDrawable) imageView(view).getDrawable()).getBitmap();
    }

    static boolean showsTeam(View view, int flag) {
        // Compares the pixels with the flag drawable decoded fresh.
        return image(view).sameAs(BitmapFactory.decodeResource(view.getResources(), flag));
    }

    static Bitmap savedPicture() {
        return BitmapFactory.decodeFile(TeamPrefs.getLastFile().getPath());
    }

    static File jpegFile(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg(bitmap));
        out.close();
        return file;
    }

    @Test
    public void mainShowsTheCameraForTheCurrentTeamAndBackOpensTheLauncher() {
        // Set before starting, so the camera screen shows this team's flag on its team button.
        TeamPrefs.setTeam("team_pol");
        MainActivity main = startMain();

        CameraFragment camera = screen(main);
        assertTrue(showsTeam(camera.getView().findViewById(R.id.button_your_team), R.drawable.team_pol));

        main.onBackPressed();
        Intent launcher = shadowOf(main).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // Back both starts the launcher and finishes MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void takingAPictureSavesItAndOpensThePaintingScreen() {
        MainActivity main = startMain();
        View gallery = screen(main).getView().findViewById(R.id.button_gallery);
        assertFalse(shown(imageView(gallery)));
        click(screen(main), R.id.button_take_picture); // no camera before its surface: nothing is taken

        takePicture(main);

        File saved = TeamPrefs.getLastFile();
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        // The front camera's 500x300 shot is turned to an upright 300x500 and cropped to 4:5,
        // which gives 300x375.
        assertEquals(300, file.getWidth());
        assertEquals(375, file.getHeight());
        assertEquals(Collections.singleton(saved.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
        assertTrue(shown(imageView(gallery)));
        // The centre (24,24) of the 48x48 gallery thumbnail matches the saved picture's centre
        // (150,187).
        assertTrue(near(file.getPixel(150, 187), image(gallery).getPixel(24, 24)));
        PaintingFaceFragment painting = screen(main);
        Bitmap shown = image(painting.getView().findViewById(R.id.face));
        // The painting screen shows the picture scaled to 320x400, still in 4:5.
        assertEquals(320, shown.getWidth());
        assertEquals(400, shown.getHeight());
        assertTrue(near(Color.GRAY, shown.getPixel(160, 200)));

        // a picture narrower than the 48 x 48 button, 40 x 50, shows whole across and cut to 48 high
        for (int i = 0; i < 3; i++) {
            click(painting, R.id.button_back); // the size tool, tune mode, then the screen
        }
        gallery = screen(main).getView().findViewById(R.id.button_gallery);
        // 500x40 is turned to 40x500 and cropped to 4:5, which gives 40x50.
        cameraJpeg = jpeg(photo(500, 40));
        takePicture(main);
        assertEquals(40, image(gallery).getWidth());
        assertEquals(48, image(gallery).getHeight());
    }

    @Test
    public void frontCameraPictureIsTurnedMirroredAndCroppedTo4x5() {
        cameraJpeg = jpeg(cornerPhoto());
        takePicture(startMain());

        // sensor top left -> turned by 270 degrees to the bottom left -> mirrored to the bottom right;
        // of the 300x500 upright picture the middle 375 rows stay, so the red part starts at row 250 - 62
        Bitmap saved = savedPicture();
        assertEquals(375, saved.getHeight());
        assertEquals(3, redQuarter(saved));
        // Row 200 lies past the red start at row 188 and row 175 lies before it; x = 225 is in the
        // right half.
        assertTrue(red(saved.getPixel(225, 200)));
        assertFalse(red(saved.getPixel(225, 175)));
    }

    @Test
    public void switchTogglesFrontAndBackAndShowsOnlyWithBothCameras() {
        cameraJpeg = jpeg(cornerPhoto());
        MainActivity main = startMain();
        CameraFragment camera = screen(main);
        // With two cameras, the switch button is shown.
        assertTrue(shown(camera.getView().findViewById(R.id.button_switch_camera)));

        // The first switch leaves the front camera, so the screen starts on the front one.
        click(camera, R.id.button_switch_camera);
        assertFalse(preview(camera).isUsingFrontCamera());
        click(camera, R.id.button_switch_camera);
        assertTrue(preview(camera).isUsingFrontCamera());
        click(camera, R.id.button_switch_camera);
        // The third switch selects the back camera, and the picture is taken with camera 0.
        takePicture(main);

        // the back camera turns by 90 degrees and does not mirror
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The sensor's top left quarter, turned by 90 degrees, ends up top right.
        assertEquals(1, redQuarter(savedPicture()));

        // With only the back camera left, the switch button is hidden.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        camera = screen(startMain());
        assertFalse(shown(camera.getView().findViewById(R.id.button_switch_camera)));
    }

    @Test
    public void galleryPictureIsLoadedUprightCroppedAndPainted() throws Exception {
        MainActivity main = startMain();
        click(screen(main), R.id.button_gallery);

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri uri = Uri.fromFile(jpegFile(cornerPhoto()));
        RoboCursor orientation = new RoboCursor();
        orientation.setColumnNames(Collections.singletonList(MediaStore.Images.Media.ORIENTATION));
        orientation.setResults(new Object[][]{{90}});
        // The resolver answers an orientation query for this uri with 90, so the loaded picture is
        // turned by 90 degrees.
        shadowOf(main.getContentResolver()).setCursor(uri, orientation);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();

        PaintingFaceFragment painting = screen(main);
        Bitmap shown = image(painting.getView().findViewById(R.id.face));
        // Shown 400 high, as a camera shot is; the red top left has turned to the top right.
        assertEquals(400, shown.getHeight());
        assertEquals(1, redQuarter(shown));
    }

    @Test
    public void failedGalleryLoadShowsTheGenericError() {
        MainActivity main = startMain();
        click(screen(main), R.id.button_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/nowhere/missing.jpg"))));
        idle();

        assertEquals(main.getString(R.string.generic_error_message), lastToast());
        // The flow stays on the camera screen after the error.
        assertTrue(screen(main) instanceof CameraFragment);
    }

    @Test
    public void loadTaskTurnsAFileByItsExifOrientationAndCropsItTo4x5() throws Exception {
        // EXIF orientation, width, height, red quarter of the upright picture
        int[][] cases = {{1, 240, 300, 0}, {6, 300, 375, 1}, {3, 240, 300, 3}, {8, 300, 375, 2}};
        for (int[] c : cases) {
            File file = jpegFile(cornerPhoto());
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
            exif.saveAttributes();

            BitmapLoadTask task = new BitmapLoadTask(RuntimeEnvironment.getApplication(), null, file, 1000, 1000);
            task.start();
            // The file is given and the uri is null; get returns the loaded picture.
            Bitmap loaded = (Bitmap) task.get();

            assertEquals("orientation " + c[0], c[1], loaded.getWidth());
            assertEquals("orientation " + c[0], c[2], loaded.getHeight());
            assertEquals("orientation " + c[0], c[3], redQuarter(loaded));
        }
    }

    @Test
    public void teamButtonsPickATeamAndReturnToTheAskingScreen() {
        MainActivity main = startMain();
        click(screen(main), R.id.button_your_team);
        assertTrue(screen(main) instanceof TeamPickerFragment);

        // A pick from the camera screen saves the team and goes back to the camera.
        pick(main, "team_eng");

        assertEquals("team_eng", TeamPrefs.getTeam());
        CameraFragment camera = screen(main);
        assertTrue(showsTeam(camera.getView().findViewById(R.id.button_your_team), R.drawable.team_eng));

        PaintingFaceFragment painting = paintedFace(main);
        Bitmap englandPaint = painting.getResultBitmap();
        RectF face = painting.getFace().getFaceRect();
        click(painting, R.id.button_teams);
        // Cleared before the pick, so a fresh detection on return would find no face; getting the
        // same face rect back shows the kept face data was reused.
        faces = new float[][]{};
        pick(main, "team_ger");

        assertEquals("team_ger", TeamPrefs.getTeam());
        painting = screen(main);
        View paintButton = ((ViewGroup) painting.getView().findViewById(R.id.paint_types_container)).getChildAt(0);
        assertTrue(showsTeam(paintButton, R.drawable.team_ger));
        assertEquals(face, painting.getFace().getFaceRect());
        Bitmap germanyPaint = painting.getResultBitmap();
        // At 150,190 the paint differs between the teams, while at 5,5 the picture outside the
        // face stays the same.
        assertNotEquals(englandPaint.getPixel(150, 190), germanyPaint.getPixel(150, 190));
        assertEquals(englandPaint.getPixel(5, 5), germanyPaint.getPixel(5, 5));
    }
}
