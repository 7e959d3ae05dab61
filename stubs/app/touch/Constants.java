package app.touch;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stand-in for the player library's constants. */
public final class Constants {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
