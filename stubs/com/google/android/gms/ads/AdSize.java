// Stand-in for the ads SDK (not served here): a banner size in dp; the anchored adaptive banner
// of a width has the standard banner height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is always 50 here, while the SDK picks it from the device's screen.
        return new AdSize(width, 50);
    }
}
