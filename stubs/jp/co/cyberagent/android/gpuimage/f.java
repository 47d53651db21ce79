// Stand-in for jp.co.cyberagent.android.gpuimage.f, GPUImage's overlay blend filter: drawn on the CPU by n
// with android.graphics.BlendMode.OVERLAY over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class f extends d {

    public f() {
        super(BlendMode.OVERLAY);
    }
}
