/*
 * Shows an editable face box and two eye markers over a scaled picture, and turns finger drags
 * into a new box, rotation and eye positions. setFace maps picture coordinates into the view
 * (times the inverse scale, plus the offset) and installs the touch listener. After that,
 * ACTION_DOWN runs the hit tests, ACTION_MOVE edits and ACTION_UP keeps the result. During a drag,
 * snapRect is rebuilt on every move from cropRect plus the total finger movement since the down
 * point, and cropRect takes snapRect's value only on ACTION_UP; the eyes work the same way with
 * originalEyeL/R and eyeLeft/eyeRight. commit maps the box and eyes back to picture coordinates
 * and hands them to the CropListener.
 */
package pellemex.inc.pak.flag.face.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class CropOverlayView extends View {
    /**
     * Box as it stood when the current gesture began. Only setFace and ACTION_UP change it, so
     * every move can start again from it.
     */
    private Rect cropRect;
    /**
     * Angle in degrees from the box centre to its unturned bottom-right corner, taken at
     * ACTION_DOWN. A rotate drag subtracts it so that the handle's starting angle counts as zero.
     */
    private double rotationDeg;
    /**
     * These follow the finger during a drag, and they are what onDraw and getEyeL/getEyeR read.
     */
    private PointF eyeLeft, eyeRight; //represents the snap positions of eyes
    /**
     * Box shown while dragging. onDraw draws it, and commit and getDestinationRect read it.
     */
    private Rect snapRect;
    /**
     * Eye positions at gesture start; an eye drag places eyeLeft at this point plus the finger's
     * total movement. commit rewrites these in place into picture coordinates.
     */
    private PointF originalEyeL;
    private PointF originalEyeR;
    /**
     * Corners in view coordinates after setFace. commit overwrites the same objects with picture
     * coordinates, and the getFace getters return these objects directly.
     */
    private PointF topLeft, bottomLeft, topRight, bottomRight;
    /**
     * Field initialisers run after the View super constructor, so dp can already read the display
     * metrics. eyeRadius sizes the drawn circle; handleSize is the half-side of the square eye hit
     * area.
     */
    private int eyeRadius = dp(20);
    private int handleSize = dp(40);

    /**
     * Box turn in degrees, applied about the box centre by rotatePoint and onDraw. setFace sets it
     * and every rotate drag replaces it.
     */
    private float rotation = 0f;

    //HIT TEST PANEL
    private boolean hitBottomLeft = false;
    /**
     * All flags are set together at ACTION_DOWN and more than one can be true. ACTION_MOVE acts
     * only on the first one in the order eyes, rotate, corners, edges, inside.
     */
    private boolean hitRotate = false;
    private boolean hitBottom = false;
    private boolean hitInside = false;
    private boolean hitEyeL = false;
    private boolean hitLeft = false;
    private boolean hitEyeR = false;
    private boolean hitRight = false;
    private boolean hitTopLeft = false;
    private boolean hitTopRight = false;
    private boolean hitTop = false;

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int pointerId = event.getPointerId(event.getActionIndex());
            // The first pointer claims the gesture. Events from other pointers return false until
            // ACTION_UP frees it; that last finger's ACTION_UP ends the gesture even when the first
            // finger lifted before it.
            if (activePointerId == -1 || event.getActionMasked() == MotionEvent.ACTION_UP) activePointerId = pointerId;
            boolean handled;
            if (activePointerId != pointerId) {
                handled = false;
            } else {
                onTouchAction(event.getActionMasked(), event.getX(), event.getY());
                handled = true;
            }
            return handled;
        }
    };
    private CropListener listener;
    /**
     * Moves clamp touches to this size, and onMeasure reports it as the view's size.
     */
    private int viewWidth, viewHeight;
    private Paint paint;

    /**
     * Finger position at ACTION_DOWN. Every move measures its offset from here, not from the
     * previous move.
     */
    private PointF downPoint;
    /**
     * Shared result of rotatePoint, overwritten by every call, so a caller must read it before
     * calling again.
     */
    private PointF tmpPoint;

    /**
     * View units per picture unit (1 / scale): a picture x becomes x * inverseScaleX + offsetX in
     * the view.
     */
    private float inverseScaleX, inverseScaleY;
    private int offsetX, offsetY;

    //ONLY THE FIRST POINTER IS TRACKED
    private int activePointerId = -1;

    private int cornerStroke = dp(12);
    private int lineStroke = dp(2);
    /**
     * minSize is the smallest width or height a resize allows, the margin kept from the view's
     * edges, and the hit tolerance for edges and corners.
     */
    private int minSize = dp(20);

    /**
     * scaleX and scaleY turn view distances into picture distances. Only their inverses are
     * stored, so a scale of 0 would give an infinite inverse. offsetX/offsetY is where the
     * picture's origin sits in the view.
     */
    public CropOverlayView(Context c, int viewWidth, int viewHeight, CropListener listener, float scaleX, float scaleY,
                           int offsetX, int offsetY) {
        super(c);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.listener = listener;
        inverseScaleX = 1f / scaleX;
        inverseScaleY = 1f / scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineStroke);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.MITER);

        paint.setARGB(255, 11, 211, 24);

        downPoint = new PointF();
        tmpPoint = new PointF();
    } // End method: CropOverlayView

    /**
     * Turns (x, y) by rotation degrees about cropRect's centre and writes the result into
     * tmpPoint. With rotation 90 and centre (100,100), the point (150,100) becomes (100,150); y
     * grows downward, so positive angles turn clockwise on screen, as Canvas.rotate does.
     */
    private PointF rotatePoint(int x, int y) {
        if (tmpPoint == null) tmpPoint = new PointF();
        int cx = cropRect.centerX();
        int cy = cropRect.centerY();
        double cos = Math.cos(rotationRadians());
        double sin = Math.sin(rotationRadians());

        tmpPoint.x = (float) (cx + (x - cx) * cos - (y - cy) * sin);
        tmpPoint.y = (float) ((y - cy) * cos + ((x - cx) * sin + cy));
        return tmpPoint;
    } // End method: rotatePoint

    /**
     * Handles one gesture step from the active pointer. Actions other than down, up and move, such
     * as ACTION_POINTER_UP, fall through the switch and change nothing.
     */
    private void onTouchAction(int action, float fx, float fy) {
        // Hit tests and box edges use whole pixels, so the float position is truncated.
        int x = (int) fx;
        int y = (int) fy;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            //HIT TEST PANEL
            downPoint.set(fx, fy);
            // Every test runs against cropRect and the eye start points; the flags stay fixed
            // until the next ACTION_DOWN.
            hitInside = isInside(x, y);
            hitLeft = isOnLeftEdge(x, y);
            hitRight = isOnRightEdge(x, y);
            hitTop = isOnTopEdge(x, y);
            hitBottom = isOnBottomEdge(x, y);
            hitRotate = isOnBottomRightCorner(x, y);
            hitBottomLeft = isOnBottomLeftCorner(x, y);
            hitTopLeft = isOnTopLeftCorner(x, y);
            hitTopRight = isOnTopRightCorner(x, y);
            hitEyeL = isOnEyeL(x, y);
            hitEyeR = isOnEyeR(x, y);
            // Base angle for a rotate drag, measured on the unturned box; for a square box it is
            // 45 degrees.
            rotationDeg = Math.toDegrees(Math.atan2(cropRect.bottom - cropRect.centerY(), cropRect.right
                                                                                          - cropRect.centerX()));
            break;
        case MotionEvent.ACTION_UP:
            // Frees the gesture so that the next ACTION_DOWN from any pointer can claim it.
            activePointerId = -1;
            // Keeps the dragged box for the next gesture. On a gesture that changed only an eye or
            // hit nothing, snapRect still equals cropRect, so the copy changes nothing.
            cropRect.set(snapRect);
            originalEyeL.set(eyeLeft); //SET THE ORIGINAL POINT TO THE CURRENT
            originalEyeR.set(eyeRight);
            break;
        case MotionEvent.ACTION_MOVE:
            // The finger is held inside the view before the offset is taken; downPoint itself is
            // not clamped.
            if (x < 0) x = 0;
            if (x > viewWidth) x = viewWidth;

            if (y < 0) y = 0;
            if (y > viewHeight) y = viewHeight;

            // Total movement since ACTION_DOWN. Because each branch restarts from cropRect or the
            // eye start point, moves do not add up: a finger 30 px right of its down point always
            // gives dx = 30.
            int dx = (int) (x - downPoint.x);
            int dy = (int) (y - downPoint.y);

            // Eyes are checked first, so an eye lying on the box edge takes the drag. Eye
            // positions are not clamped to the box.
            if (hitEyeL) {
                eyeLeft.set(originalEyeL);
                eyeLeft.offset(dx, dy);
                invalidate();
            } else if (hitEyeR) {
                eyeRight.set(originalEyeR);
                eyeRight.offset(dx, dy);
                invalidate();
            } else if (hitRotate) {
                snapRect.set(cropRect);
                // Rotation is the finger's angle about the box centre minus the base angle, so it
                // replaces the earlier turn instead of adding to it. For a 100 by 100 box centred
                // at (150,150), the base is 45; a finger at (150,220) gives atan2(70, 0) = 90, so
                // rotation = 45.
                rotation = (float) (Math.toDegrees(Math.atan2(y - cropRect.centerY(), x - cropRect.centerX())) - rotationDeg);
                invalidate();
            } else if (hitBottomLeft) {
                snapRect.set(cropRect);
                //MOVE LEFT FOR LEFT
                //MOVE BOTTOM FOR BOTTOM
                int left = snapRect.left + dx;
                // Left may range from minSize up to minSize short of the right edge. With minSize
                // 40, left 100 and right 300, dx -80 gives 20, which is raised to 40; dx 200 gives
                // 300, which is lowered to 260.
                int limitLeft = snapRect.right - minSize;
                if (left < minSize) left = minSize;
                if (left > limitLeft) left = limitLeft;
                snapRect.left = left;

                // Bottom stays at least minSize below the top and at most minSize above the view's
                // bottom edge.
                int bottom = snapRect.bottom + dy;
                int limitBottom = snapRect.top + minSize;
                if (bottom < limitBottom) bottom = limitBottom;
                if (bottom > viewHeight - minSize) bottom = viewHeight - minSize;
                snapRect.bottom = bottom;
                invalidate();
            } else if (hitTopLeft) {
                snapRect.set(cropRect);
                // Same left clamp as the bottom-left corner. If the box is too narrow for both
                // limits, the later check (minSize short of the right edge) wins.
                int left = snapRect.left + dx;
                int limitLeft = snapRect.right - minSize;
                if (left < minSize) left = minSize;
                if (left > limitLeft) left = limitLeft;
                snapRect.left = left;

                //RESTRICT TOP
                int top = snapRect.top + dy;
                // Top is kept between minSize and minSize above the bottom. The later check wins
                // when both cannot hold.
                int limitTop = snapRect.bottom - minSize;
                if (top < minSize) top = minSize;
                if (top > limitTop) top = limitTop;
                snapRect.top = top;
                invalidate();
            } else if (hitTopRight) {
                snapRect.set(cropRect);
                // Right is first held at viewWidth - minSize and then at least left + minSize, so
                // the minimum width wins over the view margin.
                int right = snapRect.right + dx;
                int limitRight = snapRect.left + minSize;
                if (right > viewWidth - minSize) right = viewWidth - minSize;
                if (right < limitRight) right = limitRight;
                snapRect.right = right;

                //RESTRICT TOP
                int top = snapRect.top + dy;
                int limitTop = snapRect.bottom - minSize;
                if (top < minSize) top = minSize;
                if (top > limitTop) top = limitTop;
                snapRect.top = top;
                invalidate();
            } else if (hitLeft) {
                snapRect.set(cropRect);
                // Each single-edge drag moves one side, with the same limits as the corner drags
                // that share it.
                int left = snapRect.left + dx;
                int limitLeft = snapRect.right - minSize;
                if (left < minSize) left = minSize;
                if (left > limitLeft) left = limitLeft;
                snapRect.left = left;
                invalidate();
            } else if (hitRight) {
                snapRect.set(cropRect);
                int right = snapRect.right + dx;
                int limitRight = snapRect.left + minSize;
                if (right > viewWidth - minSize) right = viewWidth - minSize;
                if (right < limitRight) right = limitRight;
                snapRect.right = right;
                invalidate();
            } else if (hitTop) {
                snapRect.set(cropRect);
                int top = snapRect.top + dy;
                int limitTop = snapRect.bottom - minSize;
                if (top < minSize) top = minSize;
                if (top > limitTop) top = limitTop;
                snapRect.top = top;
                invalidate();
            } else if (hitBottom) {
                snapRect.set(cropRect);
                int bottom = snapRect.bottom + dy;
                //RESTRICT Y TO SCREEN
                //RESTRICT MIN HEIGHT
                int limitBottom = snapRect.top + minSize;
                if (bottom < limitBottom) bottom = limitBottom;
                if (bottom > viewHeight - minSize) bottom = viewHeight - minSize;
                snapRect.bottom = bottom;
                invalidate();
            } else if (hitInside) {
                // Moving the whole box keeps its size and applies no limit to the result. Only the
                // finger is held inside the view, so the box can end up partly outside it.
                snapRect.set(cropRect);
                snapRect.offset(dx, dy);
                invalidate();
            }
            break;
        }
    } // End method: onTouchAction

    /**
     * Plain containment in the unturned cropRect.
     */
    private boolean isInside(int x, int y) {
        return cropRect.contains(x, y);
    }

    /**
     * True when the point is within minSize of the left x and between top and bottom, all measured
     * on the unturned cropRect.
     */
    private boolean isOnLeftEdge(int x, int y) {
        int left = cropRect.left;
        int bottom = cropRect.bottom;
        int top = cropRect.top;
        rotatePoint(left, top);
        rotatePoint(left, bottom);
        return (y >= top && y <= bottom && Math.abs(left - x) <= minSize);
    }

    private double rotationRadians() {
        return Math.toRadians(rotation);
    }

    /**
     * Same test against the right x.
     */
    private boolean isOnRightEdge(int x, int y) {
        int right = cropRect.right;
        int bottom = cropRect.bottom;
        int top = cropRect.top;
        rotatePoint(right, top);
        rotatePoint(right, bottom);
        return (y >= top && y <= bottom && Math.abs(right - x) <= minSize);
    }

    /**
     * The same test turned sideways: within minSize of the top y and between left and right.
     */
    private boolean isOnTopEdge(int x, int y) {
        int left = cropRect.left;
        int right = cropRect.right;
        int top = cropRect.top;
        rotatePoint(left, top);
        rotatePoint(right, top);
        return (x >= left && x <= right && Math.abs(top - y) <= minSize);
    }

    /**
     * Same test against the bottom y.
     */
    private boolean isOnBottomEdge(int x, int y) {
        int left = cropRect.left;
        int right = cropRect.right;
        int bottom = cropRect.bottom;
        rotatePoint(left, bottom);
        rotatePoint(right, bottom);
        return (x >= left && x <= right && Math.abs(bottom - y) <= minSize);
    }

    /**
     * Square hit area of half-side minSize around the turned bottom-right corner, which onDraw
     * marks as the rotate handle. Because the corner is turned with rotatePoint, the handle stays
     * grabbable after a turn.
     */
    private boolean isOnBottomRightCorner(int x, int y) {
        PointF p = rotatePoint(cropRect.right, cropRect.bottom);
        if (Math.abs(p.y - y) > minSize) return false;
        if (Math.abs(p.x - x) > minSize) return false;
        return true;
    }

    /**
     * Same square test around the turned bottom-left corner.
     */
    private boolean isOnBottomLeftCorner(int x, int y) {
        PointF p = rotatePoint(cropRect.left, cropRect.bottom);
        if (Math.abs(p.y - y) > minSize) return false;
        if (Math.abs(p.x - x) > minSize) return false;
        return true;
    }

    /**
     * Same square test around the turned top-right corner.
     */
    private boolean isOnTopRightCorner(int x, int y) {
        PointF p = rotatePoint(cropRect.right, cropRect.top);
        if (Math.abs(p.y - y) > minSize) return false;
        if (Math.abs(p.x - x) > minSize) return false;
        return true;
    }

    /**
     * Same square test around the turned top-left corner.
     */
    private boolean isOnTopLeftCorner(int x, int y) {
        PointF p = rotatePoint(cropRect.left, cropRect.top);
        if (Math.abs(p.y - y) > minSize) return false;
        if (Math.abs(p.x - x) > minSize) return false;
        return true;
    }

    /**
     * Square of half-side handleSize around the eye's position at gesture start.
     */
    private boolean isOnEyeL(int x, int y) {
        if (Math.abs(originalEyeL.y - y) > handleSize) return false;
        if (Math.abs(originalEyeL.x - x) > handleSize) return false;
        return true;
    }

    private boolean isOnEyeR(int x, int y) {
        if (Math.abs(originalEyeR.y - y) > handleSize) return false;
        if (Math.abs(originalEyeR.x - x) > handleSize) return false;
        return true;
    }

    /**
     * Converts density-independent pixels to whole screen pixels, truncating the result; at
     * display density 2, dp(20) returns 40.
     */
    protected int dp(float i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    } // End method: dp

    /**
     * Stops further drags; setFace installs the listener again.
     */
    public void disableTouch() {
        setOnTouchListener(null);
    }

    /**
     * Places the box and eyes from picture coordinates: with scale 2 and offset 10, a face left of
     * 100 lands at 100 * 0.5 + 10 = 60. cropRect and snapRect start equal and the eyes start at
     * their originals. onDraw and the hit tests read these fields, so this must run before the
     * first draw or touch.
     */
    public void setFace(RectF faceRect, PointF eyeL, PointF eyeR, float rotation) {
        this.rotation = rotation;
        topLeft = new PointF(faceRect.left * inverseScaleX + offsetX, faceRect.top * inverseScaleY + offsetY);
        topRight = new PointF(faceRect.right * inverseScaleX + offsetX, faceRect.top * inverseScaleY + offsetY);
        bottomLeft = new PointF(faceRect.left * inverseScaleX + offsetX, faceRect.bottom * inverseScaleY + offsetY);
        bottomRight = new PointF(faceRect.right * inverseScaleX + offsetX, faceRect.bottom * inverseScaleY + offsetY);

        originalEyeL = new PointF(eyeL.x * inverseScaleX + offsetX, eyeL.y * inverseScaleY + offsetY);
        originalEyeR = new PointF(eyeR.x * inverseScaleX + offsetX, eyeR.y * inverseScaleY + offsetY);

        // Box corners are truncated to whole pixels.
        cropRect = new Rect((int) topLeft.x, (int) topLeft.y, (int) bottomRight.x, (int) bottomRight.y);
        snapRect = new Rect(cropRect);

        //DETERMIN POINTS
        eyeLeft = new PointF(originalEyeL.x, originalEyeL.y);
        eyeRight = new PointF(originalEyeR.x, originalEyeR.y);

        setOnTouchListener(touchListener);
        invalidate(cropRect);
    } // End method: setFace

    /**
     * Maps the shown box and the eye start points back to picture coordinates with (v - offset) *
     * scale, so view x 60 with offset 10 and scale 2 gives 100. Touch is switched off first. The
     * corner and eye fields are rewritten in place and then passed on, so they hold picture values
     * afterwards. The rotation is passed in degrees, unchanged. This must not follow release,
     * which clears the listener.
     */
    public void commit() {
        setOnTouchListener(null);
        float scaleWidth = 1f / inverseScaleX;
        float scaleHeight = 1f / inverseScaleY;

        topLeft.set((snapRect.left - offsetX) * scaleWidth, (snapRect.top - offsetY) * scaleHeight);
        topRight.set((snapRect.right - offsetX) * scaleWidth, (snapRect.top - offsetY) * scaleHeight);
        bottomLeft.set((snapRect.left - offsetX) * scaleWidth, (snapRect.bottom - offsetY) * scaleHeight);
        bottomRight.set((snapRect.right - offsetX) * scaleWidth, (snapRect.bottom - offsetY) * scaleHeight);

        originalEyeL.set((originalEyeL.x - offsetX) * scaleWidth, (originalEyeL.y - offsetY) * scaleHeight);
        originalEyeR.set((originalEyeR.x - offsetX) * scaleWidth, (originalEyeR.y - offsetY) * scaleHeight);

        listener.onFaceChanged(topLeft, topRight, bottomLeft, bottomRight, originalEyeL, originalEyeR,
                rotation);
    }

    public void release() {
        listener = null;
        setOnTouchListener(null);
    }

    /**
     * Shown box in picture coordinates, truncated to ints. The box is unturned; getFaceRotation
     * gives the turn.
     */
    public Rect getDestinationRect() {
        float scaleWidth = 1f / inverseScaleX;
        float scaleHeight = 1f / inverseScaleY;
        return new Rect((int) ((snapRect.left - offsetX) * scaleWidth), (int) ((snapRect.top - offsetY) * scaleHeight),
                        (int) ((snapRect.right - offsetX) * scaleWidth), (int) ((snapRect.bottom - offsetY) * scaleHeight));
    }

    //GET FACE AND EYE DEETS FOR REPLACEMENT
    public PointF getEyeL() {
        // Left eye's current position mapped to picture coordinates in a new point. It reads
        // eyeLeft, so it includes an eye drag still in progress.
        return new PointF((eyeLeft.x - offsetX) * (1f / inverseScaleX), (eyeLeft.y - offsetY) * (1f / inverseScaleY));
    }

    public PointF getEyeR() {
        return new PointF((eyeRight.x - offsetX) * (1f / inverseScaleX), (eyeRight.y - offsetY) * (1f / inverseScaleY));
    }

    public PointF getFaceBL() {
        // Returns the field itself, which holds view coordinates after setFace and picture
        // coordinates once commit has run; the other corner getters behave the same.
        return bottomLeft;
    }

    public PointF getFaceBR() {
        return bottomRight;
    }

    public float getFaceRotation() {
        return rotation;
    }

    public PointF getFaceTL() {
        return topLeft;
    }

    public PointF getFaceTR() {
        return topRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Only the box and its handle are turned about snapRect's centre. The eyes are drawn after
        // restore, unturned.
        canvas.rotate(rotation, snapRect.centerX(), snapRect.centerY());
        paint.setStrokeWidth(lineStroke);
        canvas.drawRect(snapRect, paint);
        // With the square cap, this wide stroke draws the handle point as a square cornerStroke
        // wide.
        paint.setStrokeWidth(cornerStroke);
        canvas.drawPoint(snapRect.right, snapRect.bottom, paint); //ROTATE HANDLE
        canvas.restore();

        paint.setStrokeWidth(lineStroke);
        // Eye markers are a circle plus a centre point, both drawn at line width.
        canvas.drawCircle(eyeLeft.x, eyeLeft.y, eyeRadius, paint);
        canvas.drawCircle(eyeRight.x, eyeRight.y, eyeRadius, paint);

        //DRAW POINTS
        canvas.drawPoint(eyeLeft.x, eyeLeft.y, paint);
        canvas.drawPoint(eyeRight.x, eyeRight.y, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reports the size passed to the constructor, whatever the parent asks for.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Receives the committed face: four corners and both eyes in picture coordinates, and the turn
     * in degrees.
     */
    public interface CropListener {
        public void onFaceChanged(PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight, PointF l, PointF r,
                                  float rotation);
    }
} // End class: CropOverlayView
