package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener, under the name that the app calls: a() means the ad was
 * closed.
 */
public abstract class AdListener {
    public void a() {
    }
}
