// Stand-in for jp.co.cyberagent.android.gpuimage.k, GPUImage's multiply blend filter: drawn on the CPU by n
// with android.graphics.BlendMode.MULTIPLY over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class k extends d {

    public k() {
        super(BlendMode.MULTIPLY);
    }
}
