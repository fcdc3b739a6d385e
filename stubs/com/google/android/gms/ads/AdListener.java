// Stand-in for the ads SDK (not served here): the listener a banner reports to. Ads are never
// fetched, so nothing is ever reported.
package com.google.android.gms.ads;

/**
 * Declares no methods, while the SDK's AdListener has callbacks such as onAdLoaded.
 */
public abstract class AdListener {
}
