/*
 * Holds the picture a FaceFlagOverlay renderer makes from one face and the flag parts laid over
 * it, and lets the user rub areas back to the original photo. setFaceData, updateGeometry and
 * setOverlays each reset any earlier renderer, build a new one from the current fields and start
 * it. The renderer's callback stores the bounds corners, eye points and result bitmap, then calls
 * Listener.onLoaded, or onFailed on error. The view has no onDraw of its own; callers read
 * getDestinationBitmap after onLoaded. Rubbing works between onAttach, which keeps an unrubbed
 * copy and makes the shown bitmap paintable, and onDetach, which puts that copy back.
 */
package pellemex.inc.pak.flag.face.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import pellemex.inc.pak.flag.face.data.face.FaceVO;
import pellemex.inc.pak.flag.face.data.mask.FlagPart;
import pellemex.inc.pak.flag.face.render.BackgroundTask;
import pellemex.inc.pak.flag.face.render.FaceFlagOverlay;

public class FaceFlagView extends View {
    /**
     * Latest render result. Each render, onAttach and onDetach replace it.
     */
    private Bitmap destinationBitmap;
    /**
     * Read-only copy made by onAttach and put back by onDetach.
     */
    private Bitmap erasedBackup;
    private PointF eyeL;
    private PointF eyeR;
    private FaceVO face;
    private float faceRotation = 0;
    /**
     * Face corners given to the renderer, taken from faceRect or from the last render's bounds.
     */
    private PointF tl, tr, bl, br;
    private RectF faceRect;
    /**
     * Bounds reported by the last finished render.
     */
    private RectF flagRect;

    private Listener listener;
    private boolean noEyes;
    private FlagPart[] overlays;
    private FaceFlagOverlay renderer;
    private Bitmap sourceBitmap;
    private int viewWidth, viewHeight;

    public FaceFlagView(Context c, int viewWidth, int viewHeight, Listener listener) {
        super(c);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.listener = listener;
        enableLayer();
    }

    private void enableLayer() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Resets the previous renderer before replacing it, so only the newest render delivers
     * results. All its inputs come from fields, so the callers set those first.
     */
    private FaceFlagOverlay createRenderer() {
        if (renderer != null) renderer.reset();
        renderer = new FaceFlagOverlay(face, overlays, noEyes, faceRect);
        renderer.setContext(getContext());
        renderer.setSourceBitmap(sourceBitmap);
        renderer.setCallback(new BackgroundTask.TaskCallback<Bitmap>() {
            @Override
            public void onError(Exception e) {
                // The listener is called without a null check, so it must stay set while a render
                // runs.
                listener.onFailed();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Bitmap result) {
                // After a render, the stored corners come from the renderer's bounds, not from the
                // rectangle passed in, so later updateGeometry and setOverlays calls start from
                // them.
                flagRect = renderer.getBounds();
                tl = new PointF(flagRect.left, flagRect.top);
                tr = new PointF(flagRect.right, flagRect.top);
                bl = new PointF(flagRect.left, flagRect.bottom);
                br = new PointF(flagRect.right, flagRect.bottom);

                eyeL = renderer.getLeftEye();
                eyeR = renderer.getRightEye();

                destinationBitmap = result;
                listener.onLoaded();
            }
        });
        return renderer;
    } // End method: createRenderer

    /**
     * Keeps a copy of the painted picture for onDetach and makes the shown one erasable.
     */
    public void onAttach() {
        // The backup is read-only, so rubbing never reaches it. This needs a finished render,
        // because destinationBitmap is set only in onResult.
        erasedBackup = destinationBitmap.copy(Bitmap.Config.ARGB_8888, false);
        destinationBitmap = destinationBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Stores every input and starts a new render. The corner and eye points reach the renderer
     * only when all six are known.
     */
    public void setFaceData(Bitmap source, FaceVO face, FlagPart[] overlays, boolean noEyes, RectF faceRect, PointF l, PointF r, float rotation) {
        faceRotation = rotation;
        sourceBitmap = source;
        this.face = face;
        this.overlays = overlays;
        this.noEyes = noEyes;
        this.faceRect = faceRect;
        eyeL = l;
        eyeR = r;

        // With a null rectangle the previous corners are kept. On the first call they are still
        // null, so the points are not passed to the renderer below.
        if (faceRect != null) {
            tl = new PointF(faceRect.left, faceRect.top);
            tr = new PointF(faceRect.right, faceRect.top);
            bl = new PointF(faceRect.left, faceRect.bottom);
            br = new PointF(faceRect.right, faceRect.bottom);
        }

        FaceFlagOverlay overlayRenderer = createRenderer();
        if (tl != null && tr != null && bl != null && br != null && eyeL != null && eyeR != null)
            overlayRenderer.setFacePoints(tl, tr, bl, br, eyeL, eyeR, faceRotation);
        overlayRenderer.start();
    }

    //WILL REDRAW THE FACE USING THE NEW CORDINATES AND A CALLBACK
    //USE THIS TO UPDATE THE FACE POSITION
    public void updateGeometry(PointF tl, PointF tr, PointF bl, PointF br, PointF l, PointF r, float rotation) {
        faceRotation = rotation;
        // Values are copied into the existing point objects, so an earlier setFaceData with a
        // rectangle, or a finished render, must have created them.
        this.tl.set(tl);
        this.tr.set(tr);
        this.bl.set(bl);
        this.br.set(br);
        eyeL.set(l);
        eyeR.set(r);
        FaceFlagOverlay overlayRenderer = createRenderer();
        // The renderer gets the caller's points, which carry the same values just stored.
        overlayRenderer.setFacePoints(tl, tr, bl, br, l, r, rotation);
        overlayRenderer.start();
    } // End method: updateGeometry

    /**
     * Brings the photo back under a round brush of the given size where the finger is. The picture
     * is shown screen wide and centred vertically, which gives the view to picture mapping.
     */
    public void onGesture(View view, MotionEvent e, float scale) {
        // Picture pixels per view pixel: a 1080-wide picture in a 540-wide view gives 2.
        final float toPicture = (float) destinationBitmap.getWidth() / viewWidth;
        // View y where the picture's top sits. With viewHeight 960 and a 1440-high picture, the
        // picture spans 720 view pixels and starts at 120, so a touch at (100, 320) paints at
        // (200, 400) in the picture.
        final float top = (viewHeight - destinationBitmap.getHeight() / toPicture) / 2;
        final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader has no matrix, so each painted pixel takes the source pixel at the same
        // picture coordinates; CLAMP repeats edge pixels beyond the source's size.
        brush.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Canvas throws IllegalStateException on an immutable bitmap, so this needs the paintable
        // copy made by onAttach.
        new Canvas(destinationBitmap).drawCircle(e.getX() * toPicture, (e.getY() - top) * toPicture,
                scale * toPicture, brush);
        // Tells the listener to refresh after every stroke.
        listener.onLoaded();
    }

    public void setOverlays(FlagPart[] overlays) {
        this.overlays = overlays;
        FaceFlagOverlay overlayRenderer = createRenderer();
        // Re-renders with the new flag parts and the stored geometry.
        overlayRenderer.setFacePoints(tl, tr, bl, br, eyeL, eyeR, faceRotation);
        overlayRenderer.start();
    }

    public void onDetach() {
        // Throws away all rubbing by showing the copy taken in onAttach. That copy is read-only,
        // so more rubbing needs another onAttach.
        destinationBitmap = erasedBackup;
        listener.onLoaded();
    }

    public void onPause() {
    }

    /**
     * Drops the inputs and resets the renderer; the listener is kept.
     */
    public void recycle() {
        sourceBitmap = null;
        face = null;
        overlays = null;
        if (renderer != null) renderer.reset();
        setOnTouchListener(null);
    }

    public Bitmap getDestinationBitmap() {
        return destinationBitmap;
    }

    public PointF getEyeL() {
        return eyeL;
    }

    public PointF getEyeR() {
        return eyeR;
    }

    public float getFaceRotation() {
        return faceRotation;
    }

    public RectF getFlagRect() {
        return flagRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public interface Listener {
        // When the destinationBitmap is ready
        public void onLoaded();

        /**
         * Called from the renderer's error callback.
         */
        public void onFailed();
    }
} // End class: FaceFlagView
