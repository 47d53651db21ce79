/*
 * Shows a photo, finds one face in it or lets the user place a face frame, and paints the chosen
 * team's flag onto that face. onCreate and onViewCreated read the arguments or saved state, load
 * the team's paint labels and camo names, build the buttons, scale the photo to screen width and
 * create the tune and paint views. A known or already painted face goes straight to startPainting;
 * otherwise detectFaces runs, and only one face with confidence of at least 0.4 leads to painting,
 * while any other result falls back to positionFlag. The tune tools for size, erase and tone edit
 * the shared geometry fields eyeL, eyeR, faceRect and faceRotation. Most actions first check
 * hasFace() or hasPaintedFace, and when both are false they place a default frame instead.
 */
package pellemex.inc.pak.flag.face.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.data.face.FaceVO;
import pellemex.inc.pak.flag.face.data.mask.FlagPart;
import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;
import pellemex.inc.pak.flag.face.render.BackgroundTask;
import pellemex.inc.pak.flag.face.render.FaceDetectTask;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;
import pellemex.inc.pak.flag.face.util.BitmapUtils;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.util.ToastUtils;
import pellemex.inc.pak.flag.face.views.CropOverlayView;
import pellemex.inc.pak.flag.face.views.FaceFlagView;
import pellemex.inc.pak.flag.face.views.OverlayPanel;
import pellemex.inc.pak.flag.face.views.TuneToolView;
import pellemex.inc.pak.flag.face.widget.CircleButton;

/**
 * Detection, tuning and painting share the geometry fields, so each step reads what the previous
 * one left; when hasFace() is false and hasPaintedFace is false, painting actions open the size
 * tool on a default frame instead.
 */
public class PaintingFaceFragment extends BaseFragment {

    /**
     * Argument keys here must match the ones read back in onCreate and written in
     * onSaveInstanceState, which keeps the photo in a file instead.
     */
    public static PaintingFaceFragment newInstance(final String team,
                                                   final Bitmap faceImage,
                                                   final RectF faceBounds,
                                                   final FaceVO face,
                                                   final PointF eyeL,
                                                   final PointF eyeR,
                                                   final boolean painted,
                                                   final float rotation) {
        // The full photo goes into the arguments as a Parcelable; a null photo with no saved state
        // ends in the generic error toast in onViewCreated, and no views are built.
        PaintingFaceFragment fragment = new PaintingFaceFragment();
        Bundle args = new Bundle();

        args.putString("your_team", team);
        args.putParcelable("bitmap", faceImage);
        args.putParcelable("rect", faceBounds);
        args.putParcelable("face", face);
        args.putParcelable("eye_l", eyeL);
        args.putParcelable("eye_r", eyeR);
        args.putBoolean("has_painted_face", painted);
        args.putFloat("rotation", rotation);

        fragment.setArguments(args);

        return fragment;
    }

    private ViewGroup paintContainer;
    private ImageView faceView;
    private TuneToolView faceEditor;
    private FaceFlagView paintView;
    private CropOverlayView tuneView;

    /**
     * Masks last loaded for currentPaint and currentPaintType; replaced by both startPainting and
     * repaint.
     */
    private FlagPart[] paintParts;
    /**
     * Comes from the arguments, from saved state or from detection; it stays null when detection
     * finds no face, finds several, or finds one with confidence under 0.4.
     */
    private FaceVO face;
    private FaceDetectTask faceDetectTask;
    private ProgressDialog progressDialog;
    /**
     * Number of team paint labels, or 0 when the repository returns none; the selection highlight
     * is used only when it is greater than 1.
     */
    private int paintCount;

    /**
     * teamPaints is indexed by paint button id; paintTypes is cycled through by paintIndex.
     */
    private String[] teamPaints;
    private String[] paintTypes;
    private String yourTeam;
    private String currentPaint;
    private String currentPaintType;

    /**
     * Geometry in source-bitmap pixels, because positionFlag sizes it with scaleX and scaleY;
     * acceptTune and positionFlag replace these objects.
     */
    private PointF eyeL;
    private PointF eyeR;
    private RectF faceRect;

    private CircleButton[] paintButtons;

    /**
     * Set in onViewCreated only when a source bitmap exists, and handed to CropOverlayView; for
     * example, a 2160 px wide source on a 1080 px screen gives scaleX 2.
     */
    private int offsetX;
    private int offsetY;
    private float scaleX;
    private float scaleY;
    private int paintIndex = 0;
    private float faceRotation = 0f;

    /**
     * True once startPainting has loaded masks or acceptTune has run; together with hasFace() it
     * decides whether an action paints.
     */
    private boolean hasPaintedFace = false;

    /**
     * sourceBitmap is the photo as given; displayBitmap is the screen-width copy this fragment
     * recycles before replacing it; resultBitmap is paintView's painted output.
     */
    private Bitmap sourceBitmap;
    private Bitmap displayBitmap;
    private Bitmap resultBitmap;

    private View rootView;

    /**
     * Index into both paintButtons and teamPaints, and equal to the selected button's view id.
     */
    private int selectedIndex = 0;

    /**
     * Erase brush size; setBrushSize keeps it between 10 and 30.
     */
    private float brushSize = 20f;

    private InterstitialAd interstitialAd;

    /**
     * Copies the tuned frame, eyes and rotation out of the tune view before painting, because
     * startPainting reads these fields. A face that has never been painted leaves tune mode and is
     * painted now; an already painted face only commits the tune view. The erase tool closes.
     */
    private void acceptTune() {
        if (faceEditor.isSizeToolActive()) {
            eyeL = tuneView.getEyeL();
            eyeR = tuneView.getEyeR();
            faceRotation = tuneView.getFaceRotation();
            // The tune view's integer rect becomes the RectF that startPainting and getFaceRect
            // read.
            Rect r = tuneView.getDestinationRect();
            faceRect = new RectF(r.left, r.top, r.right, r.bottom);

            if (hasPaintedFace) {
                faceEditor.resetTool();
                tuneView.commit();
            } else { // paint face
                faceEditor.exitTuneMode();
                startPainting();
            }

            paintView.onPause();
            // Set after the branch, so a second accept takes the commit branch instead of painting
            // again.
            hasPaintedFace = true;
        } else if (faceEditor.isEraseToolActive()) {
            faceEditor.resetTool(); // keeps the erased picture
        }
        paintView.setOnTouchListener(null); // some of the tuning tools use this
    }

    /**
     * Backs out of the active tool. Erase mode's paintView.onAttach from startErase is paired with
     * onDetach here, and size mode stops touch on the tune view. The fields that acceptTune copies
     * are left alone, so the last accepted geometry stays in use.
     */
    private void cancelTune() {
        if (faceEditor.isEraseToolActive()) {
            paintView.onDetach();
        }

        if (faceEditor.isSizeToolActive()) {
            tuneView.disableTouch();
        }
        faceEditor.resetTool();
        paintView.setOnTouchListener(null);
    }

    /**
     * Seeds the tune view from the geometry paintView currently draws, not from the fragment's
     * fields; with no face and nothing painted, positionFlag supplies a default frame and opens
     * the size tool itself.
     */
    private void startSizeTune() {
        if (hasFace() || hasPaintedFace) {
            faceEditor.showSizeTool();
            tuneView.setFace(paintView.getFlagRect(), paintView.getEyeL(), paintView.getEyeR(), paintView.getFaceRotation());
        } else {
            positionFlag();
        }
    }

    /**
     * Sends paintView touches to onPaintTouch so gestures use the current brushSize; the listener
     * stays until acceptTune or cancelTune clears it.
     */
    private void startErase() {
        if (hasFace() || hasPaintedFace) {
            faceEditor.showEraseTool();
            paintView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onPaintTouch(v, event);
                }
            });
            paintView.onAttach();
        } else {
            positionFlag();
        }
    }

    /**
     * Turns clicks back on, then hands the inherited navigateAction to navigate, so callers set
     * navigateAction first; each caller clears clickable beforehand so onClick ignores taps during
     * the switch.
     */
    private void sendNavigation() {
        this.clickable = true;
        navigate(navigateAction);
    }

    /**
     * At most one dialog exists at a time: a call while one is shown does nothing. It cannot be
     * cancelled, so it stays until hideProgress runs from a result, error or listener callback.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setTitle(getString(R.string.please_wait_dialog_title));
            progressDialog.setMessage(getString(R.string.painting_face_dialog_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * dismiss can throw once the window is gone; the error is printed and the field is still
     * cleared, so the next showProgress builds a new dialog.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    /**
     * Runs from onDestroy. Views exist only when onViewCreated had a source bitmap, which is why
     * each one is checked for null. faceEditor is nulled so that handleBack returns false
     * afterwards.
     */
    private void releaseResources() {
        if (faceDetectTask != null) {
            faceDetectTask.reset();
        }

        if (paintView != null) {
            paintView.recycle();
        }

        if (tuneView != null) {
            tuneView.release();
        }

        if (displayBitmap != null) {
            displayBitmap.recycle();
        }

        if (faceEditor != null) {
            faceEditor.release();
            faceEditor = null;
        }

        hideProgress();
    }

    /**
     * progress is a fraction from 0 to 1; for example, 0.5 gives 0.5 * 20 + 10 = 20. Seek bar
     * moves while the erase tool is inactive are ignored, so the last size stays.
     */
    private void setBrushSize(float progress) {
        if (faceEditor.isEraseToolActive()) {
            brushSize = (progress * 20) + 10f;
        }
    }

    /**
     * buttonId is the view id set in addPaintButtons, which equals the index in teamPaints. The
     * highlight moves only when there is more than one paint, as in addPaintButtons. Painting
     * reruns only when the label changes, so tapping the selected button only resets its
     * highlight.
     */
    private void selectPaint(final int buttonId) {
        if (hasFace() || hasPaintedFace) {
            CircleButton deselect = paintButtons[selectedIndex];
            if (paintCount > 1) {
                deselect.setSelected(false);
            }
            selectedIndex = buttonId;
            CircleButton select = paintButtons[selectedIndex];
            if (paintCount > 1) {
                select.setSelected(true);
            }
            final String paint = teamPaints[selectedIndex];
            if (!currentPaint.equals(paint)) {
                currentPaint = paint;
                startPainting();
            }
        } else {
            positionFlag();
        }
    }

    /**
     * Hands the photo, face, masks and geometry to paintView, whose Listener then reports onLoaded
     * or onFailed; the union flag is the only value worked out here.
     */
    private void applyPaint(final Bitmap source,
                            final FaceVO face,
                            final FlagPart[] parts,
                            final RectF faceBounds,
                            final PointF eyeL,
                            final PointF eyeR,
                            final float faceRotation) {

        boolean union = false;
        if (PaintRepository.getMaskRepository().hasFileLabel(yourTeam, currentPaint)) {

            // check if we should union chicks 1 and 2
            if (currentPaint.equals("chicks") || currentPaint.equals("chicks 2")) {
                union = true;
            }
        }

        paintView.setFaceData(source, face, parts, union, faceBounds, eyeL, eyeR, faceRotation);
    }

    /**
     * Buttons get ids 0 to paintCount - 1 and show the numbers 1 to paintCount; onClick's default
     * branch turns such an id back into a paint index. With paintCount 0, no buttons are added.
     */
    private void addPaintButtons(final ViewGroup container) {

        paintButtons = new CircleButton[paintCount];
        for (int i = 0; i < paintCount; i++) {
            CircleButton button = createPaintButton(String.valueOf(i + 1));
            button.setId(i);
            button.setOnClickListener(this);
            container.addView(button);
            paintButtons[i] = button;
            if ((i == selectedIndex) && (paintCount > 1)) {
                button.setSelected(true);
            }
        }
    }

    /**
     * Replaces only the overlays; the geometry already given to paintView through setFaceData
     * stays, which is what lets repaint change the tone without re-placing the face.
     */
    private void applyPaintData(final FlagPart[] paintParts) {
        paintView.setOverlays(paintParts);
    }

    /**
     * Returning true consumes every event, so paintView keeps receiving the move and up events of
     * the same gesture.
     */
    private boolean onPaintTouch(final View v, final MotionEvent event) {
        paintView.onGesture(v, event, brushSize);
        return true;
    }

    /**
     * Any earlier task is reset before a new one replaces it. The callback shows the dialog on
     * start and routes the result: zero faces, several faces, a null entry or low confidence give
     * positionFlag plus an error toast, while one confident face goes to startPainting.
     */
    private void detectFaces(final Bitmap source) {
        if (faceDetectTask != null) {
            faceDetectTask.reset();
        }
        faceDetectTask = new FaceDetectTask(source);
        faceDetectTask.setCallback(new BackgroundTask.TaskCallback<FaceVO[]>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                ToastUtils.showToast(getActivity().getApplicationContext(), getString(R.string.generic_error_message));
            }

            @Override
            public void onResult(FaceVO[] result) {
                final int faces = result.length;
                if (faces == 0) {
                    positionFlag();
                    showNoFaceError();
                } else if (faces > 1) {
                    positionFlag();
                    showTooManyFacesError();
                } else {
                    face = result[0];

                    if (face == null) {
                        positionFlag();
                        showNoFaceError();

                    } else if (face.getConfidence() < 0.4f) {
                        face = null;
                        positionFlag();
                        showNoFaceError();
                    } else {
                        startPainting();
                    }
                }
            }
        });
        faceDetectTask.execute();
    }

    private boolean hasSourceBitmap() {
        return ((sourceBitmap != null) && !sourceBitmap.isRecycled());
    }

    /**
     * Places a default face frame and eye positions and opens the size tool.
     */
    private void positionFlag() {
        // Without a usable bitmap, only the toast appears and the geometry stays as it was.
        if (hasSourceBitmap()) {

            // The frame is half the screen width in bitmap pixels, with a 1.4 aspect ratio; for
            // example, a 1080 px screen with scaleX 2 gives faceWidth 1080 and faceHeight 1512.
            final int faceWidth = (int) (((float) getScreenWidth()) * scaleX * 0.5f);
            final float aspect = 1.4f;
            final int faceHeight = (int) (faceWidth * aspect);

            // Centred horizontally, with the top at 30% of the free height; with the numbers
            // above, a 1920 px screen and scaleY 2, left = (2160 - 1080) >> 1 = 540 and top =
            // (int) ((3840 - 1512) * 0.3) = 698.
            final int left = (int) (getScreenWidth() * scaleX - faceWidth) >> 1;
            final int top = (int) ((getScreenHeight() * scaleY - faceHeight) * 0.3f);

            // Continuing the example, eyeSize = 270 and eyeTop = 756 + 698 - 189 = 1265; eyeL
            // starts at x 634.5 and eyeR at x 540 + 1080 - 450.9 = 1169.1.
            final int eyeSize = (int) (faceWidth * 0.25f);
            final int eyeTop = (int) ((faceHeight / 2) + top - (eyeSize * 0.7f));

            eyeL = new PointF((left + (eyeSize * 0.35f)), eyeTop);
            eyeR = new PointF((left + faceWidth - (eyeSize * 1.67f)), eyeTop);

            // The eye size is divided with integer division, so the shift is 135 across and 67
            // down, moving each eye point to x 769.5 and 1304.1 at y 1332.
            eyeL.x += eyeSize / 2;
            eyeL.y += eyeSize / 4;

            eyeR.x += eyeSize / 2;
            eyeR.y += eyeSize / 4;

            faceRect = new RectF(left, top, faceWidth + left, faceHeight + top);

            faceEditor.showSizeTool();
            tuneView.setFace(faceRect, eyeL, eyeR, faceRotation);
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.generic_error_message));
        }
    }

    /**
     * pieces are loaded from the repository and rendered to the view
     */
    private void startPainting() {
        // When the team has no such label, only the error shows, and hasPaintedFace and the
        // previous masks stay as they were.
        if (PaintRepository.getMaskRepository().hasFileLabel(yourTeam, currentPaint)) {
            paintParts = PaintRepository.getMaskRepository().getMasks(yourTeam, currentPaint, currentPaintType);
            hasPaintedFace = true;
            applyPaint(sourceBitmap, face, paintParts, faceRect, eyeL, eyeR, faceRotation);
        } else {
            showNoPaintTypeError();
        }
    }

    /**
     * Unlike startPainting, needs an existing face or painting and only swaps the overlays through
     * applyPaintData.
     */
    private void repaint() {
        if (hasFace() || hasPaintedFace) {
            if (PaintRepository.getMaskRepository().hasFileLabel(yourTeam, currentPaint)) {
                paintParts = PaintRepository.getMaskRepository().getMasks(yourTeam, currentPaint, currentPaintType);
                applyPaintData(paintParts);
            } else {
                showNoPaintTypeError();
            }
        } else {
            showNoFaceError();
        }
    }

    /**
     * Each error toast hides the progress dialog first, because it can end a detection or painting
     * that opened the dialog.
     */
    private void showTooManyFacesError() {
        hideProgress();
        ToastUtils.showToast(getActivity(), getResources().getString(R.string.error_too_many_faces_detected));
    }

    private void showNoFaceError() {
        hideProgress();
        ToastUtils.showToast(getActivity(), getResources().getString(R.string.error_no_face_detected));
    }

    private void showNoPaintTypeError() {
        hideProgress();
        ToastUtils.showToast(getActivity(), getResources().getString(R.string.error_no_paint_type_for_team));
    }

    /**
     * The button image is the drawable named exactly after the team; getIdentifier returns 0 when
     * no such drawable exists.
     */
    private CircleButton createPaintButton(final String text) {
        Context context = getActivity().getApplicationContext();
        CircleButton button = new CircleButton(context);
        button.setStroke(3);
        button.setTextSize(14);
        button.setTypeface(FontCache.getMontserratRegular(context));
        button.setTextColor(Color.WHITE);
        button.setText(text);
        int id = getResources().getIdentifier(yourTeam, "drawable", getActivity().getPackageName());
        button.setImageResource(id);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = button.dpToPx(12f);
        params.rightMargin = button.dpToPx(12f);

        button.setLayoutParams(params);

        return button;
    }

    /**
     * Always fits the screen width and keeps the aspect ratio; for example, a 2000x3000 source on
     * a 1080 px screen gives a ratio of 0.667 and a height of 1620. The old display bitmap is
     * recycled first, so callers must show the returned one at once, as both callers do.
     */
    private Bitmap scaleBitmap(final Bitmap source) {
        if (displayBitmap != null) {
            displayBitmap.recycle();
        }
        float srcRatio = ((float) source.getWidth()) / source.getHeight();
        int displayWidth = getScreenWidth();
        int displayHeight = (int) (displayWidth / srcRatio);
        displayBitmap = Bitmap.createScaledBitmap(source, displayWidth, displayHeight, true);
        if (displayBitmap == source) { // an unscaled immutable source comes back as itself
            displayBitmap = source.copy(source.getConfig(), false);
        }
        return displayBitmap;
    }

    /**
     * Builds a new ad object on each call; the teams button calls this again after each closed ad,
     * so a fresh ad is loading for the next tap.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.admob_full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Blocks clicks while faceEditor.animateIn plays and sends the navigation only from its
     * completion callback.
     */
    private void goToNext() {
        if (hasFace() || hasPaintedFace) {
            this.clickable = false;
            navigateAction = "ACTION_PAINTING_FACE_DONE";
            faceEditor.animateIn(new OverlayPanel.AnimationCallback() {
                @Override
                public void onComplete() {
                    sendNavigation();
                }
            });
        } else {
            positionFlag();
        }
    }

    /**
     * handleBack gets the first chance to close tune mode; the fragment goes to the main menu only
     * when it did nothing.
     */
    private void goBack() {
        if (!handleBack()) {
            this.clickable = false;
            this.navigateAction = "ACTION_MAIN_MENU";
            sendNavigation();
        }
    }

    private void goToYourTeam() {
        this.clickable = false;
        navigateAction = "ACTION_YOUR_TEAM";
        sendNavigation();
    }

    private void showTuneTool() {
        faceEditor.enterTuneMode();
    }

    /**
     * Wraps around; for example, with 3 types, index 2 becomes 3 and then resets to 0.
     */
    private void cyclePaintType() {
        if (hasFace() || hasPaintedFace) {
            paintIndex++;
            if (paintIndex >= paintTypes.length) {
                paintIndex = 0;
            }
            currentPaintType = paintTypes[paintIndex];
            repaint();
        } else {
            positionFlag();
        }
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    /**
     * Works in two steps: the first back press cancels an active tool, and the next one leaves
     * tune mode. Returns false when not tuning, and also before the views exist or after
     * releaseResources has nulled faceEditor.
     */
    public boolean handleBack() {
        boolean handled = false;
        if (faceEditor != null && faceEditor.isTuning()) {
            if (faceEditor.hasActiveTool()) {
                cancelTune();
            } else {
                faceEditor.exitTuneMode();
            }
            handled = true;
        }
        return handled;
    }

    public FaceVO getFace() {
        return face;
    }

    public boolean hasFace() {
        return face != null;
    }

    /**
     * These getters return the live objects, which acceptTune and positionFlag replace rather than
     * change in place.
     */
    public RectF getFaceRect() {
        return faceRect;
    }

    public PointF getEyeL() {
        return eyeL;
    }

    public PointF getEyeR() {
        return eyeR;
    }

    public boolean isPainted() {
        return hasPaintedFace;
    }

    public float getFaceRotation() {
        return faceRotation;
    }

    // -------------------------
    // Lifecycle
    // -------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(final View view) {
        // Cleared by the navigation methods so that taps during a transition or animation are
        // dropped.
        if (this.clickable == false) {
            return;
        }

        switch (view.getId()) {
            case R.id.button_back:
                goBack();
                break;
            case R.id.button_next:
                goToNext();
                break;
            case R.id.button_tune:
                showTuneTool();
                break;
            case R.id.button_teams:
                // With a loaded ad, navigation waits until the ad is closed and a new ad has been
                // requested; otherwise it happens at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            goToYourTeam();
                        }
                    });
                    interstitialAd.show();
                } else {
                    goToYourTeam();
                }
                break;
            case R.id.button_tune_size:
                startSizeTune();
                break;
            case R.id.button_tune_erase:
                startErase();
                break;
            case R.id.button_tune_tone:
                cyclePaintType();
                break;
            case R.id.button_tune_tool_cancel:
                cancelTune();
                break;
            case R.id.button_tune_tool_accept:
                acceptTune();
                break;
            default:
                // Any id that matches no case is taken as a paint button index from
                // addPaintButtons.
                selectPaint(view.getId());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing team falls back to TeamPrefs here and again in onViewCreated after state is
        // restored.
        if (getArguments() != null) {
            yourTeam = getArguments().getString("your_team");
            sourceBitmap = getArguments().getParcelable("bitmap");
            faceRect = getArguments().getParcelable("rect");
            face = getArguments().getParcelable("face");
            eyeL = getArguments().getParcelable("eye_l");
            eyeR = getArguments().getParcelable("eye_r");
            hasPaintedFace = getArguments().getBoolean("has_painted_face");
            faceRotation = getArguments().getFloat("rotation");
        }
        if (yourTeam == null) {
            yourTeam = TeamPrefs.getTeam();
        }
        if (sourceBitmap != null) {
            final int sourceWidth = sourceBitmap.getWidth();
            final int sourceHeight = sourceBitmap.getHeight();

            // Large only when the source is at least the screen width and at least 0.8 of the
            // screen height; for example, on a 1080x1920 screen a 1200x1600 photo gives 0.83 and
            // counts as large, while an 800 px wide one does not.
            boolean largeImage = !(sourceWidth < getScreenWidth() || ((((float) sourceHeight) / getScreenHeight()) < 0.8f));

            if (largeImage) {
                clearWindowBackground();
            } else {
                setWindowBackground();
            }
        } else {
            setWindowBackground();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.painting_face, container, false);

        // Starts loading at view creation so the teams button can usually show a ready ad.
        loadInterstitialAd();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Uses the same keys as the arguments, so restoring works from either bundle. The photo alone
     * goes to a file and leaves the arguments, since the saved state must stay small.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("your_team", yourTeam);
        outState.putString("bitmap", BitmapUtils.saveStateBitmap(getContext(), "painting", sourceBitmap));
        // After this, a recreated fragment's onCreate finds no photo in its arguments and always
        // takes the setWindowBackground branch; onViewCreated then reloads the photo from the
        // saved file.
        getArguments().remove("bitmap");
        outState.putParcelable("rect", faceRect);
        outState.putParcelable("face", face);
        outState.putParcelable("eye_l", eyeL);
        outState.putParcelable("eye_r", eyeR);
        outState.putBoolean("has_painted_face", hasPaintedFace);
        outState.putFloat("rotation", faceRotation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state overrides everything onCreate read from the arguments.
        if (savedInstanceState != null) {
            yourTeam = savedInstanceState.getString("your_team");
            sourceBitmap = BitmapUtils.loadStateBitmap(savedInstanceState.getString("bitmap"));
            faceRect = savedInstanceState.getParcelable("rect");
            face = savedInstanceState.getParcelable("face");
            eyeL = savedInstanceState.getParcelable("eye_l");
            eyeR = savedInstanceState.getParcelable("eye_r");
            hasPaintedFace = savedInstanceState.getBoolean("has_painted_face");
            faceRotation = savedInstanceState.getFloat("rotation");
        }
        if (yourTeam == null) {
            yourTeam = TeamPrefs.getTeam();
        }

        // Both lists are read again for the restored team; currentPaint starts at selectedIndex,
        // and currentPaintType at paintIndex, which means paintTypes must not be empty.
        teamPaints = PaintRepository.getMaskRepository().getFileLabels(yourTeam);
        paintTypes = PaintRepository.getMaskRepository().getCamoNames();
        if (teamPaints == null) {
            paintCount = 0;
            currentPaint = "";
        } else {
            paintCount = teamPaints.length;
            currentPaint = teamPaints[selectedIndex];
        }
        currentPaintType = paintTypes[paintIndex];
        paintContainer = (ViewGroup) rootView.findViewById(R.id.paint_face_container);
        faceView = (ImageView) rootView.findViewById(R.id.face);
        faceEditor = new TuneToolView(rootView, getScreenWidth(), getScreenHeight());
        rootView.findViewById(R.id.button_back).setOnClickListener(this);
        rootView.findViewById(R.id.button_next).setOnClickListener(this);
        rootView.findViewById(R.id.button_tune).setOnClickListener(this);
        rootView.findViewById(R.id.button_teams).setOnClickListener(this);
        rootView.findViewById(R.id.button_tune_tone).setOnClickListener(this);
        rootView.findViewById(R.id.button_tune_size).setOnClickListener(this);
        rootView.findViewById(R.id.button_tune_erase).setOnClickListener(this);
        rootView.findViewById(R.id.button_tune_tool_accept).setOnClickListener(this);
        rootView.findViewById(R.id.button_tune_tool_cancel).setOnClickListener(this);

        SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.tune_tool_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by the maximum turns the bar position into the 0 to 1 fraction that
                // setBrushSize expects.
                setBrushSize((float) progress / seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        LinearLayout paintGroup = (LinearLayout) rootView.findViewById(R.id.paint_types_container);
        addPaintButtons(paintGroup);
        if (hasSourceBitmap()) {
            displayBitmap = scaleBitmap(sourceBitmap);
            faceView.setImageBitmap(displayBitmap);
            // Measuring with 0, which is the unspecified spec, gives the bitmap's own size, and
            // that size centres the image on the screen.
            faceView.measure(0, 0);
            faceView.setX((getScreenWidth() - faceView.getMeasuredWidth()) >> 1);
            faceView.setY((getScreenHeight() - faceView.getMeasuredHeight()) >> 1);
            // Source-to-display ratios used to map between screen and bitmap pixels; both come out
            // equal because scaleBitmap keeps the aspect ratio, apart from rounding of the height.
            scaleX = (float) sourceBitmap.getWidth() / displayBitmap.getWidth();
            scaleY = (float) sourceBitmap.getHeight() / displayBitmap.getHeight();
            offsetX = (int) faceView.getX();
            offsetY = (int) faceView.getY();
            final ViewGroup tuneGroup = (ViewGroup) rootView.findViewById(R.id.paint_tune_size_container);
            // Live drags go straight to paintView; only the rotation is stored here at once, and
            // acceptTune copies the eyes and rect when the user accepts.
            tuneView = new CropOverlayView(getContext(), getScreenWidth(), getScreenHeight(), new CropOverlayView.CropListener() {
                @Override
                public void onFaceChanged(PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight, PointF eyeL, PointF eyeR, float rotation) {
                    faceRotation = rotation;
                    paintView.updateGeometry(topLeft, topRight, bottomLeft, bottomRight, eyeL, eyeR, rotation);
                }
            }, scaleX, scaleY, offsetX, offsetY);
            tuneGroup.addView(tuneView);
            paintView = new FaceFlagView(getActivity().getApplicationContext(), getScreenWidth(), getScreenHeight(), new FaceFlagView.Listener() {
                @Override
                public void onFailed() {
                    hideProgress();
                    ToastUtils.showToast(getActivity(), getString(R.string.generic_error_message));
                }

                // The painted result replaces the shown image through scaleBitmap, which recycles
                // the previous display copy.
                @Override
                public void onLoaded() {
                    hideProgress();
                    resultBitmap = paintView.getDestinationBitmap();
                    displayBitmap = scaleBitmap(resultBitmap);
                    faceView.setImageBitmap(displayBitmap);
                }
            });
            paintContainer.addView(paintView);
            // Geometry from the arguments or saved state skips detection.
            if (hasFace() || hasPaintedFace) {
                startPainting();
            } else {
                detectFaces(sourceBitmap);
            }
        } else {
            ToastUtils.showToast(getActivity().getApplicationContext(), getString(R.string.generic_error_message));
        }

        // Not retained, so a configuration change rebuilds the fragment, which then depends on
        // onSaveInstanceState for its state.
        setRetainInstance(false);
    }
}
