// Stand-in for Google Mobile Ads' AdLoader (native ads): serves no ads; every load reports
// failure (no fill) to the ad listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports no fill (error 3) to the ad listener, posted on the main Looper; never loads an ad. */
    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * Context and ad unit id are ignored, since nothing is ever requested.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** Accepted and never called: no native ad is ever loaded. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
