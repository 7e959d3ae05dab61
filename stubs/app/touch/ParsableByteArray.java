package app.touch;

/** Stand-in for the player library's byte reader: big-endian reads from data at a position. */
public final class ParsableByteArray {
    public byte[] data;
    private int position;

    public ParsableByteArray(int limit) {
        data = new byte[limit];
    }

    /** Makes room for limit bytes and reads from the start again. */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        position = 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readUnsignedLongToLong() {
        return (readUnsignedInt() << 32) | readUnsignedInt();
    }
}
