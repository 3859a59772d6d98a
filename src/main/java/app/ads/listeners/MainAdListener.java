/*
 * Ad listener for the main recorder screen: the constructor keeps nothing and the load-failure
 * callback does nothing, so failures pass silently.
 */
package app.ads.listeners;

import com.google.android.gms.ads.AdListener;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.MainActivity_Screen_Recorder;

public class MainAdListener extends AdListener {

    public MainAdListener(final MainActivity_Screen_Recorder activity){

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

}
