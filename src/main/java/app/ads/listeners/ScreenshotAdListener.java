/*
 * Ad listener for the screenshot list screen: the constructor keeps nothing and the load-failure
 * callback does nothing, so failures pass silently.
 */
package app.ads.listeners;

import com.google.android.gms.ads.AdListener;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.AllScreenshotActivity_Screen_Recorder;

public class ScreenshotAdListener extends AdListener {

    public ScreenshotAdListener(final AllScreenshotActivity_Screen_Recorder activity){

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

}
