// Stand-in for Google Mobile Ads' MediaContent: the media of a native ad; holds nothing.
package com.google.android.gms.ads;

public class MediaContent {
}
