package adsutil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the ads SDK's executors (the ad service is not rebuilt). */
public final class AdExecutors {
    public static final Executor background = Executors.newCachedThreadPool();
    public static final Executor sequential = Executors.newSingleThreadExecutor();
}
