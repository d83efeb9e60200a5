package com.google.android.gms.ads;

/** Stand-in for the ads service's banner listener. */
public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError adError) {}

    public void onAdLoaded() {}
}
