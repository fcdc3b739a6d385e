// Stand-in for the ads SDK (not served here): the status of its start; its readers ignore it.
package com.google.android.gms.ads.initialization;

/**
 * An empty class, while the SDK's InitializationStatus is an interface with getAdapterStatusMap.
 */
public class InitializationStatus {
}
