// Stand-in for GPUImage's multiply blend filter, GPUImageMultiplyBlendFilter: drawn on the CPU by PixelBuffer
// with android.graphics.BlendMode.MULTIPLY over the picture.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

/**
 * Extends GPUImageFilter, unlike GPUImage's GPUImageTwoInputFilter parent.
 */
public class GPUImageMultiplyBlendFilter extends GPUImageFilter {

    public GPUImageMultiplyBlendFilter() {
        super(BlendMode.MULTIPLY);
    }
}
