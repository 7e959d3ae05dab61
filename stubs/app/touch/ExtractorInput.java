package app.touch;

/** Stand-in for the player library's media input, which the caller hands in: reads ahead without consuming. */
public interface ExtractorInput {
    /** The input's length in bytes, or -1 when it is unknown. */
    long getLength();

    long getPeekPosition();

    /** Peeks length bytes; false when the input ends first and allowEndOfInput is set. */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    void peekBytes(byte[] target, int offset, int length);

    void advancePeekPosition(int length);
}
