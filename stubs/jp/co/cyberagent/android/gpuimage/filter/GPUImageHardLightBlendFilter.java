// Stand-in for GPUImage's hard light blend filter, GPUImageHardLightBlendFilter: drawn on the CPU by PixelBuffer
// with android.graphics.BlendMode.HARD_LIGHT over the picture.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

/**
 * Extends GPUImageFilter, unlike GPUImage's GPUImageTwoInputFilter parent.
 */
public class GPUImageHardLightBlendFilter extends GPUImageFilter {

    public GPUImageHardLightBlendFilter() {
        super(BlendMode.HARD_LIGHT);
    }
}
