/*
 * Writes a multipart body: for each part, a dash-dash boundary line, its headers, a blank line,
 * its content, and a closing boundary. A single writer serves two callers. One passes writeContent
 * false to measure the framing bytes for the length calculation, and the other passes true to
 * stream the full body. Field i selects STRICT or BROWSER_COMPATIBLE and defaults to STRICT.
 */
package org.a.b.a.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import org.a.c.a.d.h;
import org.apache.http.annotation.NotThreadSafe;

/**
 * Extends {@link h} to create normal multipart form data.
 */
@NotThreadSafe
public final class b extends h {

    /**
     * The CRLF and "--" byte sequences are encoded once and reused for every boundary and header
     * line.
     */
    private final static org.a.c.a.f.a_2 g_3 = a(e.a, "\r\n");
    private final static org.a.c.a.f.a_2 h = a(e.a, "--");
    
    /**
     * Creates and uses {@link h} for creating a normal multipart form entity.
     * @see h
     * @param boundary
     */
	public b(String boundary) {
		super(boundary);
	}
	
	/**
	 * Encodes the string with the charset and copies the bytes from the buffer's position through
	 * its remaining length into a new byte buffer.
	 */
	private static org.a.c.a.f.a_2 a(final Charset charset, final String string) {
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(string));
        org.a.c.a.f.a_2 bytes = new org.a.c.a.f.a_2(encoded.remaining());
        bytes.a(encoded.array(), encoded.position(), encoded.remaining());
        return bytes;
    }

	private d i = d.STRICT;
	
	/**
	 * Writes the parts on the stream; their content only if writeContent is set.
	 * @param mode
	 * @param outstream
	 * @param writeContent
	 */
	private void a( d mode,
            final OutputStream outstream, final boolean writeContent) throws IOException {
            
        // Charset choice follows field i, and the layout follows mode; the callers shown pass i
        // for both.
        final List parts = Collections.unmodifiableList(a);

        org.a.c.a.c.h contentType = (org.a.c.a.c.h) b_3.a.a("Content-Type");
        Charset stringCharset = null;
        switch (this.i) {
        case STRICT:
            stringCharset = e.a;
            break;
        case BROWSER_COMPATIBLE:
            // In browser mode the Content-Type header's charset is used, falling back to
            // ISO-8859-1 when it gives none.
            if (contentType.e() != null) {
                stringCharset = org.a.c.a.f.c.a(contentType.e());
            } else {
                stringCharset = org.a.c.a.f.c.a("ISO-8859-1");
            }
            break;
        
        }
        final org.a.c.a.f.a_2 boundary = a(stringCharset, ((org.a.c.a.c.h) b_3.a.a("Content-Type")).d());
        
        // Browser mode writes only each part's Content-Disposition line and never writes a
        // preamble or epilogue.
        switch (mode) {
        case BROWSER_COMPATIBLE:
            // Write body parts
            for (int i = 0; i < parts.size(); i++) {
                org.a.c.a.d.d part = (org.a.c.a.d.c) parts.get(i);
                a(h, outstream);
                a(boundary, outstream);
                a(g_3, outstream);

                // The header is rebuilt as "name: value" and encoded in the chosen charset.
                org.a.c.a.e.a_2 header = part.a.a("Content-Disposition");
                a(a(stringCharset, header.a() + ": " + header.b()), outstream);
                a(g_3, outstream);

                // Write content
                a(g_3, outstream);
                if (writeContent) {
                    org.a.c.a.d.g.a.a(part.b, outstream);
                }
                a(g_3, outstream);
            }
            a(h, outstream);
            a(boundary, outstream);
            a(h, outstream);
            a(g_3, outstream);
            break;
        case STRICT:
          
            // Strict mode loads the preamble and epilogue text lazily and caches it in d_2 and f;
            // each is written with a trailing CRLF only when it is non-empty.
            if (this.d_2 == null) {
                this.d_2 = org.a.c.a.f.e.a(c_2);
            }
            final String preamble = this.d_2;
            if (preamble != null && preamble.length() != 0) {
                a(a(stringCharset, preamble), outstream);
                a(g_3, outstream);
            }
                
            for (int i = 0; i < parts.size(); i++) {
                org.a.c.a.d.d part = (org.a.c.a.d.c) parts.get(i);
                a(h, outstream);
                a(boundary, outstream);
                a(g_3, outstream);
                // Every header of the part is written, using its cached buffer directly when it is
                // an a_2 and its byte array otherwise.
                for (org.a.c.a.e.a_2 header : (List<org.a.c.a.e.a_2>) part.a.a()) {
                    final org.a.c.a.f.b headerBuffer = header.c();
                    
                    if (headerBuffer instanceof org.a.c.a.f.a_2) {
                        a((org.a.c.a.f.a_2) headerBuffer, outstream);
                    } else {
                        outstream.write(headerBuffer.a());
                    }
                    a(g_3, outstream);
                }
                a(g_3, outstream);
                // Write content
                if (writeContent) {
                    org.a.c.a.d.g.a.a(part.b, outstream);
                }
                a(g_3, outstream);
            }
            // Write closing boundary
            a(h, outstream);
            a(boundary, outstream);
            a(h, outstream);
            a(g_3, outstream);
            
            if (this.f == null) {
                this.f = org.a.c.a.f.e.a(e_2);
            }
            final String epilogue = this.f;
            if (epilogue != null && epilogue.length() != 0) {
                a(a(stringCharset, epilogue), outstream);
                a(g_3, outstream);
            }
            break;
        }
    }

    private static void a(final org.a.c.a.f.a_2 buffer, final OutputStream out) throws IOException {
        out.write(buffer.c(), 0, buffer.b());
    }

	/**
	 * Gets the content length.
	 * @return the content length
	 */
	public final long a() {

        // Adds up the declared length of every body, then adds the framing bytes measured by a dry
        // run without content. For two bodies of 10 and 20 bytes and 150 framing bytes the result
        // is 180. Any body of another type, or with a negative length, makes the total -1.
        List parts = Collections.unmodifiableList(a);
        long contentLen = 0;
        for (int i = 0; i < parts.size(); i++) {
            org.a.c.a.d.b body = ((org.a.c.a.d.c) parts.get(i)).b;
            if (body instanceof org.a.b.a.a.a.b) {
                long len = ((org.a.b.a.a.a.b) body).d();
                if (len >= 0) {
                    contentLen += len;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            // The ByteArrayOutputStream collects only the boundaries, headers and blank lines,
            // because writeContent is false.
            a(this.i, outStream, false);
            return contentLen + outStream.toByteArray().length;
        } catch (IOException ex) {
            // Should never happen
            return -1;
        }
    }

	/**
	 * An IOException from the writer leaves this method unchecked, through rethrow.
	 */
	public final void a(OutputStream outputStream) {
		try {
			a(this.i, outputStream, true);
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * Sets the mode.
	 * @param mode the new mode
	 */
	public final void a(d mode) {
		this.i = mode;
	}

	// Passes a checked exception on without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
