// Stand-in for Google Mobile Ads' AdListener: the callbacks an ad reports to. No ad is ever served,
// so the only call a listener gets is onAdFailedToLoad.
package com.google.android.gms.ads;

/**
 * Only this callback exists here. The real AdListener also has onAdLoaded and others.
 */
public abstract class AdListener {

    /** A load failed; errorCode 3 means no fill. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
