/*
 * Ad listener for the photo view screen: the constructor keeps nothing and the load-failure
 * callback does nothing, so failures pass silently.
 */
package app.ads.listeners;

import com.google.android.gms.ads.AdListener;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.PhotoViewActivity_Screen_Recorder;

public class PhotoAdListener extends AdListener {

    public PhotoAdListener(final PhotoViewActivity_Screen_Recorder activity){

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

}
