// Stand-in for jp.co.cyberagent.android.gpuimage.h, GPUImage's soft light blend filter: drawn on the CPU by n
// with android.graphics.BlendMode.SOFT_LIGHT over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class h extends d {

    public h() {
        super(BlendMode.SOFT_LIGHT);
    }
}
