// Stand-in for the compiled "split" kernel bitcode, which can't be built here.
package ly.img.android;

public class splitBitCode {
    public static byte[] a() {
        return new byte[0];
    }

    public static byte[] c() {
        return new byte[0];
    }
}
