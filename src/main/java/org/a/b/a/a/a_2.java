/*
 * Builds one form-data part from a field name and a body object. The constructor checks its
 * arguments, attaches the body, and then records the part's header fields one by one through the
 * private helper. It always adds Content-Disposition, and it adds Content-Type and
 * Content-Transfer-Encoding only when the body returns values for them.
 */
package org.a.b.a.a;

import org.apache.http.annotation.NotThreadSafe;

@NotThreadSafe
public final class a_2 extends org.a.c.a.d.c {
    private final String d;
    /**
     * Creates a form-data part from a body object
     * @param name
     * @param body
     */
    public a_2(String name, org.a.b.a.a.a.b body) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        if (body == null) {
            throw new IllegalArgumentException("Body may not be null");
        }
        this.d = name;
        this.a = new org.a.c.a.d.e();
        // Refuses to replace a body that is already set; the body is also told which part owns it.
        if (this.b != null) {
            throw new IllegalStateException("body already set");
        }
        this.b = body;
        body.a(this);
        // For name "file" and a body whose b() returns "a.txt", this builds form-data;
        // name="file"; filename="a.txt".
        StringBuilder buffer = new StringBuilder();
        buffer.append("form-data; name=\"");
        buffer.append(this.d);
        buffer.append("\"");
        if (body.b() != null) {
            buffer.append("; filename=\"");
            buffer.append(body.b());
            buffer.append("\"");
        }
        a("Content-Disposition", buffer.toString());
        
        if (body.a() != null) {
            a("Content-Type", body.a() + "");
        }
        if (body.c() != null) {
            a("Content-Transfer-Encoding", body.c());
        }
    }
    
    /**
     * Wraps the name and value in an f field and adds it to the header object held in a.
     */
    private void a(String name, String value) {
        this.a.a(new f(name, value));
    }
}
