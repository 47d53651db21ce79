// Stand-in for GPUImage's overlay blend filter, GPUImageOverlayBlendFilter: drawn on the CPU by PixelBuffer
// with android.graphics.BlendMode.OVERLAY over the picture.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

/**
 * Extends GPUImageFilter, unlike GPUImage's GPUImageTwoInputFilter parent.
 */
public class GPUImageOverlayBlendFilter extends GPUImageFilter {

    public GPUImageOverlayBlendFilter() {
        super(BlendMode.OVERLAY);
    }
}
