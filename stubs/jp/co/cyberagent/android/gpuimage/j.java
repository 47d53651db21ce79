// Stand-in for jp.co.cyberagent.android.gpuimage.j, GPUImage's renderer: holds the picture and the filter that
// n draws; no OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class j {

    d filter;
    Bitmap picture;

    public j(d filter) {
        this.filter = filter;
    }

    /** Takes the picture. The app passes recycle false: the picture stays the caller's and is not copied. */
    public void a(Bitmap picture, boolean recycle) {
        this.picture = picture;
    }

    public void a(d filter) {
        this.filter = filter;
    }

    /** Lets the picture go. */
    public void a() {
        picture = null;
    }
}
