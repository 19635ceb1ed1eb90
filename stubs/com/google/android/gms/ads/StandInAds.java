// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve:
// the stand-in-only switch that decides whether the local "ad server" fills requests.
// Default is no fill; only tests call setFill(true). Also holds the main-looper helpers
// shared by the stand-in ad classes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class StandInAds {

    private static volatile boolean fill = false;

    private StandInAds() {
    }

    /** Tests only: make every later-answered ad request fill (true) or not (false, the default). */
    public static void setFill(boolean fill) {
        StandInAds.fill = fill;
    }

    public static boolean isFill() {
        return fill;
    }

    /** The error every request gets when it is not filled. */
    public static LoadAdError noFillError() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    /** Answers a load on the main looper: the ad when the service fills, else the no-fill error. */
    public static <T> void answerLoad(final AdLoadCallback<T> callback, final T ad) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(noFillError());
                }
            }
        });
    }

    /** Runs the task later on the main looper, as the ad service answers asynchronously. */
    public static void postToMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** A full-screen ad: show() posts "showed" and then "dismissed" to whatever callback is set when each runs. */
    public abstract static class FullScreenAd {
        private FullScreenContentCallback fullScreenContentCallback;

        public FullScreenContentCallback getFullScreenContentCallback() {
            return fullScreenContentCallback;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.fullScreenContentCallback = callback;
        }

        /**
         * The activity is ignored and nothing is drawn; the SDK presents the ad over it, while
         * here only the two callbacks run.
         */
        public void show(Activity activity) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (fullScreenContentCallback != null) {
                        fullScreenContentCallback.onAdShowedFullScreenContent();
                    }
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (fullScreenContentCallback != null) {
                                fullScreenContentCallback.onAdDismissedFullScreenContent();
                            }
                        }
                    });
                }
            });
        }
    }
}
