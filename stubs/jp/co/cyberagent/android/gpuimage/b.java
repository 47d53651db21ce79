// Stand-in for jp.co.cyberagent.android.gpuimage.b, GPUImage's normal blend filter: drawn on the CPU by n
// with android.graphics.BlendMode.SRC_OVER over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class b extends d {

    public b() {
        super(BlendMode.SRC_OVER);
    }
}
