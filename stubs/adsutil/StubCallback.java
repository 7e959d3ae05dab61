package adsutil;

/** Stand-in for the ads SDK's mediation adapter listener (the ad service is not rebuilt): no adapters here. */
public final class StubCallback {
}
