/*
 * Shows a newly loaded native ad on the photo view activity. It destroys any ad the activity
 * already held and stores the new one in the activity's nativeAd field. It then inflates the ad
 * layout, has the activity fill it through populateAdView, and puts it into the placeholder frame.
 */
package app.ads.listeners;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.PhotoViewActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

public class PhotoAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final PhotoViewActivity_Screen_Recorder activity;

    public PhotoAdLoadedListener(PhotoViewActivity_Screen_Recorder activity){
        this.activity = activity;
    }


    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Releasing the previous ad before overwriting the field leaves the activity holding one
        // live ad at a time.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = unifiedNativeAd;
        FrameLayout frameLayout =
                activity.findViewById(R.id.fl_adplaceholder);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_unified, null);
        activity.populateAdView(unifiedNativeAd, adView);
        // Clearing the frame first keeps a single ad view in it across repeated loads.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
