package org.a.c.a.d;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of an entity.
 */
public interface b {

    /** Sets the entity that holds this body. */
    void a(d parent);

    /** Writes this body on the stream. */
    void a(OutputStream out) throws IOException;
}
