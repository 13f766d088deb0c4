package org.a.c.a.d;

/**
 * A MIME entity: a header and a body.
 */
public class d {

    /** The header, or null before one is set. */
    public e a;

    /** The body, or null before one is set. */
    public b b;
}
