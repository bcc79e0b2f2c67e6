// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): its runtime error.
package androidx.renderscript;

public class RSRuntimeException extends RuntimeException {
    public RSRuntimeException(String message) {
        super(message);
    }
}
