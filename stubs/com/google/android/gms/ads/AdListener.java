// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads): never called, since no ad is served.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
