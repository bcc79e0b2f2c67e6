// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): packs a global's bytes (little-endian).
package androidx.renderscript;

public class FieldPacker {
    private final byte[] data;
    private int pos;

    public FieldPacker(int size) {
        data = new byte[size];
    }

    /**
     * No alignment padding, unlike the library's FieldPacker.
     */
    public void addI32(int v) {
        put(v, 4);
    }

    /** Unsigned 32-bit value: 4 bytes. */
    public void addU32(long v) {
        put(v, 4);
    }

    public void addI16(short v) {
        put(v, 2);
    }

    private void put(long v, int bytes) {
        for (int k = 0; k < bytes; k++) {
            data[pos++] = (byte) (v >> (8 * k));
        }
    }

    public void reset() {
        pos = 0;
    }

    public byte[] getData() {
        return data;
    }
}
