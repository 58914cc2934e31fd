// Stand-in for Google Mobile Ads' AdRequest: an ad request with no targeting; the stand-in ad
// service never fills it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
