package com.google.android.gms.ads.initialization;

/** Stand-in for the ads service's initialisation status. */
public interface InitializationStatus {
}
