/*
 * SurfaceView that shows a live preview from the android.hardware.Camera API and outlines detected
 * faces on top of it. The surface callbacks drive the camera's lifecycle: surfaceCreated opens the
 * chosen camera and starts the preview, surfaceChanged restarts it after sizing the view to the
 * preview's aspect ratio, and surfaceDestroyed releases the camera. onFaceDetection stores each
 * detection result and triggers a redraw. onDraw maps those faces to view pixels through
 * getConvertMatrix and keeps the last one drawn for getFaceRect.
 */
package pellemex.inc.pak.flag.face.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Face;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.FaceDetectionListener {

    private SurfaceHolder surfaceHolder;
    /**
     * Last face rectangle drawn by onDraw, still in driver coordinates; null until a face scoring
     * 50 or more has been drawn.
     */
    private Rect faceRect;
    private Paint facePaint;
    private Camera camera;
    private boolean hasFrontCamera;
    private boolean hasBackCamera;
    private Face[] faces;
    private int faceCount;
    /**
     * Index of the first camera facing each way, or -1 when there is none.
     */
    private int frontCameraId;
    private int backCameraId;
    private int cameraId;
    private int viewWidth;
    private int viewHeight;
    /**
     * Size of the chosen preview frame; both stay zero until configureParameters finds a size.
     */
    private int previewWidth;
    private int previewHeight;

    private boolean drawFaces = true;
    private boolean highlightRed = true;
    private boolean faceDetectionEnabled = true;
    private boolean mirrored = true;

    private boolean previewRunning = true;
    private boolean surfaceAvailable = true;
    private boolean surfaceDirty = true;

    /**
     * A preferredCameraId of -1 lets initialize pick the front camera, or the back one when there
     * is no front camera.
     */
    public CameraPreview(Context context, int screenWidth, int screenHeight, int preferredCameraId) {
        super(context);

        viewWidth = screenWidth;
        viewHeight = screenHeight;
        cameraId = preferredCameraId;

        initialize();
    }

    /**
     * Fills the previewWidth and previewHeight fields that adjustPreviewSize reads. An exception
     * keeps whatever was set before it, and the caller applies the returned parameters.
     */
    private Parameters configureParameters(Camera camera) {
        Parameters parameters = camera.getParameters();

        try {
            Size optimalSize;

            optimalSize = chooseBestPreviewSize(parameters.getSupportedPreviewSizes());
            if (optimalSize != null) {
                previewWidth = optimalSize.width;
                previewHeight = optimalSize.height;
                parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            }

            optimalSize = chooseBestPictureSize(parameters.getSupportedPictureSizes());
            if (optimalSize != null) {
                parameters.setPictureSize(optimalSize.width, optimalSize.height);
            }

            parameters.setJpegQuality(90);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parameters;
    }

    /**
     * Sorts the list in place, widest first, and returns the first size whose width / 4 equals
     * height / 3 under integer division, or else the widest size. Example: 1920x1080, 1280x960 and
     * 640x480 give 1280x960, since 1920 / 4 = 480 differs from 1080 / 3 = 360 but 1280 / 4 = 320
     * equals 960 / 3.
     */
    private Size chooseBestPreviewSize(List<Size> sizes) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        int nSize = sizes.size();
        if (nSize == 1) {
            return sizes.get(0);
        }

        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                return compareWidthDescending(lhs, rhs);
            }

            private int compareWidthDescending(Camera.Size lhs, Camera.Size rhs) {
                return rhs.width - lhs.width;
            }
        });

        // Widest 4:3 size, otherwise the widest size
        Size bestSize = sizes.get(0);
        for (int i = 0; i < nSize; i++) {
            if (sizes.get(i).width / 4 == sizes.get(i).height / 3) {
                bestSize = sizes.get(i);
                break;
            }
        }

        return bestSize;
    }

    /**
     * The cast requires the view's parent to be a FrameLayout; the margins place the view inside
     * it.
     */
    private void setLayout(int x, int y, int w, int h) {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.width = w;
        lp.height = h;
        lp.leftMargin = x;
        lp.topMargin = y;
        setLayoutParams(lp);
    }

    private Size chooseBestPictureSize(List<Size> sizes) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        int nSize = sizes.size();
        if (nSize == 1) {
            return sizes.get(0);
        }

        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                return compareWidthDescending(lhs, rhs);
            }

            private int compareWidthDescending(Camera.Size lhs, Camera.Size rhs) {
                return rhs.width - lhs.width;
            }
        });

        Size bestSize = sizes.get(0);

        for (int i=0; i < nSize; i++) {
            if (sizes.get(i).width / 4 == sizes.get(i).height / 3) {
                bestSize = sizes.get(i);
                break;
            }
        }

        return bestSize;
    }

    /**
     * A camera that reports zero detectable faces gets no detection. The stored flag then also
     * blocks listener registration and stopFaceDetection calls.
     */
    private void enableFaceDetection(Camera camera) {
        int maxFacesSupported = camera.getParameters().getMaxNumDetectedFaces();
        faceDetectionEnabled = maxFacesSupported > 0;

        if (faceDetectionEnabled)
            camera.startFaceDetection();
    }

    /**
     * A camera whose info cannot be read is skipped; -1 means no back camera was found.
     */
    private int getBackCameraID() {
        int cameraId = -1;

        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cameraId;
    }

    /**
     * Returns null when opening fails. The next call in openAndStartPreview then throws into its
     * catch, which leaves previewRunning false.
     */
    private Camera getCamera() {
        Camera cam = null;

        try {
            cam = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cam;
    }

    /**
     * Mirrors x for the front camera, rotates by the display orientation, scales 2000 units to the
     * view size and moves the origin to the center. Example: with a 1080x1440 view and orientation
     * 90, driver point (1000, 0) becomes (0, 1000), then (0, 720), then (540, 1440), the bottom
     * center.
     */
    private Matrix getConvertMatrix() {
        Matrix matrix = new Matrix();

        // Maps driver face coordinates (-1000..1000) to view coordinates
        matrix.setScale(mirrored ? -1 : 1, 1);
        matrix.postRotate(getCameraDisplayOrientation());
        matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);

        return matrix;
    }

    private int getFrontCameraID() {
        int cameraId = -1;

        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cameraId;
    }

    /**
     * Finds the front and back camera ids before resolving the -1 default, then registers for
     * surface callbacks and prepares a 2px stroke paint for face outlines.
     */
    private void initialize() {
        frontCameraId = getFrontCameraID();
        backCameraId = getBackCameraID();
        hasFrontCamera = frontCameraId != -1;
        hasBackCamera = backCameraId != -1;

        if (cameraId == -1) {
            if (hasFrontCamera) {
                cameraId = frontCameraId;
            } else {
                cameraId = backCameraId;
            }
        }

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.OPAQUE);

        facePaint = new Paint();
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setAntiAlias(true);
        facePaint.setStrokeWidth(2.0f);
        // A SurfaceView skips onDraw by default, and onDraw is where the face outlines are
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Releases any camera this view holds first, because it cannot be opened again while held.
     * Face detection starts only after startPreview, as the Camera API requires. mirrored is set
     * last, so an earlier failure leaves its old value.
     */
    @SuppressWarnings("deprecation")
    private void openAndStartPreview() {
        try {
            releaseCamera();

            camera = getCamera();
            camera.enableShutterSound(true);

            camera.setDisplayOrientation(getCameraDisplayOrientation());
            camera.setParameters(configureParameters(camera));
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewRunning = true;

            enableFaceDetection(camera);
            if (faceDetectionEnabled)
                camera.setFaceDetectionListener(this);

            mirrored = isUsingFrontCamera();
        } catch (Exception e) {
            previewRunning = false;
            e.printStackTrace();
        }
    }

    /**
     * Sizes the view to the full width and a height of viewWidth times previewWidth /
     * previewHeight, centered vertically. Example: a 1080x1920 view with a 1280x960 preview gets
     * 1080x1440 at y = (1920 - 1440) / 2 = 240.
     */
    private void adjustPreviewSize() {
        if (camera != null) {

            int resizeW = viewWidth;
            int resizeH = (int) ((float) previewWidth / previewHeight * resizeW);
            int xstart = 0;
            int ystart = (viewHeight - resizeH) / 2;

            setLayout(xstart, ystart, resizeW, resizeH);
        }
    }

    /**
     * Stops the preview and detaches the surface and the listener before release; a failure there
     * is logged and release still runs. Setting camera to null makes a second call do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            previewRunning = false;

            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
                camera.setFaceDetectionListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            camera.release();
            camera = null;
        }
    }

    public boolean isFrontCameraAvailable() {
        return hasFrontCamera;
    }

    /**
     * The JPEG arrives later in pictureCb. Because ensureSurface returns true, false comes only
     * from an exception, such as when no camera is open.
     */
    public boolean takePicture(PictureCallback pictureCb) {
        if (ensureSurface()) {
            try {
                camera.takePicture(null, null, pictureCb);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean isBackCameraAvailable() {
        return hasBackCamera;
    }

    public boolean isDrawingFaces() {
        return drawFaces;
    }

    public void stop() {
        releaseCamera();
    }

    /**
     * With no front camera, frontCameraId is -1, so this is true only when cameraId is also -1.
     */
    public boolean isUsingFrontCamera() {
        return cameraId == frontCameraId;
    }

    public void stopFaceDetection() {
        if (camera != null && faceDetectionEnabled) {
            try {
                camera.stopFaceDetection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles only when both cameras exist, and reopens the preview at once; the result is true
     * either way.
     */
    public boolean switchCamera() {
        if (hasFrontCamera && hasBackCamera) {
            if (cameraId == frontCameraId) {
                cameraId = backCameraId;
            } else {
                cameraId = frontCameraId;
            }

            openAndStartPreview();

            drawFaces = true;
            
            invalidate();
        }
        return true;
    }

    /**
     * Combines the sensor's mounting angle with the display rotation, and subtracts the front
     * camera's result from 360 to undo its mirror. Example: a front sensor at 270 with rotation 0
     * gives 270, then (360 - 270) % 360 = 90. A back sensor at 90 with rotation 90 gives 0.
     */
    public int getCameraDisplayOrientation() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        final int rotation = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        int degrees = 0;
        switch(rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result;
        if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    public int getCameraID() {
        return cameraId;
    }

    /**
     * Maps two opposite corners of the last drawn face to view pixels. The corners are not
     * reordered, so after mirroring or rotation, left can be greater than right.
     */
    public RectF getFaceRect() {
        if (faceRect == null) {
            return null;
        }

        float[] pts = new float[4];

        pts[0] = faceRect.left;
        pts[1] = faceRect.top;
        pts[2] = faceRect.right;
        pts[3] = faceRect.bottom;

        getConvertMatrix().mapPoints(pts);

        return new RectF(pts[0], pts[1], pts[2], pts[3]);
    }

    public boolean ensureSurface() {
        return true;
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * The canvas matrix lets face rectangles be drawn in driver coordinates directly. Only faces
     * scoring 50 or more are drawn, and the last of them becomes faceRect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawFaces) {
            canvas.setMatrix(getConvertMatrix());

            if (highlightRed) {
                facePaint.setARGB(255, 255, 0, 0);
            } else {
                facePaint.setARGB(255, 0, 255, 0);
            }

            if (faceCount > 0) {
                for (int i = 0; i < faceCount; i++) {
                    Face f = faces[i];
                    if (f.score >= 50) {
                        faceRect = f.rect;
                        canvas.drawRect(f.rect, facePaint);
                    }
                }
            }
        }
    }

    /**
     * Keeps the array for the next onDraw and calls invalidate to schedule it; drawFaces and
     * highlightRed end up true on every call.
     */
    @Override
    public void onFaceDetection(Face[] faces, Camera camera) {
        this.faces = faces;
        faceCount = this.faces.length;

        int validFaceCount = 0;

        if (faceCount > 0) {
            for (int i = 0; i < faceCount; i++) {
                if (this.faces[i].score >= 50) {
                    validFaceCount++;
                }
            }

            drawFaces = true;
        } else {
            drawFaces = true;
            validFaceCount = 0;
        }

        if (drawFaces) {
            highlightRed = true;
        }

        invalidate();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Nothing can be restarted until the surface exists and the camera is open.
        if (surfaceHolder.getSurface() == null || camera == null) {
            return;
        }

        // The preview is stopped before the view is resized and the surface is attached again. It
        // then restarts together with face detection.
        try {
            camera.stopPreview();
            previewRunning = false;
        } catch (Exception e){
            e.printStackTrace();
        }

        adjustPreviewSize();

        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewRunning = true;

            enableFaceDetection(camera);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The camera is opened only once the surface exists, since setPreviewDisplay needs it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        surfaceDirty = true;

        openAndStartPreview();
    }

    /**
     * Releasing here frees the camera while the view has no surface; surfaceCreated opens it
     * again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
        surfaceDirty = true;

        releaseCamera();
    }
}
