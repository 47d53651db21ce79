// Stand-in for jp.co.cyberagent.android.gpuimage.d, GPUImage's base filter, done on the CPU with android.graphics
// instead of OpenGL: the base filter leaves the picture as it is; the blend filters (its subclasses) set the
// mode in which n draws their second input over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BlendMode;

public class d {

    final BlendMode mode;
    Bitmap input;

    public d() {
        this(null);
    }

    d(BlendMode mode) {
        this.mode = mode;
    }

    /** Takes the second input of a blend filter. */
    public void a(Bitmap bitmap) {
        input = bitmap;
    }

    /** Releases the filter. */
    public void d() {
        input = null;
    }
}
