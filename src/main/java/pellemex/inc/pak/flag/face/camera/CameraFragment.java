/*
 * Runs the camera screen. It builds a CameraPreview inside the layout's preview frame and an
 * overlay panel for the buttons and thumbnails, and it preloads an interstitial ad. A shutter tap
 * stops face detection and takes a picture. The picture callback decodes the image, rotates it
 * (and mirrors it for the front camera), crops it to 4:5 and writes a JPEG. It then records that
 * file as the last one, refreshes the gallery thumbnail, fades the overlay in and navigates to
 * painting. The clickable flag gates onClick while a capture or fade runs, and navigateAction
 * holds the destination that navigateToPending posts.
 */
package pellemex.inc.pak.flag.face.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;
import pellemex.inc.pak.flag.face.util.MediaUtil;
import pellemex.inc.pak.flag.face.util.ToastUtils;
import pellemex.inc.pak.flag.face.views.CameraOverlayPanel;
import pellemex.inc.pak.flag.face.views.CameraPreview;
import pellemex.inc.pak.flag.face.views.OverlayPanel;

public class CameraFragment extends BaseFragment {

    /**
     * Static, so it survives fragment recreation; -1 is passed to CameraPreview on the first start
     * and replaced by the id the preview reports.
     */
    private static int cameraId = -1;

    private String yourTeam;

    private View rootView;
    private CameraPreview cameraView;
    private CameraOverlayPanel faceOverlay;
    /**
     * photo is the full processed capture returned by getPhoto; thumbnail is the small image on
     * the gallery button, reused when the view is rebuilt within the same instance.
     */
    private Bitmap photo, thumbnail;

    private InterstitialAd interstitialAd;

    public static CameraFragment newInstance(String yourTeam) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putString("your_team", yourTeam);
        fragment.setArguments(args);
        return fragment;
    }

    public CameraFragment() {
        // Required empty public constructor
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public RectF getFaceRect() {
        // Precondition: the preview exists, that is, between onViewCreated and releaseResources;
        // otherwise cameraView is null.
        return cameraView.getFaceRect();
    }

    public void pausePreview() {
        if (cameraView != null) {
            cameraView.stopFaceDetection();
        }
    }

    private void startCamera(FrameLayout faceView) {
        cameraView = new CameraPreview(getActivity().getApplicationContext(), getScreenWidth(),
                getScreenHeight(), cameraId);
        // Stores the id the preview reports, so the static field names the opened camera for the
        // next instance.
        cameraId = cameraView.getCameraID();
        faceView.addView(cameraView);
    }

    private void showPictureError(){
        ToastUtils.showToast(getActivity().getApplicationContext(), getString(R.string.error_picture_taken));
    }

    private void releaseResources() {
        if (cameraView != null) {
            cameraView.stop();
            cameraView = null;
        }
        if (faceOverlay != null) {
            faceOverlay.release();
            faceOverlay = null;
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.admob_full));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    private int getTeamDrawableId(){
        // Resolves the team string as a drawable resource name in the app package; an unknown name
        // gives 0.
        return getResources().getIdentifier(yourTeam, "drawable", getActivity().getPackageName());
    }

    private void takePicture() {
        // Both branches stop detection and shoot. When faces are not being drawn, ensureSurface
        // must succeed first or nothing happens. Clicks are blocked only if takePicture reports
        // that the capture started.
        if (cameraView.isDrawingFaces()) {
            cameraView.stopFaceDetection();
            if (cameraView.takePicture(pictureCallback))
                clickable = false;
        } else if (cameraView.ensureSurface()) {
            cameraView.stopFaceDetection();
            if (cameraView.takePicture(pictureCallback))
                clickable = false;
        }
    }

    private void openGallery() {
        clickable = false;
        navigateAction = "ACTION_GALLERY";
        navigateToPending();
    }

    private void switchCamera() {
        // cameraId changes only when the switch succeeds, keeping the static id matched to the
        // open camera.
        if (cameraView.switchCamera())
            cameraId = cameraView.getCameraID();
    }

    private void openYourTeam() {
        clickable = false;
        navigateAction = "ACTION_YOUR_TEAM";
        navigateToPending();
    }

    /**
     * The destination lives in navigateAction rather than a parameter, so it is also written to
     * the saved state. Clicks are re-enabled before the event is posted.
     */
    private void navigateToPending() {
        clickable = true;
        navigate(navigateAction);
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // A null buffer means no image arrived; clicks are re-enabled so the user can try
            // again.
            if (data == null) {
                clickable = true;
                showPictureError();
            } else {

                // The previous capture is recycled before decoding the new one, so callers of
                // getPhoto must not keep the old bitmap across captures.
                if (photo != null) {
                    photo.recycle();
                }
                // decodeBytes receives the screen size as its bounds; a null result is treated
                // like a failed capture below.
                photo = PaintFaceFragment.decodeBytes(data, getScreenWidth(), getScreenHeight());
                if (photo == null) {
                    clickable = true;
                    showPictureError();
                } else {
                    Matrix matrix = new Matrix();
                    // For the front camera the rotation gets an extra 180 degrees; an orientation
                    // of 270 gives 450, the same as 90. The horizontal flip is applied after that
                    // rotation.
                    if (cameraView.isUsingFrontCamera()) {
                        matrix.postRotate(cameraView.getCameraDisplayOrientation() + 180);
                        // Mirror horizontally for the front camera
                        Matrix flip = new Matrix();
                        // This is a row-major 3x3 matrix that scales x by -1; createBitmap shifts
                        // the mirrored result back into positive bounds.
                        flip.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
                        matrix.postConcat(flip);
                    } else {
                        matrix.postRotate(cameraView.getCameraDisplayOrientation());
                    }

                    photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(),
                            matrix, true);
                    int photoWidth = photo.getWidth();
                    int photoHeight = photo.getHeight();
                    // Target height for a 4:5 portrait crop. For example, width 1080 gives 1350,
                    // so a 1080x1920 photo loses 285 rows at the top and 285 at the bottom. Photos
                    // that are not taller than this are left uncropped.
                    int photoHeightDesired = (int)((float)photoWidth * 1.25f); // 4x5
                    if(photoHeightDesired < photoHeight) {
                        int yOffset = (photoHeight - photoHeightDesired)/2;
                        try {
                            // Clamps the crop height so yOffset plus the height stays inside the
                            // bitmap, as createBitmap requires.
                            if(yOffset + photoHeightDesired>photo.getHeight()) {
                                photoHeightDesired = photo.getHeight() - yOffset;
                            }
                            photo = Bitmap.createBitmap(photo, 0, yOffset, photoWidth,
                                    photoHeightDesired);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // When no file is created, nothing is saved and the thumbnail stays as it was,
                    // but the flow still goes on to the painting step.
                    File file = PaintFaceFragment.createImageFile(getContext());
                    if (file != null) {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            ByteArrayOutputStream photoOutputStream = new ByteArrayOutputStream();
                            // Encodes into memory at quality 100 first, then writes the whole
                            // array; try-with-resources closes the stream if any step throws.
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, photoOutputStream);
                            fileOutputStream.write(photoOutputStream.toByteArray());
                            fileOutputStream.close();
                            // The file is recorded as the last one only after a successful write,
                            // so onViewCreated can later rebuild the thumbnail from it.
                            TeamPrefs.setLastFile(file);

                            MediaUtil.scanFile(getActivity(), file);

                            thumbnail = PaintFaceFragment.decodeFile(file,
                                    faceOverlay.getTeamImageWidth(),faceOverlay.getTeamImageHeight());
                            faceOverlay.setGalleryBitmap(thumbnail);
                        } catch (Exception e) {
                            // Failures while saving, scanning or building the thumbnail are only
                            // printed; the capture still continues to the painting step.
                            e.printStackTrace();
                        }
                    }

                    // Clicks stay blocked until the fade completes; navigateToPending then
                    // re-enables them and posts ACTION_PAINTING_FACE.
                    clickable = false;
                    navigateAction = "ACTION_PAINTING_FACE";
                    faceOverlay.fadeIn(new OverlayPanel.AnimationCallback() {
                        @Override
                        public void onComplete() {
                            navigateToPending();
                        }
                    });
                }
            }
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while clickable is false, such as during a capture or fade, are
        // dropped.
        if (clickable) {
            switch (v.getId()) {
                case R.id.button_take_picture:
                    takePicture();
                    break;
                case R.id.button_switch_camera:
                    switchCamera();
                    break;
                case R.id.button_gallery:
                    openGallery();
                    break;
                case R.id.button_your_team:
                    // When an ad is loaded, it is shown first and navigation waits for it to
                    // close, which also starts loading the next ad. Otherwise navigation happens
                    // at once.
                    if(interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                openYourTeam();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        openYourTeam();
                    }

                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument wins; without one, the team stored in TeamPrefs is used.
        if (getArguments() != null) {
            this.yourTeam = getArguments().getString("your_team");
        }
        if(yourTeam==null)
            yourTeam = TeamPrefs.getTeam();

        clearWindowBackground();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        // Every view creation starts a new ad load and replaces any earlier InterstitialAd
        // instance.
        loadInterstitialAd();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The preview and overlay are released only here; onPause merely hides the preview.
        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The window background is set while paused and cleared on resume, so it shows only when
        // the camera screen is not in front.
        setWindowBackground();
        if (cameraView != null) {
            cameraView.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clearWindowBackground();
        if (cameraView != null) {
            cameraView.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so onViewCreated can restore it; the super call adds BaseFragment's state to the
        // same bundle.
        outState.putString("your_team", yourTeam);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved team overrides the argument read in onCreate; both fall back to TeamPrefs when
        // null.
        if (savedInstanceState != null) {
            yourTeam = savedInstanceState.getString("your_team");
        }
        if(yourTeam==null)
            yourTeam = TeamPrefs.getTeam();

        rootView.findViewById(R.id.button_switch_camera).setOnClickListener(this);
        rootView.findViewById(R.id.button_take_picture).setOnClickListener(this);

        FrameLayout faceView = (FrameLayout) rootView.findViewById(R.id.camera_preview);

        // The camera must start before the overlay is set up, because setSwitchCameraVisible below
        // asks cameraView which cameras exist.
        startCamera(faceView);

        faceOverlay = new CameraOverlayPanel(rootView, getScreenWidth(),
                getScreenHeight());
        faceOverlay.setTeamImageResource(getTeamDrawableId());
        faceOverlay.setGalleryImageResource(getTeamDrawableId());
        faceOverlay.pulseGalleryButton();
        // The switch button shows only when both a front and a back camera are available.
        faceOverlay.setSwitchCameraVisible(
                cameraView.isFrontCameraAvailable() && cameraView.isBackCameraAvailable());

        // A thumbnail kept from an earlier view of this instance is reused; otherwise one is
        // decoded from the last saved file, if there is one.
        if (thumbnail == null) {
            File lastFile = TeamPrefs.getLastFile();
            if (lastFile != null) {
                thumbnail = PaintFaceFragment.decodeFile(lastFile, faceOverlay.getTeamImageWidth(),
                        faceOverlay.getTeamImageHeight());
                faceOverlay.setGalleryBitmap(thumbnail);
            }
        } else {
            faceOverlay.setGalleryBitmap(thumbnail);
        }

        rootView.findViewById(R.id.button_your_team).setOnClickListener(this);
        rootView.findViewById(R.id.button_gallery).setOnClickListener(this);
        // Without retention, configuration changes recreate the fragment, which then relies on the
        // saved-state bundle.
        setRetainInstance(false);
    }
}
