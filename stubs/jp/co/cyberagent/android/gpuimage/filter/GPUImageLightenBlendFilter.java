// Stand-in for GPUImage's lighten blend filter, GPUImageLightenBlendFilter: drawn on the CPU by PixelBuffer
// with android.graphics.BlendMode.LIGHTEN over the picture.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

/**
 * Extends GPUImageFilter, unlike GPUImage's GPUImageTwoInputFilter parent.
 */
public class GPUImageLightenBlendFilter extends GPUImageFilter {

    public GPUImageLightenBlendFilter() {
        super(BlendMode.LIGHTEN);
    }
}
