// Stand-in for the compiled "render_3d_lut" kernel bitcode, which can't be built here.
package ly.img.android;

public class render_3d_lutBitCode {
    /**
     * Empty here, unlike the real class, which holds compiled bitcode.
     */
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
