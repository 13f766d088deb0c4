package org.a.b.a.a;

import java.nio.charset.Charset;

/**
 * Constants of the multipart form writer.
 */
public final class e {

    /** The charset of the framing and of the headers in strict mode. */
    public static final Charset a = Charset.forName("US-ASCII");

    private e() {
    }
}
