// Stand-in for GPUImage's renderer, GPUImageRenderer: holds the picture and the filter that PixelBuffer
// draws; no OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRenderer {

    GPUImageFilter filter;
    Bitmap picture;

    public GPUImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Takes the picture. The app passes recycle false: the picture stays the caller's and is not copied. */
    public void setImageBitmap(Bitmap picture, boolean recycle) {
        // Ignores recycle; GPUImage recycles the bitmap after upload when recycle is true.
        this.picture = picture;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Lets the picture go. */
    public void deleteImage() {
        picture = null;
    }
}
