// Stand-in for the ad SDK's full-screen ad, which no registry here serves. It takes the ad unit
// and the request and, with no ad network behind it, is never loaded, so there is never anything
// to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here; the real isLoaded turns true once a requested ad has arrived.
        return false;
    }

    public void show() {
    }
}
