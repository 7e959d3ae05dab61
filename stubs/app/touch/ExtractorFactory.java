package app.touch;

/** Stand-in for a factory of the player library inside the ads SDK, known by its number. */
public final class ExtractorFactory {
    public final int id;

    public ExtractorFactory(int id) {
        this.id = id;
    }
}
