/*
 * Exercises the painting screen end to end. A picture is taken with a faked list of found faces.
 * Then the painted result, the shown bitmap and the tool panels are checked as the user switches
 * paints, tunes tone, moves the face frame, erases, goes back and shares. Helpers convert photo
 * coordinates to screen coordinates, so every touch is written in photo pixels and checked against
 * getResultBitmap, which has the photo's size. Team, faces and camera photo are set before the
 * picture is taken, because painting reads them at that moment. Colours are compared channel by
 * channel with a tolerance of 2.
 */
package pellemex.inc.pak.flag.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pellemex.inc.pak.flag.face.activities.MainActivity;
import pellemex.inc.pak.flag.face.camera.CameraFragment;
import pellemex.inc.pak.flag.face.camera.PaintingFaceFragment;
import pellemex.inc.pak.flag.face.camera.ShareFragment;
import pellemex.inc.pak.flag.face.camera.TeamPickerFragment;
import pellemex.inc.pak.flag.face.data.mask.FlagPart;
import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;
import pellemex.inc.pak.flag.face.render.BackgroundTask;
import pellemex.inc.pak.flag.face.render.FaceFlagOverlay;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The painting screen, reached by taking a picture: the 300 x 375 photo (grey) is shown 320 px wide,
 * 35 px down the 470 px high screen. FACE gives FaceFlagOverlay the box (89,90)-(221,282): the oval's
 * top half gets the flag's top part, its bottom half (from y 186) the bottom part, the eyes sit at
 * (117,170) and (182,170).
 */
public class PaintingTest extends AppTest {

    /**
     * A found face as the faked detector reports it. The weak face below differs only in its first
     * value, 0.39, and the app treats that one as no face.
     */
    static final float[] FACE = {0.9f, 150, 170, 60};
    /**
     * Color.GRAY is 136 per channel, so white at 80 % in normal mode gives 136 + 0.8 × 119 ≈ 231,
     * which is POL_WHITE.
     */
    static final int GREY = Color.GRAY;
    /** team_pol classic: white at 80 % (normal), red at 90 % (multiply) over the grey photo. */
    static final int POL_WHITE = Color.rgb(231, 231, 231);
    static final int POL_RED = Color.rgb(113, 28, 29);

    /**
     * The team and the faces are set before the picture, because the painting is made when the
     * picture is taken. The returned screen is whatever MainActivity shows afterwards.
     */
    private static PaintingFaceFragment paint(String team, float[]... found) {
        TeamPrefs.setTeam(team);
        faces = found;
        MainActivity main = startMain();
        takePicture(main);
        return screen(main);
    }

    /**
     * Reads in photo coordinates. It only works once a face has been painted, because the result
     * bitmap is null before that.
     */
    private static int pixel(PaintingFaceFragment painting, int x, int y) {
        return painting.getResultBitmap().getPixel(x, y);
    }

    private static <T extends View> T view(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    /** Photo x / y to screen coordinates. */
    private static float sx(float x) {
        // The 300 px photo is shown 320 px wide, so sx(150) is 160.
        return x * 320 / 300;
    }

    private static float sy(float y) {
        // The same scale plus the 35 px top offset: sy(280) = 298.67 + 35 ≈ 333.67.
        return y * 320 / 300 + 35;
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event. It is recycled after dispatch because obtain takes events from a
        // pool. idle() follows so any repaint the touch starts is finished before the checks.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** A touch of the fingers with the given ids, the first at photo (150, 280), the others beside it. */
    private static void fingers(View view, int action, int... ids) {
        // Pointer ids, not indices, are what let the frame tell the fingers apart when one of them
        // lifts. Each extra finger sits 40 screen px to the right of the one before.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = sx(150) + 40 * i;
            coords[i].y = sy(280);
        }
        // The pointer count is ids.length and the x and y precision are 1. The meta, button,
        // device, edge, source and flag fields are all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** The size of the state the app hands the system on going to the background. */
    private static int savedStateSize(ActivityController<MainActivity> controller) {
        // Writing the bundle to a Parcel measures the bytes the system would receive, which is the
        // amount the 1 MB bound applies to.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        return parcel.dataSize();
    }

    /** A drag on the size tool's frame, in photo coordinates. */
    private static void drag(PaintingFaceFragment painting, float x0, float y0, float x1, float y1) {
        // The draggable frame is the first child of the size container. Down, move and up all go
        // to it, so they form one drag.
        View frame = ((ViewGroup) view(painting, R.id.paint_tune_size_container)).getChildAt(0);
        touch(frame, MotionEvent.ACTION_DOWN, sx(x0), sy(y0));
        touch(frame, MotionEvent.ACTION_MOVE, sx(x1), sy(y1));
        touch(frame, MotionEvent.ACTION_UP, sx(x1), sy(y1));
    }

    private static void assertColour(int expected, int actual) {
        // Alpha is not compared, and each colour channel may differ by 2, which absorbs rounding
        // in the blend arithmetic.
        String message = Integer.toHexString(expected) + " expected, was " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    /**
     * The state after detection fails: the given toast, the default frame open for placing by
     * hand, no face, and no painted result yet.
     */
    private static void assertHandPlacement(PaintingFaceFragment painting, int toast) {
        assertEquals(painting.getString(toast), lastToast());
        assertTrue(shown(view(painting, R.id.paint_tune_size_container)));
        assertFalse(painting.hasFace());
        assertNull(painting.getResultBitmap());
    }

    @Test
    public void oneFaceIsPaintedAtOnceInTheOvalWithTheEyesLeftClear() {
        PaintingFaceFragment painting = paint("team_pol", FACE);

        assertNull(lastToast());
        assertFalse(shown(view(painting, R.id.paint_tune_size_container)));
        // The points are chosen against FACE's box (89,90)-(221,282). (155,130) lies in the top
        // half and (155,240) below y 186. (92,93) is inside the box but outside the oval's curve,
        // and (20,20) is outside the box.
        assertColour(POL_WHITE, pixel(painting, 155, 130));
        assertColour(POL_RED, pixel(painting, 155, 240));
        assertColour(GREY, pixel(painting, 117, 170));
        assertColour(GREY, pixel(painting, 182, 170));
        assertColour(GREY, pixel(painting, 92, 93));
        assertColour(GREY, pixel(painting, 20, 20));
        // The shown bitmap is the result scaled to 320 px wide, so both of its coordinates use sx
        // and there is no 35 px offset.
        ImageView face = view(painting, R.id.face);
        Bitmap shown = ((BitmapDrawable) face.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertColour(POL_RED, shown.getPixel((int) sx(155), (int) sx(240))); // the photo's scale, no offset

        // A new photo replaces the camera's, and the second paint call runs the whole flow again
        // with it.
        cameraJpeg = jpeg(photo(500, 301)); // a photo of odd width, 301 x 376, is searched too
        assertTrue(paint("team_pol", FACE).hasFace());
    }

    @Test
    public void noWeakOrSeveralFacesOpenTheDefaultFrameToPlaceByHand() {
        // No face, two faces, and one face with a first value of 0.39 each fall back to the
        // hand-placed frame, each with its own toast.
        assertHandPlacement(paint("team_bra"), R.string.error_no_face_detected);
        assertHandPlacement(paint("team_bra", FACE, new float[]{0.9f, 60, 300, 40}),
                R.string.error_too_many_faces_detected);
        PaintingFaceFragment weak = paint("team_bra", new float[]{0.39f, 150, 170, 60});
        assertHandPlacement(weak, R.string.error_no_face_detected);

        // after cancel, tone opens the default frame again; accept paints there
        click(weak, R.id.button_tune_tool_cancel);
        assertFalse(shown(view(weak, R.id.paint_tune_size_container)));
        click(weak, R.id.button_tune_tone);
        assertTrue(shown(view(weak, R.id.paint_tune_size_container)));
        click(weak, R.id.button_tune_tool_accept);
        assertTrue(weak.isPainted());
        // Accept paints only inside the default frame: a point near the middle changes, while the
        // corner (20,20) stays grey.
        assertNotEquals(GREY, pixel(weak, 150, 250));
        assertColour(GREY, pixel(weak, 20, 20));

        // the hand-placed face keeps TUNE and Teams, and they open the tools and the picker
        assertTrue(view(weak, R.id.button_tune).isShown()); // its parents too
        assertTrue(view(weak, R.id.button_teams).isShown());
        click(weak, R.id.button_tune);
        assertTrue(shown(view(weak, R.id.tune_tools_container)));
        click(weak, R.id.button_back);
        MainActivity main = (MainActivity) weak.getActivity();
        click(weak, R.id.button_teams);
        // Teams replaces the painting screen with the team picker.
        assertTrue(screen(main) instanceof TeamPickerFragment);
    }

    /** Photo (100,150,200); flag white (normal, always 80 %) on top, red (208,28,31) below. */
    @Test
    public void eachFlagPartIsBlendedInItsOwnMode() {
        // A flat 100 x 100 photo with the face's corners on its corners: the top half gets the
        // first part and the bottom half the second. One pixel from each half therefore shows each
        // blend.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 150, 200));
        // Each row holds an effect code, then the expected red, green and blue of the bottom half
        // at full strength. For example, multiply on red gives 208 × 100 / 255 ≈ 81.6, taken as
        // 82.
        int[][] modes = {
                {2, 82, 16, 24},     // multiply: f * p / 255
                {3, 226, 162, 207},  // screen: 255 - (255 - f) * (255 - p) / 255
                {7, 100, 28, 31},    // darken: min(f, p)
                {8, 208, 150, 200}}; // lighten: max(f, p)
        for (int[] mode : modes) {
            final Bitmap[] out = new Bitmap[1];
            // A new overlay is built for each mode, and only the second part's effect changes
            // between runs. The first part always has effect 1, normal, and the second has value
            // 100.
            FaceFlagOverlay overlay = new FaceFlagOverlay(null, new FlagPart[]{
                    new FlagPart("team_pol.png", 0, "bialy_gora.png", 1),
                    new FlagPart("team_pol.png", 100, "czerwony_dol.png", mode[0])}, false, new RectF(0, 0, 100, 100));
            overlay.setContext(RuntimeEnvironment.getApplication());
            overlay.setSourceBitmap(photo);
            // The points are the four corners, then the two eyes, then rotation 0. The eyes at y
            // 40 lie away from x 50, so the sampled pixels are never kept clear.
            overlay.setFacePoints(new PointF(0, 0), new PointF(100, 0), new PointF(0, 100), new PointF(100, 100),
                    new PointF(25, 40), new PointF(75, 40), 0);
            // The result is read after idle() through onResult. The other callbacks are left
            // empty.
            overlay.setCallback(new BackgroundTask.TaskCallback<Bitmap>() {
                public void onStart() {
                }

                public void onError(Exception ex) {
                }

                public void onResult(Bitmap result) {
                    out[0] = result;
                }
            });
            overlay.start();
            idle();

            // 100 + 0.8 × (255 − 100) = 224, and likewise 234 for green and 244 for blue.
            assertColour(Color.rgb(224, 234, 244), out[0].getPixel(50, 25)); // normal: p + 0.8 (f - p)
            assertColour(Color.rgb(mode[1], mode[2], mode[3]), out[0].getPixel(50, 75));
        }
    }

    @Test
    public void paintButtonsChooseAnotherOfTheTeamsPaints() throws Exception {
        PaintingFaceFragment painting = paint("team_pol", FACE);
        ViewGroup buttons = view(painting, R.id.paint_types_container);
        // There is one button per file label of team_pol, classic and chicks, in that order. The
        // first is selected after painting.
        assertEquals(2, buttons.getChildCount());
        assertTrue(buttons.getChildAt(0).isSelected());

        buttons.getChildAt(1).performClick();
        idle();
        assertTrue(buttons.getChildAt(1).isSelected());
        assertFalse(buttons.getChildAt(0).isSelected());
        assertColour(Color.rgb(211, 30, 33), pixel(painting, 155, 240)); // chicks: red in hard light

        // the team's paint data loses "classic": its button finds no such paint
        PaintRepository.getMaskRepository().setCountryToMask(new JSONObject(
                "{'team_pol.png': [{'label_pliku': 'chicks', 'camo': 'pol_chicks', 'camo1': 'pol_chicks_1'}]}"));
        buttons.getChildAt(0).performClick();
        idle();
        assertEquals(painting.getString(R.string.error_no_paint_type_for_team), lastToast());
        assertColour(Color.rgb(211, 30, 33), pixel(painting, 155, 240));
    }

    @Test
    public void toneCyclesThePaintTypeAndRepaints() throws Exception {
        PaintingFaceFragment painting = paint("team_pol", FACE);
        click(painting, R.id.button_tune);
        // The first tone press switches to the second layer set. A second press returns to the
        // first, so white is POL_WHITE again.
        click(painting, R.id.button_tune_tone);
        assertNull(lastToast());
        assertColour(Color.rgb(219, 219, 219), pixel(painting, 155, 130)); // camo1: white 70 % in screen
        click(painting, R.id.button_tune_tone);
        assertColour(POL_WHITE, pixel(painting, 155, 130));

        // a picked photo as wide as the screen, 320 x 400, is shown as a copy, so repainting still has it
        MainActivity main = startMain();
        click(screen(main), R.id.button_gallery);
        // The started pick is answered with RESULT_OK and a file Uri, and main then moves to the
        // painting screen for that photo.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(CameraScreenTest.jpegFile(photo(320, 400)))));
        idle();
        painting = screen(main);
        click(painting, R.id.button_tune_tone);
        assertColour(Color.rgb(219, 219, 219), pixel(painting, 155, 130));

        // a paint whose layers are missing does not render: the error shows and no dialog stays open
        PaintRepository.getMaskRepository().setCountryToMask(new JSONObject(
                "{'team_pol.png': [{'label_pliku': 'classic', 'camo': 'none', 'camo1': 'none'}]}"));
        click(painting, R.id.button_tune_tone);
        assertEquals(painting.getString(R.string.generic_error_message), lastToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void sizeToolMovesScalesAndRotatesTheFrameAndEyes() {
        PaintingFaceFragment painting = paint("team_pol", FACE);
        click(painting, R.id.button_tune);
        click(painting, R.id.button_tune_size);
        drag(painting, 150, 255, 150, 285);
        click(painting, R.id.button_tune_tool_cancel);
        // A drag followed by cancel must leave the frame where it was: (155,200) is still below
        // the midline at 186, and (155,300) is outside the box.
        assertColour(POL_RED, pixel(painting, 155, 200));
        assertColour(GREY, pixel(painting, 155, 300));

        click(painting, R.id.button_tune_size);
        drag(painting, 150, 255, 150, 285); // the frame 30 down
        drag(painting, 225, 200, 255, 200); // its right edge 30 out
        drag(painting, 120, 165, 105, 180); // the left eye
        click(painting, R.id.button_tune_tool_accept);
        assertFalse(shown(view(painting, R.id.paint_tune_size_container)));
        // The expected box: top 90 + 30 = 120, bottom about 282 + 30, right 221 + 30, with a 1 px
        // tolerance. The new midline, about (120 + 311) / 2 ≈ 215, is why (155,200) turns white
        // and (155,300) turns red.
        RectF frame = painting.getFaceRect();
        assertEquals(88, frame.left, 1);
        assertEquals(120, frame.top, 1);
        assertEquals(250, frame.right, 1);
        assertEquals(311, frame.bottom, 1);
        assertEquals(101.5f, painting.getEyeL().x, 1);
        assertEquals(185, painting.getEyeL().y, 1);
        assertColour(POL_WHITE, pixel(painting, 155, 200));
        assertColour(POL_RED, pixel(painting, 155, 300));

        click(painting, R.id.button_tune_size);
        // Dragging the rotate handle turns the frame. Only a non-zero angle is required.
        drag(painting, 250, 311, 165, 345); // the rotate handle at the bottom right corner
        click(painting, R.id.button_tune_tool_accept);
        assertNotEquals(0, painting.getFaceRotation(), 1);

        // the first finger lifts before a second one: the drag still ends, and the next starts from it
        float top = painting.getFaceRect().top;
        click(painting, R.id.button_tune_size);
        View box = ((ViewGroup) view(painting, R.id.paint_tune_size_container)).getChildAt(0);
        // Finger 0 goes down at 260 and moves to 280. Finger 1 then goes down, finger 0 (pointer
        // index 0 in the pointer-up action) lifts first, and finger 1 ends the gesture.
        touch(box, MotionEvent.ACTION_DOWN, sx(150), sy(260));
        fingers(box, MotionEvent.ACTION_MOVE, 0);
        fingers(box, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1);
        fingers(box, MotionEvent.ACTION_POINTER_UP, 0, 1);
        fingers(box, MotionEvent.ACTION_UP, 1);
        // The next drag starts at 280, where the first finger stopped, so the top must have moved
        // by both drags together.
        drag(painting, 150, 280, 150, 290);
        click(painting, R.id.button_tune_tool_accept);
        // 30 screen px are 30 × 300 / 320 = 28.125 photo px.
        assertEquals(top + 30 * 300 / 320f, painting.getFaceRect().top, 2); // 20 + 10 px on the screen
    }

    @Test
    public void eraseBrushBringsThePhotoBackAcceptKeepsItAndCancelRestoresThePaint() {
        PaintingFaceFragment painting = paint("team_pol", FACE);
        click(painting, R.id.button_tune);
        click(painting, R.id.button_tune_erase);
        // Erasing touches go to the first child of the paint container, not to the size frame.
        View paintView = ((ViewGroup) view(painting, R.id.paint_face_container)).getChildAt(0);
        SeekBar brush = view(painting, R.id.tune_tool_seek_bar);

        assertEquals(brush.getMax() / 2, brush.getProgress()); // brush 20
        // Distances from the touch point bracket the brush size. At brush 20, a point 15 px away
        // is cleared and one 22 px away is not. At 30, 22 px is cleared and 30 px is not. At 10, a
        // point 15 px away keeps its white.
        touch(paintView, MotionEvent.ACTION_DOWN, sx(155), sy(240));
        assertColour(GREY, pixel(painting, 170, 240));
        assertColour(POL_RED, pixel(painting, 177, 240));
        brush.setProgress(brush.getMax()); // brush 30
        touch(paintView, MotionEvent.ACTION_MOVE, sx(155), sy(240));
        assertColour(GREY, pixel(painting, 177, 240));
        assertColour(POL_RED, pixel(painting, 155, 270));
        brush.setProgress(0); // brush 10
        touch(paintView, MotionEvent.ACTION_MOVE, sx(155), sy(130));
        assertColour(GREY, pixel(painting, 155, 130));
        assertColour(POL_WHITE, pixel(painting, 170, 130));

        // Cancel drops all the rubbing done since the eraser was opened.
        click(painting, R.id.button_tune_tool_cancel);
        assertColour(POL_RED, pixel(painting, 155, 240));

        // OK closes the eraser and keeps the rub; back leaves tune mode; next shares it
        click(painting, R.id.button_tune_erase);
        touch(paintView, MotionEvent.ACTION_DOWN, sx(155), sy(240));
        click(painting, R.id.button_tune_tool_accept);
        // After OK, the tool's own controls are hidden, while the tune bar, back, next and the
        // action bar stay visible.
        for (int id : new int[]{R.id.button_tune_tool_accept, R.id.button_tune_tool_cancel,
                R.id.tune_tool_seek_bar, R.id.text_view_tune_tool_message}) {
            assertFalse(shown(view(painting, id)));
        }
        for (int id : new int[]{R.id.tune_tools_container, R.id.button_back, R.id.button_next, R.id.actionbar}) {
            assertTrue(shown(view(painting, id)));
        }
        click(painting, R.id.button_back);
        assertTrue(view(painting, R.id.button_tune).isShown()); // its parents too
        assertTrue(view(painting, R.id.button_teams).isShown());
        // The rub survives leaving tune mode.
        assertColour(GREY, pixel(painting, 155, 240));
        MainActivity main = (MainActivity) painting.getActivity();
        click(painting, R.id.button_next);
        ShareFragment share = screen(main);
        Bitmap shared = ((BitmapDrawable) ((ImageView) view(share, R.id.share_image_view)).getDrawable()).getBitmap();
        // The share crops the 300 x 375 photo to its middle 300 x 300, dropping (375 − 300) / 2 =
        // 37.5 rows at the top, so photo y 240 becomes shared y 203.
        assertColour(GREY, shared.getPixel(155, 240 - 37));
    }

    /**
     * On the way to the background the photo stays out of the saved state (the system takes under
     * 1 MB); a new activity gets it back, and turning the phone sizes the skins for the new width.
     */
    @Test
    public void savedStateKeepsThePhotoOutAndANewActivityGetsItBack() {
        // An 800 x 600 photo is used, and the activity is built through a controller so it can be
        // recreated later with the same state.
        cameraJpeg = jpeg(photo(800, 600));
        faces = new float[][]{FACE};
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        takePicture(controller.get());
        // The size is measured right after the picture is taken. The painting screen in the
        // recreated activity must still have the photo, 600 px wide.
        assertTrue(savedStateSize(controller) < 1_000_000);
        controller.recreate();
        idle();
        PaintingFaceFragment painting = screen(controller.get());
        assertEquals(600, painting.getResultBitmap().getWidth());

        click(painting, R.id.button_next);
        assertTrue(savedStateSize(controller) < 1_000_000);
        // Landscape with a 470 dp width. The versus skin's stripe is 18 % of that width: 470 ×
        // 0.18 = 84.6, truncated to 84.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        controller.recreate();
        idle();
        ShareFragment share = screen(controller.get());
        Bitmap shared = ((BitmapDrawable) ((ImageView) view(share, R.id.share_image_view)).getDrawable()).getBitmap();
        assertEquals(600, shared.getWidth());
        View stripe = TeamPickerTest.versusSkin(share).getView().findViewById(R.id.backgroundStripe);
        assertEquals((int) (470 * 0.18f), stripe.getLayoutParams().height);
    }

    @Test
    public void backClosesTheToolThenTuneModeThenReturnsToTheCameraAndNextShares() {
        PaintingFaceFragment painting = paint("team_pol", FACE);
        MainActivity main = (MainActivity) painting.getActivity();
        click(painting, R.id.button_tune);
        click(painting, R.id.button_tune_size);

        // Each back press undoes one level: first the open tool, then tune mode, then the painting
        // screen itself.
        click(painting, R.id.button_back);
        assertFalse(shown(view(painting, R.id.paint_tune_size_container)));
        assertTrue(shown(view(painting, R.id.tune_tools_container)));
        click(painting, R.id.button_back);
        assertTrue(shown(view(painting, R.id.paint_types_container)));
        assertFalse(shown(view(painting, R.id.tune_tools_container)));
        click(painting, R.id.button_back);
        assertTrue(screen(main) instanceof CameraFragment);

        // A second picture reaches painting again, and next goes straight to sharing without any
        // tuning.
        takePicture(main);
        click(screen(main), R.id.button_next);
        ShareFragment share = screen(main);
        Bitmap shared = ((BitmapDrawable) ((ImageView) view(share, R.id.share_image_view)).getDrawable()).getBitmap();
        assertColour(POL_RED, shared.getPixel(155, 240 - 37)); // cropped to the middle 300 x 300
    }
}
