package com.google.android.gms.ads;

/** Stand-in for the ads service's callback of a full-screen ad on screen. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}
}
