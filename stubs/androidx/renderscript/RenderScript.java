// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): the context.
package androidx.renderscript;

public class RenderScript {
}
