package org.a.c.a.d;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bodies on a stream.
 */
public class g {

    /** The default writer. */
    public static final g a = new g();

    protected g() {
        super();
    }

    /** Writes the body on the stream. */
    public void a(b body, OutputStream out) throws IOException {
        body.a(out);
    }
}
