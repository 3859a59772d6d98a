// Stand-in for Google Mobile Ads' VideoController: says whether a native ad has video and keeps
// the lifecycle callbacks set on it; plays nothing.
package com.google.android.gms.ads;

public class VideoController {
    private final boolean hasVideo;
    private VideoLifecycleCallbacks callbacks;

    public VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
