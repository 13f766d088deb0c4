package org.a.c.a.d;

import java.util.LinkedList;
import java.util.List;

/**
 * A multipart body: its parts, the entity that holds it, a preamble and an epilogue. Subclasses
 * write it.
 */
public abstract class h implements b {

    /** The body parts, in order. */
    protected List a;
    /** The entity that holds this body; its Content-Type field gives the boundary. */
    protected d b_3;
    /** The preamble, or null for none. */
    protected org.a.c.a.f.b c_2;
    /** The preamble decoded, once written. */
    protected String d_2;
    /** The epilogue, or null for none. */
    protected org.a.c.a.f.b e_2;
    /** The epilogue decoded, once written. */
    protected String f;
    /** The multipart sub type, e.g. form-data. */
    protected String g;

    /** A multipart body of the given sub type, with no parts. */
    public h(String subType) {
        this.a = new LinkedList();
        this.g = subType;
    }

    /** Adds a body part after the others. */
    public void a(c part) {
        this.a.add(part);
    }

    @Override
    public void a(d parent) {
        this.b_3 = parent;
    }
}
