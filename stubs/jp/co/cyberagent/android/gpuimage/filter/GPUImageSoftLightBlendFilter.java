// Stand-in for GPUImage's soft light blend filter, GPUImageSoftLightBlendFilter: drawn on the CPU by PixelBuffer
// with android.graphics.BlendMode.SOFT_LIGHT over the picture.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

/**
 * Extends GPUImageFilter, unlike GPUImage's GPUImageTwoInputFilter parent.
 */
public class GPUImageSoftLightBlendFilter extends GPUImageFilter {

    public GPUImageSoftLightBlendFilter() {
        super(BlendMode.SOFT_LIGHT);
    }
}
