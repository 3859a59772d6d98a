// Stand-in for Google Mobile Ads' InterstitialAd: never loads. A load reports failure (no fill) to
// the listener set at delivery time, posted on the main thread; isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Reports no fill (error 3) to the listener current when the post runs (it may be set after this call). */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Does nothing: there is never an ad to show. */
    public void show() {
    }
}
