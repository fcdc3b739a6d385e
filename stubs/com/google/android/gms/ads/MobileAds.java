// Stand-in for the ads SDK (not served here): starting it fetches nothing and reports the start as
// complete at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns; the SDK calls it asynchronously.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
