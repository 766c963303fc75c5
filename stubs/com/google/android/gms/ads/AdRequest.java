// Stand-in for AdMob, written for this app (see README.md); not the real library.
package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request: it carries nothing, since the stand-in views load no ads.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
