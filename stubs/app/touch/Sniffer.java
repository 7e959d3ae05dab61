package app.touch;

import org.json.JSONObject;

/** Stand-in for an interface of the player library inside the ads SDK (the ad service is not rebuilt). */
public interface Sniffer {
    Object toStream(JSONObject jsonObject);
}
