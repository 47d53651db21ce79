// Stand-in for jp.co.cyberagent.android.gpuimage.g, GPUImage's screen blend filter: drawn on the CPU by n
// with android.graphics.BlendMode.SCREEN over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class g extends d {

    public g() {
        super(BlendMode.SCREEN);
    }
}
