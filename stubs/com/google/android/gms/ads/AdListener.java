// Stand-in for AdMob, written for this app (see README.md); not the real library.
package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad listener, with the two callbacks that the screens override.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
