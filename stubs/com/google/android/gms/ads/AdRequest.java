// Stand-in for Google Mobile Ads' AdRequest: an empty request; nothing is ever sent.
package com.google.android.gms.ads;

/**
 * ERROR_CODE_NO_FILL is package-private here. In Google Mobile Ads it is public.
 */
public final class AdRequest {

    /** The error code a load reports when no ad is available (no fill). */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
