// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve:
// a full-screen app-open ad. load() answers on the main looper (fill -> onAdLoaded with an
// ad, else onAdFailedToLoad "No fill."); show() posts onAdShowedFullScreenContent and then
// onAdDismissedFullScreenContent to whatever callback is set when each runs.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAds;

public abstract class AppOpenAd extends StandInAds.FullScreenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        // The unit ID and orientation are ignored; the SDK sends them with the request.
        StandInAds.answerLoad(callback, new AppOpenAd() { });
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
