/*
 * Creates one interstitial ad for the given context at construction, sets its unit id and starts
 * loading it. The ad sits in a static field, so getAd returns whichever ad was built most
 * recently.
 */
package it.taldatro.igyno;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager  extends Activity {
    static InterstitialAd ad;
    Context context;

    public AdManager(Context con){
        context = con;
        createAd();
    }

    public void createAd(){
        ad = new InterstitialAd(context);
        ad.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        ad.loadAd(adRequest);
    }

    /**
     * Returns null until some instance has been constructed, because the static field starts
     * empty.
     */
    public static InterstitialAd getAd(){
        return ad;
    }
}
