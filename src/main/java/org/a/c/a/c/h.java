package org.a.c.a.c;

/**
 * A Content-Type field with its boundary and charset parameters.
 */
public class h implements org.a.c.a.e.a_2 {

    private final String body;
    private final String boundary;
    private final String charset;

    /**
     * The field for the mime type with the given boundary and charset, each left out when null.
     */
    public h(String mimeType, String boundary, String charset) {
        this.boundary = boundary;
        this.charset = charset;
        StringBuilder text = new StringBuilder(mimeType);
        if (boundary != null) {
            text.append("; boundary=").append(boundary);
        }
        if (charset != null) {
            text.append("; charset=").append(charset);
        }
        this.body = text.toString();
    }

    @Override
    public String a() {
        return "Content-Type";
    }

    @Override
    public String b() {
        return body;
    }

    @Override
    public org.a.c.a.f.b c() {
        return org.a.c.a.f.e.a(a() + ": " + body);
    }

    /** The boundary parameter, or null. */
    public String d() {
        return boundary;
    }

    /** The charset parameter, or null. */
    public String e() {
        return charset;
    }
}
