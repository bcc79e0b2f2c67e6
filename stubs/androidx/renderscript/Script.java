// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): the script base.
package androidx.renderscript;

public class Script {
    public static final class LaunchOptions {
    }
}
