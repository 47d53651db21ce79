// Stand-in for GPUImage's base filter, GPUImageFilter, done on the CPU with android.graphics instead of
// OpenGL: the base filter leaves the picture as it is; the blend filters (its subclasses) draw their second
// input over the picture in their blend mode when PixelBuffer asks.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImageFilter {

    final BlendMode mode;
    Bitmap input;

    public GPUImageFilter() {
        this(null);
    }

    GPUImageFilter(BlendMode mode) {
        this.mode = mode;
    }

    /** Takes the second input of a blend filter. */
    public void setBitmap(Bitmap bitmap) {
        input = bitmap;
    }

    /** Releases the filter. */
    public void destroy() {
        input = null;
    }

    /** Draws the second input over the canvas in the blend mode, stretched to bounds as GPUImage's textures are. */
    public void onDraw(Canvas canvas, Rect bounds) {
        if (mode != null) {
            Paint paint = new Paint();
            paint.setBlendMode(mode);
            canvas.drawBitmap(input, null, bounds, paint);
        }
    }
}
