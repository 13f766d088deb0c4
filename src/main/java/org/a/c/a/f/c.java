package org.a.c.a.f;

import java.nio.charset.Charset;

/**
 * Charset look-up.
 */
public final class c {

    private c() {
    }

    /** The charset of that name, or null when this machine has none. */
    public static Charset a(String name) {
        try {
            return Charset.forName(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
