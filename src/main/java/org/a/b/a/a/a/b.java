package org.a.b.a.a.a;

/**
 * The content of one form part: its length, file name, mime type and transfer encoding.
 */
public interface b extends org.a.c.a.d.b {

    /** The mime type, or null for none. */
    String a();

    /** The file name, or null when the part is no file. */
    String b();

    /** The transfer encoding, or null for none. */
    String c();

    /** The length in bytes, or -1 when unknown. */
    long d();
}
