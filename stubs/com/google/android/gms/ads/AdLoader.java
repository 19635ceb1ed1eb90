// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve:
// loads native ads. loadAd() answers on the main looper: with fill the native-ad listener
// gets a NativeAd (headline "Test ad"), otherwise the AdListener gets onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /**
     * The request is ignored and nothing is fetched over the network, unlike the SDK; on fill, the
     * ad is built locally, with the ad unit ID in its body text.
     */
    public void loadAd(AdRequest request) {
        StandInAds.postToMain(new Runnable() {
            @Override
            public void run() {
                if (StandInAds.isFill()) {
                    if (nativeAdListener != null) {
                        nativeAdListener.onNativeAdLoaded(
                                new LoadedNativeAd("Test ad", "Test ad body for " + adUnitId));
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(StandInAds.noFillError());
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The native ad the stand-in server fills with. */
    private static final class LoadedNativeAd extends NativeAd {
        private String headline;
        private String body;

        LoadedNativeAd(String headline, String body) {
            this.headline = headline;
            this.body = body;
        }

        @Override
        public String getHeadline() {
            return headline;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public void destroy() {
            headline = null;
            body = null;
        }
    }
}
