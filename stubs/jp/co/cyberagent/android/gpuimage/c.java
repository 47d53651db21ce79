// Stand-in for jp.co.cyberagent.android.gpuimage.c, GPUImage's lighten blend filter: drawn on the CPU by n
// with android.graphics.BlendMode.LIGHTEN over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class c extends d {

    public c() {
        super(BlendMode.LIGHTEN);
    }
}
