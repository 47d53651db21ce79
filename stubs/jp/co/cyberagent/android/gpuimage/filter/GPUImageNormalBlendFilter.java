// Stand-in for GPUImage's normal blend filter, GPUImageNormalBlendFilter: drawn on the CPU by PixelBuffer
// with android.graphics.BlendMode.SRC_OVER over the picture.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

/**
 * Extends GPUImageFilter, unlike GPUImage's GPUImageTwoInputFilter parent.
 */
public class GPUImageNormalBlendFilter extends GPUImageFilter {

    public GPUImageNormalBlendFilter() {
        super(BlendMode.SRC_OVER);
    }
}
