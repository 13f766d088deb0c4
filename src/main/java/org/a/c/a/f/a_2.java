package org.a.c.a.f;

/**
 * A growing byte buffer.
 */
public final class a_2 implements b {

    private byte[] buffer;
    private int length;

    /** An empty buffer with room for the given number of bytes. */
    public a_2(int capacity) {
        this.buffer = new byte[capacity];
    }

    /** Appends len bytes of data from off. */
    public void a(byte[] data, int off, int len) {
        if (length + len > buffer.length) {
            byte[] bigger = new byte[Math.max(buffer.length * 2, length + len)];
            System.arraycopy(buffer, 0, bigger, 0, length);
            buffer = bigger;
        }
        System.arraycopy(data, off, buffer, length, len);
        length += len;
    }

    /** The number of bytes held. */
    public int b() {
        return length;
    }

    /** The backing array; only its first b() bytes are held. */
    public byte[] c() {
        return buffer;
    }

    @Override
    public byte[] a() {
        byte[] copy = new byte[length];
        System.arraycopy(buffer, 0, copy, 0, length);
        return copy;
    }
}
