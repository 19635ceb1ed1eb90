// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve:
// an ad request; carries nothing the stand-in needs.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
