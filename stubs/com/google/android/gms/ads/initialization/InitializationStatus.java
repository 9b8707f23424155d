// Stand-in for the Google Mobile Ads SDK class
// com.google.android.gms.ads.initialization.InitializationStatus, written for this project;
// not the real SDK.
package com.google.android.gms.ads.initialization;

/** Carries nothing; only marks that initialization finished. */
public final class InitializationStatus {
}
