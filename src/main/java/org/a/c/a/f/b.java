package org.a.c.a.f;

/**
 * A sequence of bytes.
 */
public interface b {

    /** A copy of the bytes. */
    byte[] a();
}
