package org.a.c.a.e;

/**
 * A header field.
 */
public interface a_2 {

    /** The field name. */
    String a();

    /** The field body, after the colon. */
    String b();

    /** The raw field, "name: body". */
    org.a.c.a.f.b c();
}
