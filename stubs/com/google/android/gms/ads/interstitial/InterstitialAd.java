// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve:
// a full-screen interstitial. load() answers on the main looper (fill -> onAdLoaded with an
// ad, else onAdFailedToLoad "No fill."); show() posts onAdShowedFullScreenContent and then
// onAdDismissedFullScreenContent to whatever callback is set when each runs.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAds;

public abstract class InterstitialAd extends StandInAds.FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // The unit ID is ignored; the SDK sends it with the request.
        StandInAds.answerLoad(callback, new InterstitialAd() { });
    }
}
