/*
 * Holds one header field as a name and a value. Its buffer form is the text "name: value",
 * converted on first request and cached in c.
 */
package org.a.b.a.a;

import org.apache.http.annotation.Immutable;

/**
 * A header field made of a name and a value.
 */
@Immutable
public final class f implements org.a.c.a.e.a_2 {

    private final String a;
    private final String b;
    private org.a.c.a.f.b c;

    /**
     * Instantiates a new field.
     */
    f(final String name, final String value) {
        super();
        this.a = name;
        this.b = value;
        this.c = null;
    }

    @Override
    public final String a() {
        return this.a;
    }

    @Override
    public final String b() {
        return this.b;
    }

    @Override
    public final org.a.c.a.f.b c() {
        // The conversion runs once; later calls return the same cached object.
        if (this.c == null) {
            this.c = org.a.c.a.f.e.a(this.toString());
        }
        return this.c;
    }

    
    @Override
    public final String toString() {
        // For example, name Content-Type with value text/plain gives "Content-Type: text/plain".
        return this.a + ": " + this.b;
    }
    
}
