package org.a.c.a.f;

import java.nio.charset.Charset;

/**
 * Encodes and decodes header text in US-ASCII.
 */
public final class e {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    private e() {
    }

    /** The bytes of the text, or null for null. */
    public static b a(String text) {
        if (text == null) {
            return null;
        }
        byte[] bytes = text.getBytes(ASCII);
        a_2 buffer = new a_2(bytes.length);
        buffer.a(bytes, 0, bytes.length);
        return buffer;
    }

    /** The text of the bytes, or null for null. */
    public static String a(b bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes.a(), ASCII);
    }
}
