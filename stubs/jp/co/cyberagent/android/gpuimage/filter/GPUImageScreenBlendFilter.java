// Stand-in for GPUImage's screen blend filter, GPUImageScreenBlendFilter: drawn on the CPU by PixelBuffer
// with android.graphics.BlendMode.SCREEN over the picture.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

/**
 * Extends GPUImageFilter, unlike GPUImage's GPUImageTwoInputFilter parent.
 */
public class GPUImageScreenBlendFilter extends GPUImageFilter {

    public GPUImageScreenBlendFilter() {
        super(BlendMode.SCREEN);
    }
}
