// Stand-in for jp.co.cyberagent.android.gpuimage.n, GPUImage's off-screen pixel buffer: draws into a new Bitmap
// with android.graphics instead of reading back an OpenGL surface.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class n {

    private final int width;
    private final int height;
    private j renderer;

    public n(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void a(j renderer) {
        this.renderer = renderer;
    }

    /**
     * Returns a new width x height bitmap: the renderer's picture with its filter's second input drawn over it
     * in the filter's blend mode, both stretched to the buffer as GPUImage's textures are.
     */
    public Bitmap a() {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect bounds = new Rect(0, 0, width, height);
        canvas.drawBitmap(renderer.picture, null, bounds, null);
        d filter = renderer.filter;
        if (filter.mode != null) {
            Paint paint = new Paint();
            paint.setBlendMode(filter.mode);
            canvas.drawBitmap(filter.input, null, bounds, paint);
        }
        return result;
    }

    /** Releases the buffer. */
    public void b() {
        renderer = null;
    }
}
