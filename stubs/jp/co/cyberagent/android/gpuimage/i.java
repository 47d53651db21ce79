// Stand-in for jp.co.cyberagent.android.gpuimage.i, GPUImage's hard light blend filter: drawn on the CPU by n
// with android.graphics.BlendMode.HARD_LIGHT over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class i extends d {

    public i() {
        super(BlendMode.HARD_LIGHT);
    }
}
