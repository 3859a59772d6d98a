/*
 * Ad listener whose only override ignores load failures; other callbacks keep AdListener's
 * behavior.
 */
package app.ui.listeners;

import com.google.android.gms.ads.AdListener;

public class InterstitialAdEventListener extends AdListener {

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
