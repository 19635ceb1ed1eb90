// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve:
// load events of a banner (AdView) or an AdLoader.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
