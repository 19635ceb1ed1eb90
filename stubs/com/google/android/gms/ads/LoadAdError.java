// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve:
// the error given when an ad fails to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
