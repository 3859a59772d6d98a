// Stand-in for Google Mobile Ads' AdView (banner): a plain, empty container; serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Does nothing: no banner is ever served, and no caller listens for the outcome. */
    public void loadAd(AdRequest request) {
    }
}
