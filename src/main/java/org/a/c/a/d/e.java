package org.a.c.a.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The header of an entity: its fields in the order they were added.
 */
public class e {

    private final List<org.a.c.a.e.a_2> fields = new ArrayList<org.a.c.a.e.a_2>();

    public e() {
        super();
    }

    /** Adds a field after the others. */
    public void a(org.a.c.a.e.a_2 field) {
        fields.add(field);
    }

    /** The fields, read-only. */
    public List<org.a.c.a.e.a_2> a() {
        return Collections.unmodifiableList(fields);
    }

    /** The first field of that name, case ignored, or null. */
    public org.a.c.a.e.a_2 a(String name) {
        for (org.a.c.a.e.a_2 field : fields) {
            if (field.a().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }
}
