/*
 * Shows one child screen at a time in R.id.fragment_container and swaps it when a navigation or
 * team-selection broadcast reaches the receiver, which is registered from onAttach to onDetach.
 * onNavigate moves from camera to painting to share, and opens the gallery or the team picker.
 * onTeamSelected returns from the picker to the screen that asked, using the caller class name the
 * picker was given. The fields carry a screen's state across these swaps: openTeamPicker copies it
 * out of the leaving screen and showPainting or the share factory hands it back. A gallery pick
 * passes through onActivityResult and a BitmapLoadTask into the same paintPhoto path a camera shot
 * takes.
 */
package pellemex.inc.pak.flag.face.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.data.face.FaceVO;
import pellemex.inc.pak.flag.face.event.NavigateEvent;
import pellemex.inc.pak.flag.face.event.YourTeamEvent;
import pellemex.inc.pak.flag.face.render.BackgroundTask;
import pellemex.inc.pak.flag.face.render.BitmapLoadTask;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;
import pellemex.inc.pak.flag.face.util.ToastUtils;

/**
 * The screen flow that MainActivity hosts: camera, painting, team picker and share screens are
 * shown one at a time, swapped on navigation and team events, and what a screen leaves behind
 * (photo, face data, opponent, page) is kept here to hand back to it.
 */
public class PaintFaceFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches to tell the gallery pick apart from other
     * results.
     */
    private static final int REQUEST_GALLERY = 1;

    /**
     * Your team: read from TeamPrefs when the view is made, and changed only by a team pick that
     * did not come from the share screen.
     */
    private String team;
    /**
     * Opponent for the share screen; it is set back to null each time a new painting result opens
     * that screen.
     */
    private String opponent;
    private Bitmap photo;
    private Bitmap sharePicture;
    /**
     * Page the share screen was on when the picker opened, so reopening share lands there again; a
     * new result starts at 0.
     */
    private int sharePage;
    /**
     * This and the next five fields hold the painting screen's state. paintPhoto clears them for a
     * new photo, and openTeamPicker saves them when the painting screen is left.
     */
    private RectF faceRect;
    private FaceVO face;
    private PointF eyeL;
    private PointF eyeR;
    private boolean painted;
    private float faceRotation;
    /**
     * Last gallery load, kept so onDetach can reset it.
     */
    private BitmapLoadTask loadTask;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions in the onAttach filter arrive, so anything that is not a team
            // selection is read as navigation.
            if (intent.getAction().equals("YourTeamEvent.EVENT_SELECT")) {
                onTeamSelected(new YourTeamEvent(intent));
            } else {
                onNavigate(new NavigateEvent(intent).getAction());
            }
        }
    };

    public static PaintFaceFragment newInstance() {
        return new PaintFaceFragment();
    }

    /**
     * The largest power of two that still leaves the picture at least width x height.
     */
    private static BitmapFactory.Options sampled(BitmapFactory.Options bounds, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles while halving once more still meets both targets. A 4000x3000 picture for
        // 1000x750 goes 1, 2, 4 and stops before 8, since 4000/8 = 500 < 1000, so it decodes at
        // 1000x750. When the bounds pass failed and both sizes are -1, the loop never runs and the
        // sample stays 1.
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return options;
    }

    private static BitmapFactory.Options bounds() {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills only outWidth and outHeight and returns no
        // pixels; sampled then reads them.
        bounds.inJustDecodeBounds = true;
        return bounds;
    }

    public static Bitmap decodeBytes(byte[] jpeg, int width, int height) {
        final BitmapFactory.Options bounds = bounds();
        // The first pass only measures; the second decodes the same bytes at the chosen sample
        // size.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, sampled(bounds, width, height));
    }

    public static Bitmap decodeFile(File file, int width, int height) {
        final BitmapFactory.Options bounds = bounds();
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        return BitmapFactory.decodeFile(file.getAbsolutePath(), sampled(bounds, width, height));
    }

    public static Bitmap decodeUri(ContentResolver resolver, Uri uri, int width, int height) {
        try {
            final BitmapFactory.Options bounds = bounds();
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            in = resolver.openInputStream(uri);
            final Bitmap bitmap = BitmapFactory.decodeStream(in, null, sampled(bounds, width, height));
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new, uniquely named JPEG file in the app's pictures folder, or null when none can be made.
     */
    public static File createImageFile(Context context) {
        try {
            final File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile puts a random part between prefix and suffix, so names stay unique
            // even within one millisecond. With a null folder it falls back to the default
            // temporary directory.
            return File.createTempFile("flagface_" + System.currentTimeMillis() + "_", ".jpg", dir);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Fragment current() {
        // Null before the first show.
        return getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void show(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void showPainting() {
        // Hands over the kept face data. After paintPhoto it is all null or default; after the
        // picker it is what the painting screen had.
        show(PaintingFaceFragment.newInstance(team, photo, faceRect, face, eyeL, eyeR, painted, faceRotation));
    }

    /**
     * A new photo forgets the face data of the last one, so the painting screen detects the face
     * itself.
     */
    private void paintPhoto(Bitmap bitmap, RectF rect) {
        photo = bitmap;
        faceRect = rect;
        face = null;
        eyeL = null;
        eyeR = null;
        painted = false;
        faceRotation = 0;
        showPainting();
    }

    private void onNavigate(String action) {
        final Fragment screen = current();
        // A picture only counts while the camera screen is showing; otherwise the action is
        // ignored.
        if (action.equals("ACTION_PAINTING_FACE") && screen instanceof CameraFragment) {
            final CameraFragment camera = (CameraFragment) screen;
            paintPhoto(camera.getPhoto(), camera.getFaceRect());
        } else if (action.equals("ACTION_GALLERY")) {
            final Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            // The result comes back through onActivityResult with REQUEST_GALLERY.
            startActivityForResult(pick, REQUEST_GALLERY);
        } else if (action.equals("ACTION_YOUR_TEAM")) {
            openTeamPicker(screen);
        } else if (action.equals("ACTION_PAINTING_FACE_DONE") && screen instanceof PaintingFaceFragment) {
            // A new result always opens the share screen on page 0 with no opponent.
            sharePicture = ((PaintingFaceFragment) screen).getResultBitmap();
            sharePage = 0;
            opponent = null;
            show(ShareFragment.newInstance(team, sharePicture, sharePage, opponent));
        } else if (action.equals("ACTION_MAIN_MENU")) {
            // Returns to a fresh camera screen for the current team; actions not matched above
            // change nothing.
            show(CameraFragment.newInstance(team));
        }
    }

    /**
     * Keeps what the asking screen needs back; the share screen asks for the opponent. The picker
     * gets your team, which the opponent slot refuses.
     */
    private void openTeamPicker(Fragment screen) {
        // The class name is how onTeamSelected later knows which screen to return to.
        String caller = screen.getClass().getName();
        int location = 0;
        // The painting state is copied now because replace removes the painting screen and its
        // state with it.
        if (screen instanceof PaintingFaceFragment) {
            final PaintingFaceFragment painting = (PaintingFaceFragment) screen;
            face = painting.getFace();
            faceRect = painting.getFaceRect();
            eyeL = painting.getEyeL();
            eyeR = painting.getEyeR();
            painted = painting.isPainted();
            faceRotation = painting.getFaceRotation();
        } else if (screen instanceof ShareFragment) {
            sharePage = ((ShareFragment) screen).getCurrentPage();
            // Location 1 marks a request from the share screen; every other screen sends 0.
            location = 1;
        }
        show(TeamPickerFragment.newInstance(location, caller, team));
    }

    private void onTeamSelected(YourTeamEvent event) {
        final String caller = event.getCaller();
        // A pick for the share screen sets only the opponent and reopens share with the kept
        // picture and page; team and TeamPrefs stay as they were.
        if (ShareFragment.class.getName().equals(caller)) {
            opponent = event.getYourTeam();
            show(ShareFragment.newInstance(team, sharePicture, sharePage, opponent));
            return;
        }
        team = event.getYourTeam();
        // Saved so the next onViewCreated reads the same team.
        TeamPrefs.setTeam(team);
        if (PaintingFaceFragment.class.getName().equals(caller)) {
            // The painting screen is rebuilt from the saved face state instead of detecting the
            // face again.
            showPainting();
        } else {
            // The camera and any other caller get a fresh camera screen.
            show(CameraFragment.newInstance(team));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without data.
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Loads the picked uri with the screen size as its target; the file argument is null
        // because the source is a uri.
        loadTask = new BitmapLoadTask(getActivity(), data.getData(), null, getScreenWidth(), getScreenHeight());
        loadTask.setCallback(new BackgroundTask.TaskCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception ex) {
                showLoadError();
            }

            @Override
            public void onResult(Object result) {
                // A null result is handled like an error: the toast shows and the current screen
                // stays.
                if (result == null) {
                    showLoadError();
                } else {
                    // A null rect means the painting screen gets no face box from here, unlike a
                    // camera shot.
                    paintPhoto((Bitmap) result, null);
                }
            }
        });
        loadTask.start();
    }

    private void showLoadError() {
        ToastUtils.showToast(getActivity(), getString(R.string.generic_error_message));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final IntentFilter filter = new IntentFilter("NavigationEvent.EVENT_NAVIGATE");
        filter.addAction("YourTeamEvent.EVENT_SELECT");
        // Registered here and unregistered in onDetach, so the flow receives events exactly while
        // it is attached.
        EventBus.register(receiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(receiver);
        if (loadTask != null) {
            loadTask.reset();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paint_face, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        team = TeamPrefs.getTeam();
        // Only an empty container gets the camera, so a child screen restored along with this
        // fragment is kept.
        if (current() == null) {
            show(CameraFragment.newInstance(team));
        }
    }
}
