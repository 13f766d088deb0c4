package org.a.c.a.d;

/**
 * One part of a multipart body.
 */
public class c extends d {

    public c() {
        super();
    }
}
