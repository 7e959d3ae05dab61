package app.touch;

/** Stand-in for an interface of the player library inside the ads SDK (the ad service is not rebuilt). */
public interface ExtractorsFactory {
    void accept(Object obj);
}
