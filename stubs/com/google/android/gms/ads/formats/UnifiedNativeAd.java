// Stand-in for Google Mobile Ads' UnifiedNativeAd: a native ad's assets, as given to its
// constructor (the stand-in loader never makes one; tests can).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/**
 * This class is concrete with a public constructor. In Google Mobile Ads it is abstract and only
 * the loader makes one.
 */
public class UnifiedNativeAd {
    private final String headline;
    private final String callToAction;
    private final Image icon;
    private final String advertiser;
    private final MediaContent mediaContent;
    private final VideoController videoController;

    /** icon may be null (getIcon() then returns null); a null videoController means no video. */
    public UnifiedNativeAd(String headline, String callToAction, Drawable icon, String advertiser,
                           MediaContent mediaContent, VideoController videoController) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.icon = icon == null ? null : new Image() {
            @Override
            public Drawable getDrawable() {
                return icon;
            }
        };
        this.advertiser = advertiser;
        this.mediaContent = mediaContent;
        this.videoController = videoController != null ? videoController : new VideoController(false);
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** Null when the ad has no icon; callers check. */
    public Image getIcon() {
        return icon;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** Never null. */
    public VideoController getVideoController() {
        return videoController;
    }

    /** Nothing to release. */
    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
