package app.touch;

/** Stand-in for a factory of the player library inside the ads SDK, known by its number. */
public final class ParserFactory {
    public final int id;

    public ParserFactory(int id) {
        this.id = id;
    }
}
