package adsutil;

import java.util.function.Supplier;

/** Stand-in for the ads SDK's built-in flags (the ad service is not rebuilt): no initialization off the calling thread. */
public final class AdFlags {
    public static final Supplier<Boolean> backgroundInit = () -> Boolean.FALSE;
    public static final Supplier<Boolean> sequentialInit = () -> Boolean.FALSE;
}
