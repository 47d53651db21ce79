// Stand-in for jp.co.cyberagent.android.gpuimage.e, GPUImage's darken blend filter: drawn on the CPU by n
// with android.graphics.BlendMode.DARKEN over the picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class e extends d {

    public e() {
        super(BlendMode.DARKEN);
    }
}
