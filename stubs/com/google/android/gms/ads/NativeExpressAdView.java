// Stand-in for com.google.android.gms.ads.NativeExpressAdView (Google Mobile Ads): like the AdView
// stand-in, an empty view that loads no ad and keeps the visibility its layout gives it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends AdView here, whereas the real class is AdView's sibling.
 */
public final class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
