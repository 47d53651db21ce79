// Stand-in for GPUImage's off-screen pixel buffer, PixelBuffer: draws into a new Bitmap with
// android.graphics instead of reading back an OpenGL surface.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class PixelBuffer {

    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Returns a new width x height bitmap: the renderer's picture with its filter's second input drawn over it
     * in the filter's blend mode, both stretched to the buffer as GPUImage's textures are.
     */
    public Bitmap getBitmap() {
        // No renderer or thread check: GPUImage returns null for either case, while this throws or
        // draws.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect bounds = new Rect(0, 0, width, height);
        canvas.drawBitmap(renderer.picture, null, bounds, null);
        renderer.filter.onDraw(canvas, bounds);
        return result;
    }

    /** Releases the buffer. */
    public void destroy() {
        renderer = null;
    }
}
