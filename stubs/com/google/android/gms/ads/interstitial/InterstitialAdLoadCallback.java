// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose served version lacks this API.
// No ad server exists here: every load ends in "no fill" through the failure callback.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
