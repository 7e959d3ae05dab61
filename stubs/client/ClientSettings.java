package client;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ads SDK's client settings (the ad service is not rebuilt): flag values by key. */
public final class ClientSettings {
    public static final ClientSettings instance = new ClientSettings();
    public final Map<String, Boolean> flags = new HashMap<>();
}
