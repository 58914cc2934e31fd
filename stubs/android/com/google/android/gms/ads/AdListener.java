// Stand-in for Google Mobile Ads' AdListener: the events an interstitial reports to the app.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
