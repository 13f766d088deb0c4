package org.a.b.a.a;

/**
 * How the multipart form writer frames its parts.
 */
public enum d {
    /** Every header of each part, in the strict charset. */
    STRICT,
    /** Only the Content-Disposition header of each part, in the form's charset. */
    BROWSER_COMPATIBLE
}
