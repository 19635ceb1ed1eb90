// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve:
// a banner size in dp. The adaptive size is this stand-in's own rule: height is a
// fraction of the width, clamped to a banner-like range (lower in landscape).
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        int maxHeight = landscape ? 60 : 90;
        int height = Math.max(50, Math.min(maxHeight, Math.round(widthDp * 0.15f)));
        return new AdSize(widthDp, height);
    }
}
