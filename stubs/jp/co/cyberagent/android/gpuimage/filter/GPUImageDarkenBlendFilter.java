// Stand-in for GPUImage's darken blend filter, GPUImageDarkenBlendFilter: drawn on the CPU by PixelBuffer
// with android.graphics.BlendMode.DARKEN over the picture.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageDarkenBlendFilter extends GPUImageFilter {

    public GPUImageDarkenBlendFilter() {
        super(BlendMode.DARKEN);
    }
}
