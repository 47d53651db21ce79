/*
 * Base for image views that paint their bitmap through a BitmapShader instead of the default
 * drawing, so subclasses choose the shape. setImageBitmap builds the shader, paint and rectangles,
 * and onDraw draws nothing until they exist. drawShaderImage then maps the bitmap onto the view's
 * current size through the shader matrix, and subclasses draw their shape with the paint
 * afterwards.
 */
package pellemex.inc.pak.flag.face.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

public abstract class ShaderImageView extends ImageView {

    protected RectF bitmapRect, viewRect;
    protected Paint paint;
    protected BitmapShader shader;
    protected Matrix shaderMatrix;

    public ShaderImageView(Context context) {

        super(context);
        onInit();
    }

    /**
     * Called from the constructor before any subclass field initialisers run, so an override
     * cannot rely on those fields.
     */
    protected void onInit() {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {

        super.setImageBitmap(bitmap);
        // A null bitmap clears the image, so nothing is drawn.
        if (bitmap == null) {
            shader = null;
        } else {
            prepareBitmap(bitmap);
        }
    }

    protected void prepareBitmap(Bitmap bitmap) {

        // CLAMP repeats the edge pixels wherever the shader samples past the bitmap.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderMatrix = new Matrix();

        // The rectangle and paint are reused for later bitmaps; only the shader and matrix are new
        // each time.
        if (bitmapRect == null) {
            bitmapRect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        }
        else {
            bitmapRect.set(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        }

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        paint.setShader(shader);

        if (viewRect == null) {
            // Starts empty; drawShaderImage sets the real size on each draw.
            viewRect = new RectF(0f, 0f, 0f, 0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Paint and rectangles exist after the first non-null bitmap, and a null bitmap clears the
        // shader, so nothing is drawn until an image is set.
        if (shader != null && paint != null && viewRect != null) {

            drawShaderImage(canvas);
        }
    }

    protected void drawShaderImage(Canvas canvas) {

        // Read on every draw, so a resized view needs no extra step.
        viewRect.set(0f, 0f, getWidth(), getHeight());

        // FILL scales each axis separately, e.g. a 100x50 bitmap in a 200x200 view scales x by 2
        // and y by 4.
        shaderMatrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(shaderMatrix);
    }
}
